/*
 * Drives the proximity-sensor settings page, which is page 2 of the settings pager. Turning on
 * lock-by-sensor enables the seek bars, which store a wave count of at least one and a capture
 * time. The test dialog counts waves from the proximity events it receives and shows the lock
 * toast. Cancelling the dialog removes its sensor listener. Without a proximity sensor the page
 * uses another layout.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Sensor;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "xhdpi")
public class SensorPageTest extends AppTest {

    @Test
    public void lockBySensorSwitchEnablesSeekBarsThatKeepAtLeastOne() {
        // The page needs a proximity sensor to show its controls; the last test leaves it out on
        // purpose.
        addProximitySensor();
        View page = openPage(startSettings(), 2);
        SeekBar waves = page.findViewById(R.id.sb_num_wave);
        // While lock-by-sensor is off, the seek bars start disabled.
        assertFalse(waves.isEnabled());
        page.findViewById(R.id.ll_enable_sensor).performClick();
        assertTrue(prefs.isEnableSensor());
        assertTrue(waves.isEnabled());
        assertEquals(1f, page.findViewById(R.id.ll_time_capture).getAlpha(), 0);

        // A progress of 0 is stored as 1, so the wave count never drops below one.
        waves.setProgress(0);
        assertEquals(1, prefs.getNumWaveLockSensor());
        ((SeekBar) page.findViewById(R.id.sb_time_capture)).setProgress(3);
        assertEquals(3, prefs.getTimeCaptureLockSensor());
        // Progress 3 is shown as seconds with two decimals.
        assertEquals("3.00 s", ((TextView) page.findViewById(R.id.tv_time_capture)).getText().toString());
    }

    @Test
    public void testDialogCountsWavesAndShowsLockToastWithinTheWindow() {
        Sensor sensor = addProximitySensor();
        View page = openPage(startSettings(), 2);
        page.findViewById(R.id.ll_test_sensor).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView count = (TextView) dialog.findViewById(R.id.tv_num_wave_test);

        // After three events the shown count is 1.
        sendProximityEvents(sensor, 3);
        assertEquals("1", count.getText().toString());
        // Moves the main looper on by 2100 ms between batches. The toast is still absent after the
        // second batch and appears only when the seventh event brings the count to 3.
        idleFor(2100);
        sendProximityEvents(sensor, 3);
        assertNull(ShadowToast.getTextOfLatestToast());
        sendProximityEvents(sensor, 1);
        assertEquals("3", count.getText().toString());
        assertEquals(app.getString(R.string.lock_screen), ShadowToast.getTextOfLatestToast());

        dialog.cancel();
        idle();
        // Cancelling the dialog must unregister its listener, or the sensor would keep reporting
        // after the dialog is gone.
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    @Test
    public void withoutProximitySensorThePageShowsTheNoSensorLayout() {
        View page = openPage(startSettings(), 2);
        // ll_enable_sensor exists only in the layout used when a sensor is present.
        assertNull(page.findViewById(R.id.ll_enable_sensor));
    }
}
