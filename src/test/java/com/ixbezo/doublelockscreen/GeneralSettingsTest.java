/*
 * Drives SettingsActivity through its views. The tests cover page order and the rows that switch
 * pages, run at startup checked with boot broadcasts, and the shortcut broadcast. They also cover
 * the widget colour dialog with its cancel, opacity and widget redraw, the sensor unlock block's
 * enabling and lower limit, the notice shown without a sensor, and the heading font shared across
 * pages.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.provider.LockWidgetProvider;
import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.ui.activity.LockActivity;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;
import com.ixbezo.doublelockscreen.ui.fragment.GeneralSettingsFragment;
import com.ixbezo.doublelockscreen.ui.fragment.SensorTestFragment;
import com.ixbezo.doublelockscreen.ui.fragment.StatusBarFragment;
import com.ixbezo.doublelockscreen.ui.fragment.WallpaperFragment;
import com.ixbezo.doublelockscreen.ui.view.ColorPickerDialog;
import com.ixbezo.doublelockscreen.ui.view.TypefaceTextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GeneralSettingsTest extends AppTest {

    @Test
    public void startsServiceAndRowsOpenTheFourPagesInOrder() {
        SettingsActivity activity = startSettings();
        // Opening settings starts FeatureService from SettingsActivity.onCreate.
        assertEquals(FeatureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_settings);
        Class<?>[] pages = {GeneralSettingsFragment.class, WallpaperFragment.class, SensorTestFragment.class, StatusBarFragment.class};
        // These are row ids on page 0 that lead to pages 1 to 3. Entry 0 is only a placeholder.
        int[] rows = {0, R.id.ll_wallpaper_settings, R.id.ll_sensor_settings, R.id.ll_status_bar_settings};
        for (int page = 0; page < 4; page++) {
            // getItem builds new fragments, so only their type is checked.
            assertTrue(pages[page].isInstance(((FragmentPagerAdapter) pager.getAdapter()).getItem(page)));
        }
        for (int page = 1; page < 4; page++) {
            // Page 0 is reopened on each pass, because the previous click left it.
            openPage(activity, 0).findViewById(rows[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void runAtStartupStartsServiceAfterBootOnlyWhenOn() {
        View page = openPage(startSettings(), 0);
        // Clicking the row, not the switch itself, toggles the setting, and the switch mirrors it.
        page.findViewById(R.id.ll_run_startup).performClick();
        assertTrue(((Checkable) page.findViewById(R.id.sw_run_startup)).isChecked());
        // Clears the start caused by opening settings, so the next check sees only the start after
        // boot.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // idle delivers the broadcast, and BootReceiver finds run at startup on.
        assertEquals(FeatureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        page.findViewById(R.id.ll_run_startup).performClick();
        assertFalse(prefs.isRunStartup());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With the setting off, BootReceiver starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shortcutRowBroadcastsInstallShortcutForLockActivity() {
        openPage(startSettings(), 0).findViewById(R.id.ll_create_short_cut).performClick();
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        // The launcher install-shortcut action carries a shortcut intent that targets
        // LockActivity, so tapping the shortcut locks or asks for admin.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LockActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(app.getString(R.string.short_cut_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetColourOkStoresColourWithOpacityAndRedrawsWidgetsCancelKeepsIt() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A widget instance exists so that its view can be checked after the colour changes.
        int widgetId = widgets.createWidget(LockWidgetProvider.class, R.layout.widget_lock);
        View page = openPage(startSettings(), 0);
        int before = prefs.getWidgetBackgroundColor();

        page.findViewById(R.id.ll_widget_settings).performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_color_picker);
        grid.performItemClick(null, 3, 3);
        // Cancel closes the dialog and leaves the stored colour untouched, even after a swatch was
        // picked.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, prefs.getWidgetBackgroundColor());

        page.findViewById(R.id.ll_widget_settings).performClick();
        dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        grid = (GridView) dialog.findViewById(R.id.gv_color_picker);
        grid.performItemClick(null, 3, 3);
        ((SeekBar) dialog.findViewById(R.id.sb_opacity)).setProgress(50);
        dialog.findViewById(R.id.bt_ok).performClick();
        // idle lets the widget refresh run before its view is read.
        idle();
        int stored = Color.argb(128, 0xF4, 0x43, 0x36);
        assertEquals(stored, prefs.getWidgetBackgroundColor());
        assertFalse(dialog.isShowing());
        // The widget's background holds exactly the stored colour, including its alpha.
        assertEquals(stored, ((ColorDrawable) widgets.getViewFor(widgetId).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sensorUnlockBlockIsDimmedWhileOffAndKeepsAtLeastOne() {
        addProximitySensor();
        // With a proximity sensor present, the sensor block shows and the no-sensor notice is
        // gone.
        View page = openPage(startSettings(), 0);
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_sensor).getVisibility());
        SeekBar waves = page.findViewById(R.id.sb_num_wave_unlock);
        SeekBar time = page.findViewById(R.id.sb_time_capture_unlock);
        // Unlock is off by default, so its seek bars are disabled and its rows are drawn at alpha
        // 0.5.
        assertFalse(waves.isEnabled());
        assertEquals(0.5f, page.findViewById(R.id.ll_num_wave).getAlpha(), 0);

        // Enabling unlock enables both bars and restores full alpha.
        page.findViewById(R.id.ll_enable_sensor_unlock).performClick();
        assertTrue(prefs.isEnableSensorUnlock());
        assertTrue(waves.isEnabled() && time.isEnabled());
        assertEquals(1f, page.findViewById(R.id.ll_time_capture_unlock).getAlpha(), 0);

        // The bar's progress is the wave count itself: 4 stores 4 and shows "4".
        waves.setProgress(4);
        assertEquals(4, prefs.getNumWaveUnlockSensor());
        assertEquals("4", ((TextView) page.findViewById(R.id.tv_num_wave_unlock)).getText().toString());
        // Progress 0 is raised to 1, so the stored time and the bar both become 1, shown as "1.00
        // s".
        time.setProgress(0);
        assertEquals(1, prefs.getTimeCaptureUnlockSensor());
        assertEquals(1, time.getProgress());
        assertEquals("1.00 s", ((TextView) page.findViewById(R.id.tv_time_capture_unlock)).getText().toString());
    }

    @Test
    public void withoutProximitySensorANoticeReplacesTheSensorBlock() {
        View page = openPage(startSettings(), 0);
        // Without a sensor, the notice shows and the unlock settings block is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_sensor).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_setting_unlock_sensor).getVisibility());
    }

    @Test
    public void headingsLoadTheirAssetFontOnceAndShareIt() {
        SettingsActivity activity = startSettings();
        Typeface general = heading(openPage(activity, 0).findViewById(R.id.ll_run_startup)).getTypeface();
        Typeface status = heading(openPage(activity, 3).findViewById(R.id.ll_enable_status_bar)).getTypeface();
        // The same Typeface object appears on two different pages, so the font is loaded once and
        // reused, and it is not the default face.
        assertSame(general, status);
        assertNotSame(Typeface.DEFAULT, general);
    }

    private static TypefaceTextView heading(View firstRow) {
        // The heading must be the first child of the row's parent layout.
        return (TypefaceTextView) ((ViewGroup) firstRow.getParent()).getChildAt(0);
    }
}
