/*
 * Opens the system's add-device-admin screen with the AdminReceiver component and an explanation
 * string, then finishes at once. The user sees only the system dialog. LockActivity and the
 * overlay double tap route here while admin is not active.
 */
package com.ixbezo.doublelockscreen.ui.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.receiver.AdminReceiver;

/**
 * Asks the system to activate AdminReceiver as device admin, then finishes.
 */
public class DeviceAdminActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, AdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_explanation));
        startActivity(intent);
        // The system screen runs as its own activity, so this one closes right after starting it.
        finish();
    }
}
