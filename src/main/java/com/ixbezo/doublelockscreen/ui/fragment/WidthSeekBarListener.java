/*
 * Saves the status bar overlay width as the seek bar moves. Zero is not allowed: the bar is moved
 * to 1, which calls back again and stores 1.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.widget.SeekBar;

class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final StatusBarFragment fragment;

    WidthSeekBarListener(StatusBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            seekBar.setProgress(1);
        } else {
            fragment.prefs.setStatusBarOverlayWidth(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
