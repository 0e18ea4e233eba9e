/*
 * Covers the status bar page, which is page 3 of the settings pager. The enable switch first asks
 * for the overlay permission when it is missing. Only the activity result, once permission is
 * granted, starts FeatureService and turns the feature, switch and width seek bar on; a second
 * click turns them off. A position dialog stores the chosen index and rewrites the description
 * with that position's word. The width seek bar stores its progress with a minimum of one.
 * choosePosition performs the dialog steps for the position test.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class StatusBarPageTest extends AppTest {

    @Test
    public void enableSwitchAsksForOverlayPermissionThenStartsServiceAndEnables() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity activity = startSettings();
        View page = openPage(activity, 3);
        // Clears the services started during setup, so the service checked later is the one
        // started by enabling.
        shadowOf(app).clearStartedServices();
        page.findViewById(R.id.ll_enable_status_bar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The preference stays off while the permission request is pending.
        assertFalse(prefs.isEnableStatusBar());

        // The permission is granted before the result is delivered. The result then starts
        // FeatureService and turns on the preference, the switch and the width seek bar.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(FeatureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.isEnableStatusBar());
        assertTrue(((Checkable) page.findViewById(R.id.sw_enable_status_bar)).isChecked());
        assertTrue(page.findViewById(R.id.sb_status_bar_width).isEnabled());

        // A second click turns the feature and the width seek bar off again.
        page.findViewById(R.id.ll_enable_status_bar).performClick();
        assertFalse(prefs.isEnableStatusBar());
        assertFalse(page.findViewById(R.id.sb_status_bar_width).isEnabled());
    }

    @Test
    public void positionDialogStoresChoiceAndRewritesDescription() {
        View page = openPage(startSettings(), 3);
        TextView description = page.findViewById(R.id.tv_desc_enable_status_bar);
        // The default description is formatted with "centre ".
        assertEquals(app.getString(R.string.desc_status_bar, "centre "), description.getText().toString());

        choosePosition(page, 0);
        assertEquals(0, prefs.getStatusBarOverlayPosition());
        assertEquals("Left", ((TextView) page.findViewById(R.id.tv_status_bar_position)).getText().toString());
        assertEquals(app.getString(R.string.desc_status_bar, "left "), description.getText().toString());

        // Position 3 puts no position word into the description, so it is formatted with an empty
        // string.
        choosePosition(page, 3);
        assertEquals(app.getString(R.string.desc_status_bar, ""), description.getText().toString());
    }

    @Test
    public void widthSeekBarStoresTenthsAndKeepsAtLeastOne() {
        SeekBar width = openPage(startSettings(), 3).findViewById(R.id.sb_status_bar_width);
        // Progress 7 is stored as 7 and progress 0 as 1, so the stored width is never zero.
        width.setProgress(7);
        assertEquals(7, prefs.getStatusBarOverlayWidth());
        width.setProgress(0);
        assertEquals(1, prefs.getStatusBarOverlayWidth());
    }

    /**
     * Opens the position dialog, clicks the item at the given position and checks that the choice
     * closes the dialog.
     */
    private static void choosePosition(View page, int position) {
        page.findViewById(R.id.ll_status_bar_position).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clicked view is passed as null, and the id is the same as the position.
        dialog.getListView().performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
    }
}
