/*
 * Stops proximity events to the test listener when the test dialog is cancelled, undoing the
 * registration made when it was shown.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.content.DialogInterface;

class TestDialogCancelListener implements DialogInterface.OnCancelListener {

    final SensorTestFragment fragment;

    TestDialogCancelListener(SensorTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.sensorManager.unregisterListener(fragment.sensorListener);
    }
}
