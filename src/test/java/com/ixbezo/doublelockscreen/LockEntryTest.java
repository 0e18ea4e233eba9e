/*
 * Checks each way the app locks the screen under Robolectric, using state and helpers inherited
 * from AppTest. LockActivity locks and finishes when the device admin is active, and otherwise
 * starts DeviceAdminActivity and finishes. DeviceAdminActivity asks the system to activate
 * AdminReceiver. The home-screen widget paints its stored background colour and, when tapped,
 * launches LockActivity.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.ixbezo.doublelockscreen.provider.LockWidgetProvider;
import com.ixbezo.doublelockscreen.receiver.AdminReceiver;
import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;
import com.ixbezo.doublelockscreen.ui.activity.LockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class LockEntryTest extends AppTest {

    @Test
    public void lockActivityLocksWithActiveAdminAndFinishes() {
        setAdminActive();
        // setupActivity takes the activity through create, start and resume, so the lock decision
        // it makes while starting can be checked right away.
        Activity activity = Robolectric.setupActivity(LockActivity.class);
        assertTrue(isLocked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockActivityAsksForAdminWhenNotActive() {
        Activity activity = Robolectric.setupActivity(LockActivity.class);
        assertFalse(isLocked());
        // Without setAdminActive the admin is inactive, so nothing locks and the next launched
        // screen is the admin request.
        assertEquals(DeviceAdminActivity.class.getName(), nextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceAdminActivityAsksToActivateAdminReceiver() {
        Activity activity = Robolectric.setupActivity(DeviceAdminActivity.class);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, intent.getAction());
        // The extra must name AdminReceiver in this app's package, because that is the component
        // the system is asked to activate.
        assertEquals(new ComponentName(app, AdminReceiver.class), intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetDrawsStoredColourAndTapLocks() {
        // The same ARGB int, alpha included, must come back unchanged from the widget's
        // ColorDrawable.
        prefs.setWidgetBackgroundColor(0x802196F3);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(LockWidgetProvider.class, R.layout.widget_lock);
        assertEquals(0x802196F3, ((ColorDrawable) widgets.getViewFor(id).getBackground()).getColor());

        // The admin is activated before the click so that the launched LockActivity locks instead
        // of redirecting.
        setAdminActive();
        widgets.getViewFor(id).performClick();
        // peek leaves the intent queued, so the next line can take it and start LockActivity with
        // it, as the launcher would.
        assertEquals(LockActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(LockActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(isLocked());
    }
}
