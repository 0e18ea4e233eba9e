/*
 * Switches proximity listening as the screen turns off and on, so the sensor is watched when the
 * lock or unlock setting for that state needs it.
 */
package com.ixbezo.doublelockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver{

    final FeatureService service;

    ScreenStateReceiver(FeatureService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Off: the sensor is dropped unless unlock by sensor is on. If lock by sensor is off, the
        // screen-on branch will have dropped it, so it is registered again here.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if(!service.settings.isEnableSensorUnlock())
                service.unregisterProximity();
            else if(!service.settings.isEnableSensor())
                service.registerProximity();
        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // On: the sensor is dropped unless lock by sensor is on. If unlock by sensor is off,
            // it is registered again here, since the screen-off branch will have dropped it.
            if(!service.settings.isEnableSensor())
                service.unregisterProximity();
            else if(!service.settings.isEnableSensorUnlock())
                service.registerProximity();
        }
    }

}
