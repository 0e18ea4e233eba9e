/*
 * Base for the Robolectric tests. Before each test it points AppPreferences at that test's
 * application. Helpers then drive a shadow proximity sensor, device admin, keyguard state, started
 * activities, the main looper, touch gestures and the settings pages, so that subclasses test
 * through real views and services.
 */
package com.ixbezo.doublelockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixbezo.doublelockscreen.receiver.AdminReceiver;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;
import com.ixbezo.doublelockscreen.util.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

/**
 * What the tests share: a fresh AppPreferences for each test's application, and the device's
 * sensor, admin, looper and touch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected AppPreferences prefs;

    @Before
    public void resetPreferences() throws Exception {
        // Without clearing the static field, getInstance would return the instance from an earlier
        // test, bound to an earlier application's preferences and values.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = AppPreferences.getInstance(app);
    }

    protected SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    protected Sensor addProximitySensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The shadow sensor manager starts empty. A test that skips this call runs as a device
        // without a proximity sensor, which GeneralSettingsTest relies on.
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    protected void sendProximityEvents(Sensor sensor, int count) {
        for (int i = 0; i < count; i++) {
            // Readings alternate 0 and 5 and start at 0 on each call, so a count of 4 sends 0, 5,
            // 0, 5, and two calls of 2 send the same sequence.
            shadowOf(sensorManager()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{i % 2 == 0 ? 0 : 5}).build());
        }
    }

    protected void setAdminActive() {
        // Code under test then sees AdminReceiver as active and takes the lockNow path instead of
        // opening DeviceAdminActivity.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    protected boolean isLocked() {
        // The tests rely on lockNow in the shadow leaving the keyguard locked.
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    protected String nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Gives the class name for explicit intents, the action for implicit ones, and null when
        // nothing was started. getNextStartedActivity removes the intent it returns.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    protected static void idle() {
        // This runs the tasks already queued. idleFor also moves the clock forward, so delayed
        // callbacks such as timeouts fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Down, up and down again within the double-tap timeout.
     */
    protected static void doubleTap(Consumer<MotionEvent> target) {
        // Each entry is {action, event time in ms}: the first tap runs from 0 to 50 and the second
        // from 150 to 200.
        int[][] events = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 50}, {MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_UP, 200}};
        for (int[] event : events) {
            // Events before 150 belong to the first gesture, with downTime 0. The second gesture's
            // events carry downTime 150.
            long downTime = event[1] < 150 ? 0 : 150;
            // Every event lands at 10,10 with metaState 0, so nothing reads as movement.
            target.accept(MotionEvent.obtain(downTime, event[1], event[0], 10, 10, 0));
        }
    }

    protected SettingsActivity startSettings() {
        // setup runs create, start, postCreate, resume and visible, so the pager and its first
        // page exist.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    protected static View openPage(SettingsActivity activity, int page) {
        activity.setCurrentPage(page);
        // One second lets the pager settle and attach the fragment before its view is looked up.
        idleFor(1000);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_settings + ":" + page).getView();
    }
}
