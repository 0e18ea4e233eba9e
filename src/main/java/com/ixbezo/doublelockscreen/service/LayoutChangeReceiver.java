/*
 * On configuration changes such as rotation, re-lays out the status bar overlay so its width
 * follows the new screen width. It does nothing until the overlay exists.
 */
package com.ixbezo.doublelockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LayoutChangeReceiver extends BroadcastReceiver{

    final FeatureService service;

    LayoutChangeReceiver(FeatureService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(service.windowManager != null && service.overlayView != null && service.overlayParams != null){
            service.updateOverlayLayout();
        }
    }

}
