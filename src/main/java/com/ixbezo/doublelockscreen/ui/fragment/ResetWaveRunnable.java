/*
 * Clears only the in-window wave count of a SensorTestFragment; the total shown in the test dialog
 * is untouched.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

class ResetWaveRunnable implements Runnable {

    final SensorTestFragment fragment;

    ResetWaveRunnable(SensorTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.waveCountInWindow = 0;
    }
}
