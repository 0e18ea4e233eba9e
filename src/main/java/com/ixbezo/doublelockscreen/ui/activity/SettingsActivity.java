/*
 * Builds the four-page settings pager and starts FeatureService whenever the activity is created.
 * setCurrentPage lets the pages' rows switch to another page by its index.
 */
package com.ixbezo.doublelockscreen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.ui.fragment.GeneralSettingsFragment;
import com.ixbezo.doublelockscreen.ui.fragment.SensorTestFragment;
import com.ixbezo.doublelockscreen.ui.fragment.StatusBarFragment;
import com.ixbezo.doublelockscreen.ui.fragment.WallpaperFragment;

/**
 * Launcher activity. Its pager holds the general (0), wallpaper (1), sensor (2) and status bar (3)
 * pages. Opening it starts FeatureService, which serves the sensor and status-bar settings.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so setCurrentPage needs onCreate to have run first.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        viewPager = (ViewPager) findViewById(R.id.vp_settings);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment tagged for that
                // position exists yet, so building a new instance here is expected. Any position
                // other than 1 to 3, 0 included, falls to the general page.
                switch (position) {
                    case 1:
                        return new WallpaperFragment();
                    case 2:
                        return new SensorTestFragment();
                    case 3:
                        return new StatusBarFragment();
                    default:
                        return new GeneralSettingsFragment();
                }
            }

            @Override
            public int getCount() {
                // This must match the cases in getItem, which cover positions 0 to 3.
                return 4;
            }
        });
        // Runs on every onCreate, rotation included. Starting a running service only delivers
        // another start command.
        startService(new Intent(this, FeatureService.class));
    }

    /**
     * Indexes follow getItem: for example, 2 shows the sensor page.
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }
}
