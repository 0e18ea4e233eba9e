/*
 * Live wallpaper service that gives each wallpaper surface a new WallpaperEngine that draws the
 * chosen image.
 */
package com.ixbezo.doublelockscreen.service;

import android.service.wallpaper.WallpaperService;

public class LockWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this, getApplicationContext());
    }
}
