/*
 * Wraps the SharedPreferences file "settings" behind one process-wide instance. Each getter
 * supplies its own default when the key is absent, and each setter writes a single key with apply.
 * getSharedPreferences exposes the same file so other classes can listen for those writes.
 */
package com.ixbezo.doublelockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file shared by the pages and the services. The
 * keys are those that FeatureService and WallpaperEngine compare in their change listeners.
 */
public class AppPreferences {

    /**
     * Built from the application context, so it holds no activity. AppTest clears this field
     * through reflection before each test.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so that two first callers cannot build two instances. The Context
     * passed on any later call is ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returned so callers can register change listeners. Every setter below triggers them with its
     * key.
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public boolean isEnableStatusBar() {
        return preferences.getBoolean("enable_status_bar", false);
    }

    public void setEnableStatusBar(boolean value) {
        // apply updates memory at once and disk in the background, so a getter called right after
        // sees the new value.
        preferences.edit().putBoolean("enable_status_bar", value).apply();
    }

    /**
     * Tenths of the screen width, 1 to 10.
     */
    public int getStatusBarOverlayWidth() {
        // The default of 4 gives 40%: FeatureServiceTest expects (int)(screenWidth * 0.4f), which
        // is 432 px on a 1080 px screen.
        return preferences.getInt("status_bar_overlay_width", 4);
    }

    public void setStatusBarOverlayWidth(int value) {
        preferences.edit().putInt("status_bar_overlay_width", value).apply();
    }

    /**
     * An index into R.array.list_position.
     */
    public int getStatusBarOverlayPosition() {
        // With the default of 1, FeatureServiceTest expects the overlay at Gravity.TOP |
        // CENTER_HORIZONTAL. With 0, it expects TOP | LEFT.
        return preferences.getInt("status_bar_overlay_position", 1);
    }

    public void setStatusBarOverlayPosition(int value) {
        preferences.edit().putInt("status_bar_overlay_position", value).apply();
    }

    public int getTimeCaptureLockSensor() {
        // Seconds. The general page shows 1 as "1.00 s" and stores no value below 1.
        return preferences.getInt("time_capture_lock_sensor", 2);
    }

    public void setTimeCaptureLockSensor(int value) {
        preferences.edit().putInt("time_capture_lock_sensor", value).apply();
    }

    public int getNumWaveLockSensor() {
        // The default is 2 waves. Proximity readings 0, 5, 0, 5 make the two waves that lock in
        // FeatureServiceTest.
        return preferences.getInt("num_wave_lock_sensor", 2);
    }

    public void setNumWaveLockSensor(int value) {
        preferences.edit().putInt("num_wave_lock_sensor", value).apply();
    }

    public int getTimeCaptureUnlockSensor() {
        return preferences.getInt("time_capture_unlock_sensor", 2);
    }

    public void setTimeCaptureUnlockSensor(int value) {
        preferences.edit().putInt("time_capture_unlock_sensor", value).apply();
    }

    public int getNumWaveUnlockSensor() {
        return preferences.getInt("num_wave_unlock_sensor", 2);
    }

    public void setNumWaveUnlockSensor(int value) {
        preferences.edit().putInt("num_wave_unlock_sensor", value).apply();
    }

    public boolean isEnableSensor() {
        // Both sensor switches default to off, so the service reacts to no wave until one is
        // enabled.
        return preferences.getBoolean("enable_sensor", false);
    }

    public void setEnableSensor(boolean value) {
        preferences.edit().putBoolean("enable_sensor", value).apply();
    }

    public boolean isEnableSensorUnlock() {
        return preferences.getBoolean("enable_sensor_unlock", false);
    }

    public void setEnableSensorUnlock(boolean value) {
        preferences.edit().putBoolean("enable_sensor_unlock", value).apply();
    }

    public boolean isRunStartup() {
        return preferences.getBoolean("run_startup", false);
    }

    public void setRunStartup(boolean value) {
        preferences.edit().putBoolean("run_startup", value).apply();
    }

    public void setAllowDrawOverlays(boolean value) {
        preferences.edit().putBoolean("allow_draw_overlays", value).apply();
    }

    /**
     * The widget background, with its alpha.
     */
    public int getWidgetBackgroundColor() {
        // ARGB: black at alpha 0x80, which is half transparent.
        return preferences.getInt("widget_background_color", 0x80000000);
    }

    public void setWidgetBackgroundColor(int value) {
        preferences.edit().putInt("widget_background_color", value).apply();
    }

    /**
     * The drawable name of the wallpaper that LockWallpaperService draws.
     */
    public String getActiveWallpaper() {
        // The default is a drawable resource name, which ImageAdapter resolves with getIdentifier.
        return preferences.getString("active_wallpaper", "background_1");
    }

    public void setActiveWallpaper(String value) {
        preferences.edit().putString("active_wallpaper", value).apply();
    }

    public int getNumWallpaper() {
        return preferences.getInt("num_wallpaper", 0);
    }

    public void setNumWallpaper(int value) {
        preferences.edit().putInt("num_wallpaper", value).apply();
    }

    public void setWallpaper(int index, String fileName) {
        // The key is "wallpaper_" plus the index, so index 2 writes "wallpaper_2". This leaves
        // num_wallpaper unchanged.
        preferences.edit().putString("wallpaper_" + index, fileName).apply();
    }
}
