/*
 * Feeds each touch on the overlay to the service's gesture detector and returns true, so the view
 * keeps receiving the rest of each gesture.
 */
package com.ixbezo.doublelockscreen.service;

import android.view.MotionEvent;
import android.view.View;

class FeatureTouchListener implements View.OnTouchListener{

    final FeatureService service;

    FeatureTouchListener(FeatureService service){
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        service.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
