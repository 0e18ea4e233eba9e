/*
 * Starts FeatureService from any broadcast it receives, but only while run at startup is on. The
 * intent's action is never inspected.
 */
package com.ixbezo.doublelockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.util.AppPreferences;

/**
 * Starts FeatureService after boot when run at startup is on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is false, so nothing starts until the user turns the setting on.
        if (AppPreferences.getInstance(context).isRunStartup()) {
            context.startService(new Intent(context, FeatureService.class));
        }
    }
}
