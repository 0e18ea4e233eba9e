/*
 * Zeroes the service's event count when a gesture's time window runs out before it completes.
 */
package com.ixbezo.doublelockscreen.service;

class ResetWaveRunnable implements Runnable {

    final FeatureService service;

    ResetWaveRunnable(FeatureService service){
        this.service = service;
    }

    @Override
    public void run() {
        service.waveCount = 0;
    }
}
