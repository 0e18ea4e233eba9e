/*
 * Counts proximity sensor events for the test dialog and shows a toast when one attempt reaches
 * targetWaves events.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.Toast;

import com.ixbezo.doublelockscreen.R;

class SensorWaveListener implements SensorEventListener {

    final SensorTestFragment fragment;

    SensorWaveListener(SensorTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            fragment.waveCount++;
            fragment.waveCountInWindow++;
            fragment.updateTestWaveText();

            // An odd count starts a wave: the pending reset is cancelled and, below the target,
            // rescheduled intervalMs ahead. With target 4 and 2000 ms, events 1 and 3 each restart
            // the timer and event 4 ends the attempt; a gap over 2000 ms after event 1 or 3 clears
            // the window instead.
            if (fragment.waveCountInWindow % 2 != 0) {
                fragment.handler.removeCallbacks(fragment.resetRunnable);
                if (fragment.waveCountInWindow < fragment.targetWaves) {
                    fragment.handler.postDelayed(fragment.resetRunnable, fragment.intervalMs);
                }
            }
            // Hitting the target clears the window and its timer, then shows the lock screen
            // toast.
            if (fragment.waveCountInWindow == fragment.targetWaves) {
                fragment.resetWaveCount();
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.lock_screen), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
