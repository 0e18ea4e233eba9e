/*
 * Turns gestures on the status bar overlay into actions. A fling pulls down the notification shade
 * through StatusBarManager, reached by reflection. A double tap locks the device, or opens
 * DeviceAdminActivity when this app is not an admin.
 */
package com.ixbezo.doublelockscreen.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;

import java.lang.reflect.Method;

class StatusBarGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FeatureService service;

    StatusBarGestureListener(FeatureService service){
        this.service = service;
    }

    @Override
    public boolean onDown(MotionEvent e){
        return true;
    }

    /**
     * From Lollipop the panel method is called directly. Before it, the older expand method is
     * tried, and any failure falls back to expandNotificationsPanel.
     */
    private void expandStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                expandNotificationsPanel();
            } else {
                Object statusBarService = service.getSystemService("statusbar");
                @SuppressLint("PrivateApi")
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                @SuppressLint("PrivateApi")
                Method expand = statusbarManager.getMethod("expand");
                expand.invoke(statusBarService);
            }
        } catch (Exception e) {
            expandNotificationsPanel();
        }
    }

    /**
     * Exceptions are ignored, so where this method cannot be reached a fling does nothing.
     */
    private void expandNotificationsPanel() {
        try {
            Object statusBarService = service.getSystemService("statusbar");
            @SuppressLint("PrivateApi")
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            @SuppressLint("PrivateApi")
            Method expand = statusbarManager.getMethod("expandNotificationsPanel");
            expand.invoke(statusBarService);
        } catch (Exception e) {
        }
    }

    /**
     * A fling in any direction expands the shade; the default handler's result is returned.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        expandStatusBar();
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e){
        // Follows the same steps as lockOrRequestAdmin in FeatureService, starting the activity
        // from the service's context.
        if (service.policyManager.isAdminActive(service.adminComponent)){
            service.policyManager.lockNow();
        }else{
            Intent intent = new Intent(service.context, DeviceAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.context.startActivity(intent);
        }
        return true;
    }
}
