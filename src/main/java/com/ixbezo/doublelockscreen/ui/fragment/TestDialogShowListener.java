/*
 * Starts a fresh test each time the dialog appears: the total event count is zeroed and shown,
 * then the wave listener is registered for proximity events at normal delay.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.content.DialogInterface;
import android.hardware.SensorManager;

class TestDialogShowListener implements DialogInterface.OnShowListener {

    final SensorTestFragment fragment;

    TestDialogShowListener(SensorTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.waveCount = 0;
        fragment.updateTestWaveText();
        fragment.sensorManager.registerListener(fragment.sensorListener, fragment.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
