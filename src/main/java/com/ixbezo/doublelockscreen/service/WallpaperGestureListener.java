/*
 * Handles gestures on the wallpaper. A double tap locks the device when this app is an active
 * device admin, and otherwise opens DeviceAdminActivity in a new task.
 */
package com.ixbezo.doublelockscreen.service;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;

class WallpaperGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WallpaperEngine engine;

    WallpaperGestureListener(WallpaperEngine engine){
        this.engine = engine;
    }

    @Override
    public boolean onDown(MotionEvent e){
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e){
        // Fetches the policy manager again from the service instead of relying on the one set in
        // the engine's onCreate.
        engine.policyManager = (DevicePolicyManager)engine.service.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (engine.policyManager.isAdminActive(engine.adminComponent)){
            engine.policyManager.lockNow();
        }else{
            Intent intent = new Intent(engine.context, DeviceAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            engine.context.startActivity(intent);
        }
        return true;
    }
}
