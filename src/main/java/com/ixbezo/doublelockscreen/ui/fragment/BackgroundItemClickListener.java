/*
 * Handles taps on the fragment's wallpaper grid. A tap before the last position highlights that
 * name in the adapter, redraws the grid and saves the name as the active wallpaper. A tap on the
 * last position only shows an alert dialog.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.util.DialogUtils;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final WallpaperFragment fragment;

    BackgroundItemClickListener(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With the nine entries that refreshBackgrounds adds, positions 0 to 7 select a wallpaper
        // and position 8 shows the dialog.
        if (position < fragment.wallpapers.size() - 1) {
            fragment.adapter.setSelectedPath(fragment.wallpapers.get(position));
            fragment.adapter.notifyDataSetChanged();
            fragment.store.setActiveWallpaper(fragment.wallpapers.get(position));
        } else {
            DialogUtils.createAlertDialog(fragment.getContext(), R.string.update_soon, R.string.coming_soon).show();
        }
    }
}
