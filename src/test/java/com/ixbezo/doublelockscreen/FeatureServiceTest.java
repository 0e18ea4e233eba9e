/*
 * Exercises FeatureService through Robolectric shadows. The status bar overlay must be sized and
 * placed from the preferences, follow their changes at once, flash on change, and lock or ask for
 * admin on a double tap. The proximity sensor must lock a lit screen or wake a dark one after the
 * configured number of waves, listen only in the screen states that are enabled, and drop a
 * sequence that times out.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FeatureServiceTest extends AppTest {

    private FeatureService startService() {
        // create followed by startCommand with flags 0 and startId 1 stands in for one
        // startService call.
        return Robolectric.buildService(FeatureService.class).create().startCommand(0, 1).get();
    }

    private static List<View> overlays(FeatureService service) {
        // Windows the service added through its WindowManager. The overlay is the first one.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void turnScreen(boolean on) {
        // Sets the value that ScreenUtils.isScreenOn reads before sending the matching broadcast.
        // idle then delivers it.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    private static int background(View view) {
        // The overlay's background must be a ColorDrawable for this cast to work.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void overlayFollowsSettingsFlashesAndDoubleTapLocks() {
        // Overlay permission must be granted, or no window is added, as the next test checks.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.setEnableStatusBar(true);
        FeatureService service = startService();
        // The service goes foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        View overlay = overlays(service).get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int screenWidth = ScreenUtils.getDisplayMetrics(app).widthPixels;
        // The default width is 4 tenths, so a 1080 px screen gives (int)(1080 * 0.4f) = 432.
        assertEquals((int) (screenWidth * 0.4f), params.width);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(ScreenUtils.getStatusBarHeight(app), params.height);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // After 2100 ms any flash has ended, and the idle overlay is transparent.
        idleFor(2100);
        assertEquals(Color.TRANSPARENT, background(overlay));

        // No idle is needed: the service's preference listener has already resized and moved the
        // overlay by the next line.
        prefs.setStatusBarOverlayPosition(0);
        prefs.setStatusBarOverlayWidth(10);
        params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(screenWidth, params.width);
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        // A settings change flashes the overlay white at alpha 128.
        assertEquals(Color.argb(128, 255, 255, 255), background(overlay));
        prefs.setStatusBarOverlayPosition(3);
        prefs.setStatusBarOverlayWidth(5);
        // Position 3 keeps the full screen width even though the width setting is 5.
        assertEquals(screenWidth, ((WindowManager.LayoutParams) overlay.getLayoutParams()).width);

        // Without admin, a double tap opens DeviceAdminActivity instead of locking.
        doubleTap(overlay::dispatchTouchEvent);
        assertEquals(DeviceAdminActivity.class.getName(), nextStartedActivity());
        setAdminActive();
        doubleTap(overlay::dispatchTouchEvent);
        assertTrue(isLocked());

        prefs.setEnableStatusBar(false);
        // Turning the setting off only sets the overlay GONE.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void withoutOverlayPermissionServiceStillGoesForeground() {
        // Without overlay permission, no window is added, yet the service still shows its
        // foreground notification.
        ShadowSettings.setCanDrawOverlays(false);
        FeatureService service = startService();
        assertTrue(overlays(service).isEmpty());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void wavesLockALitScreenAndWakeADarkOne() {
        Sensor sensor = addProximitySensor();
        setAdminActive();
        prefs.setEnableSensor(true);
        prefs.setEnableSensorUnlock(true);
        startService();
        // With the default of 2 waves, three readings (0, 5, 0) fall one short. The fourth
        // completes the sequence and locks, since admin is active.
        sendProximityEvents(sensor, 3);
        assertFalse(isLocked());
        sendProximityEvents(sensor, 1);
        assertTrue(isLocked());

        turnScreen(false);
        // With the screen off and unlock enabled, four readings make the service create a wake
        // lock, which is not held once the calls return.
        sendProximityEvents(sensor, 4);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void screenStateSwitchesTheListener() {
        Sensor sensor = addProximitySensor();
        prefs.setEnableSensor(true);
        startService();
        assertFalse(shadowOf(sensorManager()).getListeners().isEmpty());
        turnScreen(false);
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        sendProximityEvents(sensor, 4);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // Unlock only: the reverse, listening only while the screen is off. A second screen-off
        // broadcast is enough for the service to re-evaluate.
        prefs.setEnableSensor(false);
        prefs.setEnableSensorUnlock(true);
        turnScreen(false);
        assertFalse(shadowOf(sensorManager()).getListeners().isEmpty());
        turnScreen(true);
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anUnfinishedSequenceTimesOutAndNewCountsApplyAtOnce() {
        Sensor sensor = addProximitySensor();
        setAdminActive();
        prefs.setEnableSensor(true);
        startService();
        sendProximityEvents(sensor, 3);
        // 2100 ms exceeds the default capture time of 2 s, so the first three readings are dropped
        // and the next three still fall short.
        idleFor(2100);
        sendProximityEvents(sensor, 3);
        assertFalse(isLocked());

        // The new count applies without restarting the service: a single wave, 0 then 5, now
        // locks.
        prefs.setNumWaveLockSensor(1);
        sendProximityEvents(sensor, 2);
        assertTrue(isLocked());
    }
}
