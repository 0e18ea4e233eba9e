/*
 * Clears the overlay's flash tint once the delay posted by flashOverlay runs out.
 */
package com.ixbezo.doublelockscreen.service;

import android.graphics.Color;

class ClearBackgroundRunnable implements Runnable {

    final FeatureService service;

    ClearBackgroundRunnable(FeatureService service){
        this.service = service;
    }

    @Override
    public void run() {
        // The overlay may have been removed in onDestroy before this delayed run fires.
        if(service.overlayView != null)
            service.overlayView.setBackgroundColor(Color.TRANSPARENT);
    }
}
