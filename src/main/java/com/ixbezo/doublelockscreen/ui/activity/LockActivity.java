package com.ixbezo.doublelockscreen.ui.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ixbezo.doublelockscreen.receiver.AdminReceiver;

/**
 * Started by the shortcut and the widget. Locks the screen, or asks for admin rights first, and
 * finishes without showing a window.
 */
public class LockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        if (policyManager.isAdminActive(new ComponentName(this, AdminReceiver.class))) {
            policyManager.lockNow();
        } else {
            startActivity(new Intent(this, DeviceAdminActivity.class));
        }
        finish();
    }
}
