/*
 * Runs a foreground service that keeps a thin overlay window over the status bar and listens to
 * the proximity sensor. Touches on the overlay go to a gesture detector: a double tap locks the
 * device or asks for admin rights, and a fling tries to pull down the notification shade.
 * SensorListener counts proximity events against the wave count and time window for the current
 * screen state. It shares the package-private fields here with the helper classes. onCreate sets
 * up the settings, managers and receivers that onStartCommand relies on when it builds the
 * overlay. Preference changes re-read settings, re-lay out the overlay or switch sensor
 * registration.
 */
package com.ixbezo.doublelockscreen.service;

import android.app.Notification;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.ixbezo.doublelockscreen.receiver.AdminReceiver;
import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

public class FeatureService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener{

    Context context;
    WindowManager windowManager;
    AppPreferences settings;
    DevicePolicyManager policyManager;
    ComponentName adminComponent;
    LinearLayout overlayView;
    LayoutParams overlayParams;
    GestureDetector gestureDetector;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * Lock and unlock thresholds as set by loadDurations; each wave is counted as two sensor
     * events, so wave counts are stored doubled.
     */
    int lockDurationMs;
    int lockWaveCount;
    int unlockDurationMs;
    int unlockWaveCount;
    /**
     * Thresholds for the gesture now being counted, copied from the lock or unlock pair whenever a
     * count starts from zero.
     */
    int activeDurationMs;
    int activeWaveCount;
    /**
     * Sensor events seen in the current gesture; cleared by resetWaveRunnable when the time window
     * runs out, or by resetWaveCount.
     */
    int waveCount = 0;
    SensorEventListener sensorListener = new SensorListener(FeatureService.this);

    /**
     * Runs the wave timeout; overlayHandler below runs the flash clear, and each is cancelled
     * without touching the other.
     */
    final Handler handler = new Handler();
    Runnable resetWaveRunnable = new ResetWaveRunnable(FeatureService.this);
    BroadcastReceiver screenReceiver = new ScreenStateReceiver(FeatureService.this);

    private BroadcastReceiver layoutReceiver = new LayoutChangeReceiver(FeatureService.this);
    final Handler overlayHandler = new Handler();
    Runnable clearBackgroundRunnable = new ClearBackgroundRunnable(FeatureService.this);

    /**
     * Tints the overlay half-transparent white so its place is visible, then clears it after ms.
     * Any pending clear is removed first, so a second flash restarts the timer instead of ending
     * early.
     */
    private void flashOverlay(int ms){
        if(overlayView != null){
            overlayView.setBackgroundColor(Color.argb(128, 255, 255, 255));
            overlayHandler.removeCallbacks(clearBackgroundRunnable);
            overlayHandler.postDelayed(clearBackgroundRunnable, ms);
        }
    }

    // Briefly wakes the screen up.
    public void wakeScreen() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired and ON_AFTER_RELEASE
        // keeps it lit for a while after release, so holding the lock for no time is enough.
        PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "MyWakeLock");
        wakeLock.acquire();
        wakeLock.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        windowManager = (WindowManager)getSystemService( WINDOW_SERVICE);
        settings = AppPreferences.getInstance(FeatureService.this);
        settings.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        policyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName( context, AdminReceiver.class);
        gestureDetector = new GestureDetector(context, new StatusBarGestureListener(FeatureService.this));
        // Rotation and other configuration changes re-lay out the overlay through
        // LayoutChangeReceiver.
        registerReceiver(layoutReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Without a proximity sensor no wave logic is set up and the screen receiver is not
        // registered; onDestroy checks the same condition before unregistering it.
        if (proximitySensor != null) {
            loadDurations();
            // A lit screen means the next gesture would lock, so the lock thresholds apply; a dark
            // screen means the unlock ones.
            if( ScreenUtils.isScreenOn( this )) {
                activeDurationMs = lockDurationMs;
                activeWaveCount = lockWaveCount;
            }else{
                activeDurationMs = unlockDurationMs;
                activeWaveCount = unlockWaveCount;
            }
            // While the screen is off the sensor is registered even if locking by sensor is off;
            // registerProximity still needs one of the two sensor settings to be on.
            if(settings.isEnableSensor() || !ScreenUtils.isScreenOn( this ))
                registerProximity();


            IntentFilter screenOnOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, screenOnOffIntentFilter);

        }
    }

    /**
     * Cancels the pending timeout as well, so an old timeout cannot zero a count that starts
     * afresh.
     */
    final void resetWaveCount() {
        handler.removeCallbacks(resetWaveRunnable);
        waveCount = 0;
    }

    /**
     * With both lock-by-sensor and unlock-by-sensor off this does nothing.
     */
    final void registerProximity() {
        if (settings.isEnableSensorUnlock() || settings.isEnableSensor()) {
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Errors while unregistering are printed and swallowed, so teardown in onDestroy goes on.
     */
    final void unregisterProximity() {
        if (sensorManager != null && sensorListener != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * lockNow needs this app to be an active device admin. Otherwise DeviceAdminActivity is
     * opened, with FLAG_ACTIVITY_NEW_TASK because a service has no task to start it in.
     */
    final void lockOrRequestAdmin() {
        if (policyManager.isAdminActive(adminComponent)){
            policyManager.lockNow();
        }else{
            Intent intent = new Intent(FeatureService.this, DeviceAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Builds a minimum-priority notification for startForeground; before Ice Cream Sandwich it is
     * built directly and flagged so it cannot be cleared.
     */
    private Notification createForegroundNotification(){
        // Build the notification object.
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(0)
                    .setPriority(Notification.PRIORITY_MIN)
                    .build();
        }else {
            notification = new Notification(0, null, System.currentTimeMillis());
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /**
     * Turns stored settings into event counts and milliseconds. For example, 2 waves in 3 gives
     * lockWaveCount 4 and lockDurationMs 3000.
     */
    private void loadDurations(){
        lockWaveCount = settings.getNumWaveLockSensor() * 2;
        lockDurationMs = settings.getTimeCaptureLockSensor() * 1000;
        unlockWaveCount = settings.getNumWaveUnlockSensor() * 2;
        unlockDurationMs = settings.getTimeCaptureUnlockSensor() * 1000;
    }

    /**
     * Undoes what onCreate and onStartCommand set up.
     */
    @Override
    public void onDestroy() {
        settings.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if(overlayView != null)
            windowManager.removeView(overlayView);
        overlayView = null;
        if(layoutReceiver != null) unregisterReceiver(layoutReceiver);
        unregisterProximity();
        handler.removeCallbacks(resetWaveRunnable);
        // The screen receiver was only registered when a proximity sensor was found.
        if(proximitySensor != null)unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Shows or hides the overlay, and flashes it for 3.5 s when it is shown so its place is
        // visible.
        if("enable_status_bar".equals( key )){
            if(overlayView != null){
                overlayView.setVisibility(settings.isEnableStatusBar() ? View.VISIBLE : View.GONE);
                if(settings.isEnableStatusBar())
                    flashOverlay(3500);
            }
        }else if("status_bar_overlay_width".equals( key ) ||
                "status_bar_overlay_position".equals( key )){
            // Width or position changes flash the overlay and re-apply its size and gravity.
            flashOverlay(3500);
            updateOverlayLayout();
        }else if("time_capture_lock_sensor".equals( key ) ||
                "num_wave_lock_sensor".equals( key ) ||
                "time_capture_unlock_sensor".equals( key ) ||
                "num_wave_unlock_sensor".equals( key )){
            // Timing changes reload the thresholds and drop any half-counted gesture, so it is not
            // judged against the new limits.
            loadDurations();
            resetWaveCount();
        }else if("enable_sensor".equals( key )){
            if(settings.isEnableSensor())
                registerProximity();
            else
                unregisterProximity();
        }
    }

    /**
     * Sizes the overlay to the status bar height and a part of the screen width, then anchors it
     * at the top. For example, width 4 at position 1 on a 1080-pixel screen gives 432 pixels,
     * centred. Width 0 or 11, or position 3, gives the full 1080.
     */
    final void updateOverlayLayout() {
        if(windowManager != null && overlayView != null && overlayParams != null) {
            DisplayMetrics display = ScreenUtils.getDisplayMetrics(FeatureService.this);
            int pos = settings.getStatusBarOverlayPosition();
            int width = settings.getStatusBarOverlayWidth();

            // width is stored in tenths of the screen width; position 3 always takes the full width
            if(width >= 1 && width <= 10 && pos != 3)
                width = (int) (display.widthPixels * (width * 0.1f));
            else
                width = display.widthPixels;
            overlayParams.width = width;
            overlayParams.height = ScreenUtils.getStatusBarHeight(FeatureService.this);
            // Position 1 centres, 0 anchors left, and every other value, including 3, anchors
            // right.
            if(pos == 1){
                overlayParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }else if(pos == 0){
                overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
            }else{
                overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            windowManager.updateViewLayout(overlayView, overlayParams);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is built only once, and later start commands leave it alone. Above Lollipop
        // MR1 it needs the draw-over-apps permission; without it no overlay is made, but the
        // service still goes to the foreground.
        if(overlayView == null){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(FeatureService.this)) {
                overlayView = null;
            }else {
                overlayParams = new LayoutParams();
                // TYPE_SYSTEM_ERROR places the window in a high system layer. FLAG_NOT_TOUCH_MODAL
                // and FLAG_NOT_FOCUSABLE pass touches outside it and key input on to other
                // windows.
                overlayParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
                overlayParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                overlayParams.format = PixelFormat.TRANSPARENT;
                overlayView = new LinearLayout(FeatureService.this);
                overlayView.setVisibility(settings.isEnableStatusBar() ? View.VISIBLE : View.GONE);
                overlayView.setOnTouchListener(new FeatureTouchListener(FeatureService.this));
                windowManager.addView(overlayView, overlayParams);
                // Must come after addView, since updateViewLayout works only on a view already
                // attached.
                updateOverlayLayout();
                flashOverlay(2000);
            }
            // Put the service in the foreground.
            startForeground(999, createForegroundNotification());
        }
        // Asks the system to restart the service if it is killed.
        return START_STICKY;
    }

}
