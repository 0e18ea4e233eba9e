/*
 * Sends clicks on the set-wallpaper view to openWallpaperChooser on the fragment given at
 * construction.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.view.View;

class SetWallpaperClickListener implements View.OnClickListener {

    final WallpaperFragment fragment;

    SetWallpaperClickListener(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openWallpaperChooser();
    }
}
