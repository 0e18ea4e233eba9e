/*
 * Empty device-admin receiver; the services check its component before locking.
 */
package com.ixbezo.doublelockscreen.receiver;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
