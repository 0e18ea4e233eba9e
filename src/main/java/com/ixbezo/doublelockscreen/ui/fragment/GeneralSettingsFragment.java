/*
 * Builds the general settings page and keeps its controls in step with AppPreferences: each
 * switch, seek bar and label is drawn from the stored value, and each user action writes the
 * preference first and then redraws from it. onViewCreated looks up the views, sets this fragment
 * as the click and seek bar listener, fills the controls and parses the widget color palette.
 * onClick then sends row taps to toggles, page changes on the host SettingsActivity, a launcher
 * shortcut broadcast or the widget color dialog. The sensor unlock rows are hidden when the device
 * reports no proximity sensor.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.ui.activity.LockActivity;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;
import com.ixbezo.doublelockscreen.ui.view.ColorPickerDialog;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

/**
 * The fragment to handle general settings page
 */

public class GeneralSettingsFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Package-private because WidgetColorListener saves the picked color through it; set in
     * onViewCreated, so null before the view exists.
     */
    AppPreferences prefs;
    Context context;
    /**
     * Palette for the color picker, parsed from the list_color string array at the end of
     * onViewCreated, one color int per entry in the same order.
     */
    private Integer[] colorList;
    private SwitchCompat runStartupSwitch, sensorUnlockSwitch;
    private AppCompatSeekBar timeCaptureSeekBar, numWaveSeekBar;
    private TextView timeCaptureText, numWaveText;
    private LinearLayout numWaveLayout, timeCaptureLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    /**
     * The seek bars get their listener before updateTimeCaptureUi and updateNumWaveUi call
     * setProgress, so those calls report back through onProgressChanged, which writes the same
     * value to prefs again. updateSensorUnlockUi needs the seek bars and both layouts already
     * looked up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        prefs = AppPreferences.getInstance(context);
        LinearLayout unlockSensorSettings = view.findViewById(R.id.ll_setting_unlock_sensor);
        TextView noSensorText = view.findViewById(R.id.tv_no_sensor);
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Exactly one of the two is visible: the no-sensor text when there is no proximity sensor,
        // the unlock sensor block otherwise.
        noSensorText.setVisibility(sensor == null ? View.VISIBLE : View.GONE);
        unlockSensorSettings.setVisibility(sensor != null ? View.VISIBLE : View.GONE);
        LinearLayout widget = view.findViewById(R.id.ll_widget_settings);
        LinearLayout wallpaper = view.findViewById(R.id.ll_wallpaper_settings);
        LinearLayout sensorSettings =  view.findViewById(R.id.ll_sensor_settings);
        LinearLayout statusBar = view.findViewById(R.id.ll_status_bar_settings);
        LinearLayout runStartup = view.findViewById(R.id.ll_run_startup);
        LinearLayout shortcut = view.findViewById(R.id.ll_create_short_cut);
        LinearLayout enableSensor = view.findViewById(R.id.ll_enable_sensor_unlock);
        numWaveLayout = view.findViewById(R.id.ll_num_wave);
        timeCaptureLayout = view.findViewById(R.id.ll_time_capture_unlock);
        widget.setOnClickListener(this);
        wallpaper.setOnClickListener(this);
        sensorSettings.setOnClickListener(this);
        statusBar.setOnClickListener(this);
        enableSensor.setOnClickListener(this);
        runStartup.setOnClickListener(this);
        shortcut.setOnClickListener(this);
        runStartupSwitch = view.findViewById(R.id.sw_run_startup);
        sensorUnlockSwitch = view.findViewById(R.id.sw_enable_sensor_unlock);
        timeCaptureSeekBar = view.findViewById(R.id.sb_time_capture_unlock);
        numWaveSeekBar = view.findViewById(R.id.sb_num_wave_unlock);
        timeCaptureSeekBar.setOnSeekBarChangeListener(this);
        numWaveSeekBar.setOnSeekBarChangeListener(this);
        timeCaptureText = view.findViewById(R.id.tv_time_capture_unlock);
        numWaveText = view.findViewById(R.id.tv_num_wave_unlock);
        updateTimeCaptureUi();
        updateNumWaveUi();
        refreshRunStartupSwitch();
        refreshSensorUnlockSwitch();
        updateSensorUnlockUi();

        // fill color list
        String[] colors = getContext().getResources().getStringArray(R.array.list_color);
        colorList = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colorList[i] = Color.parseColor(colors[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row; rows without a case do nothing.
        switch (v.getId()) {
            case R.id.ll_run_startup:
                toggleRunStartup();
                break;
            case R.id.ll_create_short_cut:
                createShortcut();
                break;
            case R.id.ll_widget_settings:
                // The stored color keeps opacity in its alpha byte, but the picker takes an opaque
                // color plus a 0 to 100 opacity. The alpha is scaled and rounded by adding 0.5
                // before truncation: alpha 128 gives 128 / 255 * 100 = 50.196, plus 0.5 is 50.696,
                // so 50.
                int backgroundColor = prefs.getWidgetBackgroundColor();
                int color = Color.rgb(Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                float alpha = Color.alpha(backgroundColor);
                int intAlpha = (int) (alpha / 255f * 100f + .5f);
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext(), colorList, color, intAlpha);
                // The listener turns the picked color and opacity back into one ARGB value, saves
                // it and updates the home screen widgets.
                colorPickerDialog.setListener(new WidgetColorListener(this));
                colorPickerDialog.show();
                break;
            case R.id.ll_wallpaper_settings:
                openWallpaperSettings();
                break;
            case R.id.ll_sensor_settings:
                openSensorSettings();
                break;
            case R.id.ll_status_bar_settings:
                openStatusBarSettings();
                break;
            // The dimming and enabled state of the two unlock seek bars follow the new setting at
            // once.
            case R.id.ll_enable_sensor_unlock:
                toggleSensorUnlock();
                updateSensorUnlockUi();
                break;
        }
    }

    /**
     * Casts the host to SettingsActivity, which throws ClassCastException for any other host, and
     * switches to page 1; the next two methods do the same with pages 2 and 3.
     */
    private void openWallpaperSettings() {
        ((SettingsActivity)getActivity()).setCurrentPage(1);
    }

    private void openSensorSettings() {
        ((SettingsActivity)getActivity()).setCurrentPage(2);
    }

    private void openStatusBarSettings() {
        ((SettingsActivity)getActivity()).setCurrentPage(3);
    }

    /**
     * Flips the stored flag and then redraws the switch from prefs, so the switch shows the saved
     * value.
     */
    private void toggleRunStartup() {
        prefs.setRunStartup(!prefs.isRunStartup());
        refreshRunStartupSwitch();
    }

    private void refreshRunStartupSwitch() {
        runStartupSwitch.setChecked(prefs.isRunStartup());
    }

    /**
     * Same pattern as toggleRunStartup for the sensor unlock flag; onClick follows it with
     * updateSensorUnlockUi.
     */
    private void toggleSensorUnlock() {
        prefs.setEnableSensorUnlock(!prefs.isEnableSensorUnlock());
        refreshSensorUnlockSwitch();
    }

    private void refreshSensorUnlockSwitch() {
        sensorUnlockSwitch.setChecked(prefs.isEnableSensorUnlock());
    }

    /**
     * Sends the launcher INSTALL_SHORTCUT broadcast: the extras give the shortcut name, the app
     * icon and the intent to run, which opens LockActivity with ACTION_MAIN. The toast follows the
     * send at once and does not wait for any reply.
     */
    private void createShortcut() {
        Intent activity = new Intent(getContext(), LockActivity.class);
        activity.setAction(Intent.ACTION_MAIN);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activity);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getContext().sendBroadcast(shortcutIntent);
        Toast.makeText(getContext(), getString(R.string.short_cut_created), Toast.LENGTH_SHORT).show();
    }


    /**
     * Both seek bars share this callback and are told apart by id. Progress 0 is not allowed: the
     * bar is pushed back to 1, which calls this method again with 1, and that value is stored. A
     * positive value is saved and the label redrawn.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_time_capture_unlock) {
            if (progress > 0) {
                prefs.setTimeCaptureUnlockSensor(progress);
                updateTimeCaptureUi();
            } else {
                seekBar.setProgress(1);
            }
        } else if (seekBar.getId() == R.id.sb_num_wave_unlock) {
            if (progress > 0) {
                prefs.setNumWaveUnlockSensor(progress);
                updateNumWaveUi();
            } else {
                seekBar.setProgress(1);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The two sensor unlock rows are at full opacity with working seek bars when sensor unlock is
     * on, and at half opacity with disabled seek bars when it is off.
     */
    private void updateSensorUnlockUi() {
        float alpha = 0.5f;
        if (prefs.isEnableSensorUnlock()) {
            alpha = 1f;
            numWaveSeekBar.setEnabled(true);
            timeCaptureSeekBar.setEnabled(true);
        } else {
            numWaveSeekBar.setEnabled(false);
            timeCaptureSeekBar.setEnabled(false);
        }
        ScreenUtils.setViewAlpha(numWaveLayout, alpha);
        ScreenUtils.setViewAlpha(timeCaptureLayout, alpha);
    }

    private void updateTimeCaptureUi() {
        int timeCaptureUnlockSensor = prefs.getTimeCaptureUnlockSensor();
        // The label shows the stored seconds with two decimals and an "s" suffix.
        timeCaptureText.setText(String.format("%.2f s", (float) timeCaptureUnlockSensor));
        // From onProgressChanged this passes the value just set, so the bar does not change and no
        // further callback follows.
        timeCaptureSeekBar.setProgress(timeCaptureUnlockSensor);
    }

    private void updateNumWaveUi() {
        int waveUnlockSensor = prefs.getNumWaveUnlockSensor();
        numWaveText.setText(String.format("%d", waveUnlockSensor));
        numWaveSeekBar.setProgress(waveUnlockSensor);
    }
}
