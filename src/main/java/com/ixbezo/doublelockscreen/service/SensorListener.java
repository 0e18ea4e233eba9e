/*
 * Counts proximity sensor events into wave gestures. Once the count reaches the threshold for the
 * current screen state, it locks the device or wakes the screen.
 */
package com.ixbezo.doublelockscreen.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.ixbezo.doublelockscreen.util.ScreenUtils;

class SensorListener implements SensorEventListener{

    final FeatureService service;

    SensorListener(FeatureService service){
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Thresholds are fixed when a gesture starts, so a screen change partway through does
            // not change its target.
            if (service.waveCount == 0){
                if( ScreenUtils.isScreenOn( service )) {
                    service.activeDurationMs = service.lockDurationMs;
                    service.activeWaveCount = service.lockWaveCount;
                }else{
                    service.activeDurationMs = service.unlockDurationMs;
                    service.activeWaveCount = service.unlockWaveCount;
                }
            }
            service.waveCount++;
            // Each odd event starts a wave and restarts the timeout, so the window runs from the
            // latest wave. For example, with 4 events and 3000 ms, events 1 and 3 each start a 3 s
            // timer; if event 4 is not seen within 3 s of event 3, the count drops to 0.
            if (service.waveCount % 2 != 0) {
                service.handler.removeCallbacks(service.resetWaveRunnable);
                if (service.waveCount < service.activeWaveCount)
                    service.handler.postDelayed(service.resetWaveRunnable, service.activeDurationMs);
            }
            // The count is reset before acting. Then a lit screen locks if lock by sensor is on,
            // and a dark one wakes if unlock by sensor is on.
            if (service.waveCount == service.activeWaveCount) {
                Log.i("TAG", service.activeWaveCount + "," + service.activeDurationMs);
                service.resetWaveCount();
                if ( ScreenUtils.isScreenOn( service )) { //if lock
                    if (service.settings.isEnableSensor()) {
                        service.lockOrRequestAdmin();
                    }
                } else {
                    if (service.settings.isEnableSensorUnlock())
                        service.wakeScreen();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
