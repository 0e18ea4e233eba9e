package com.ixbezo.doublelockscreen;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.content.Intent;

import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void opensFourPagesAndStartsService() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_settings);
        assertEquals(4, pager.getAdapter().getCount());
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FeatureService.class.getName(), started.getComponent().getClassName());
        activity.findViewById(R.id.ll_sensor_settings).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
