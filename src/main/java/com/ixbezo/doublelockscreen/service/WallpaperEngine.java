/*
 * Draws a bundled drawable, named by the active_wallpaper setting, as a live wallpaper that covers
 * the screen, and locks the device on a double tap. The image is loaded and scaled in the
 * constructor and again whenever that setting changes, and it is drawn each time the wallpaper
 * becomes visible. Touches go through a gesture detector built in onCreate to
 * WallpaperGestureListener. That listener reads the package-private context and admin fields set
 * here.
 */
package com.ixbezo.doublelockscreen.service;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixbezo.doublelockscreen.receiver.AdminReceiver;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.BitmapUtils;

class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener{

    final LockWallpaperService service;
    private int screenWidth;
    private int screenHeight;

    /**
     * Pixels cropped from the left and top of the scaled bitmap so that its centre matches the
     * screen's.
     */
    private int offsetX;
    private int offsetY;

    private float scale;

    private Bitmap wallpaperBitmap;
    private GestureDetector gestureDetector;
    Context context;
    DevicePolicyManager policyManager;
    ComponentName adminComponent;
    private AppPreferences settings;

    /**
     * Registers for preference changes and loads the bitmap before onCreate, so the image is ready
     * before the first draw; onDestroy removes the listener.
     */
    public WallpaperEngine(LockWallpaperService service, Context context) {
        service.super();
        this.service = service;
        this.context = context;
        settings = AppPreferences.getInstance(WallpaperEngine.this.context);
        settings.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        this.loadWallpaper();
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Raw touch events are off by default, and the double tap needs them.
        setTouchEventsEnabled(true);
        gestureDetector = new GestureDetector(context, new WallpaperGestureListener(WallpaperEngine.this));
        policyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName( context, AdminReceiver.class);
    }

    /**
     * After Jelly Bean, real metrics are used so the size includes the areas under the system
     * bars.
     */
    private void loadWallpaper(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            wm.getDefaultDisplay().getRealMetrics(metrics);
        else
            wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Getting image from resources folder
        int wallpaperResId = this.service.getResources().getIdentifier(settings.getActiveWallpaper(), "drawable", this.context.getPackageName());
        wallpaperBitmap = BitmapUtils
                .decodeSampledResource(
                        this.service.getResources(), wallpaperResId,
                        metrics.widthPixels, metrics.heightPixels);

        // Scale image for window
        float scaleXWindow = (float) metrics.widthPixels
                / wallpaperBitmap.getWidth();
        float scaleYWindow = (float) metrics.heightPixels
                / wallpaperBitmap.getHeight();
        scale = scaleXWindow > scaleYWindow ? scaleXWindow : scaleYWindow;
        wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap,
                (int) (wallpaperBitmap.getWidth() * scale + 0.5f),
                (int) (wallpaperBitmap.getHeight() * scale + 0.5f), false);

        // Get offset
        offsetX = (wallpaperBitmap.getWidth() - metrics.widthPixels) / 2;
        offsetY = (wallpaperBitmap.getHeight() - metrics.heightPixels) / 2;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The new image appears the next time the wallpaper becomes visible, since only
        // onVisibilityChanged draws.
        if("active_wallpaper".equals( key )){
            Log.i("TAG", "changed");
            this.loadWallpaper();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settings.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Touch events reach this method only because onCreate enabled them, and the detector is
        // built there too.
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Draws only when shown, with the bitmap shifted by the negative offsets. The canvas is
        // posted in finally, so the surface is not left locked if drawing throws.
        if (visible) {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawBitmap(wallpaperBitmap, -offsetX, -offsetY, null);
                }
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
        }
    }

}
