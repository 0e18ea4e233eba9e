/*
 * Runs the settings page for sensor locking and a live test of the proximity sensor. With no
 * proximity sensor a placeholder layout is shown and nothing else is set up. Otherwise the switch
 * and two seek bars mirror AppPreferences, and each stored value is also turned into intervalMs
 * and targetWaves, which SensorWaveListener reads. The test dialog registers that listener when
 * shown and drops it when cancelled. The listener counts events into waveCount and
 * waveCountInWindow and uses handler and resetRunnable to clear the window count after a pause.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

/**
 * The Fragment handles the testing of the sensor
 */

public class SensorTestFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SwitchCompat enableSensorSwitch;
    private AppPreferences prefs;
    private AppCompatSeekBar timeCaptureSeekBar, numWaveSeekBar;
    private TextView timeCaptureText, numWaveText, testWaveText;
    private LinearLayout numWaveLayout, timeCaptureLayout;
    private AlertDialog testDialog;
    /**
     * Set to false in onCreateView when no proximity sensor exists; onViewCreated then skips all
     * setup, so prefs, the seek bars and testDialog stay null.
     */
    private boolean sensorAvailable = true;
    SensorEventListener sensorListener = new SensorWaveListener(this);
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * Total proximity events since the test dialog was last shown; the dialog displays half of it.
     */
    int waveCount;
    /**
     * Events in the current attempt. It is cleared by resetRunnable after intervalMs without a new
     * wave, or by resetWaveCount when the target is hit.
     */
    int waveCountInWindow;
    /**
     * Bound to the looper of the thread that creates the fragment, so reset runs are posted back
     * to that thread.
     */
    final Handler handler = new Handler();
    Runnable resetRunnable = new ResetWaveRunnable(this);
    /**
     * Reset delay in milliseconds, set from the stored seconds in updateTimeCaptureUi.
     */
    int intervalMs;
    /**
     * Event count that completes an attempt: twice the stored wave number, so 3 waves needs 6
     * events.
     */
    int targetWaves;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            sensorAvailable = false;
            return inflater.inflate(R.layout.fragment_no_sensor, container, false);
        }
        return inflater.inflate(R.layout.fragment_sensor, container, false);
    }

    /**
     * Listeners are set before the update methods call setProgress, so those calls echo the same
     * values back into prefs. The update methods also fill intervalMs and targetWaves before any
     * test can run.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sensorAvailable) {
            prefs = AppPreferences.getInstance(getContext());
            LinearLayout enableSensor = view.findViewById(R.id.ll_enable_sensor);
            numWaveLayout = view.findViewById(R.id.ll_num_wave);
            timeCaptureLayout = view.findViewById(R.id.ll_time_capture);
            LinearLayout testSensor = view.findViewById(R.id.ll_test_sensor);
            enableSensor.setOnClickListener(this);
            testSensor.setOnClickListener(this);
            enableSensorSwitch = view.findViewById(R.id.sw_enable_sensor);
            refreshEnableSwitch();
            timeCaptureSeekBar = view.findViewById(R.id.sb_time_capture);
            numWaveSeekBar = view.findViewById(R.id.sb_num_wave);
            timeCaptureSeekBar.setOnSeekBarChangeListener(this);
            numWaveSeekBar.setOnSeekBarChangeListener(this);
            timeCaptureText = view.findViewById(R.id.tv_time_capture);
            numWaveText = view.findViewById(R.id.tv_num_wave);
            updateTimeCaptureUi();
            updateNumWaveUi();
            updateSensorLockUi();
            setupTestDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_enable_sensor:
                toggleSensorEnabled();
                updateSensorLockUi();
                break;
            case R.id.ll_test_sensor:
                // testDialog is built only when a sensor exists, which is why it is checked for
                // null.
                if (testDialog != null) {
                    testDialog.show();
                }
                break;
        }
    }

    /**
     * Progress 0 is pushed back to 1, which re-enters this method and stores 1; a positive value
     * is stored and the label, the bar and the derived field are refreshed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_time_capture) {
            if (progress > 0) {
                prefs.setTimeCaptureLockSensor(progress);
                updateTimeCaptureUi();
            } else {
                seekBar.setProgress(1);
            }
        } else if (seekBar.getId() == R.id.sb_num_wave) {
            if (progress > 0) {
                prefs.setNumWaveLockSensor(progress);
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

    private void refreshEnableSwitch() {
        enableSensorSwitch.setChecked(prefs.isEnableSensor());
    }

    private void toggleSensorEnabled() {
        prefs.setEnableSensor(!prefs.isEnableSensor());
        refreshEnableSwitch();
    }

    /**
     * Full opacity and working seek bars when sensor lock is on; half opacity and disabled seek
     * bars when it is off.
     */
    private void updateSensorLockUi() {
        float alpha = 0.5f;
        if (prefs.isEnableSensor()) {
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
        int timeCaptureLockSensor = prefs.getTimeCaptureLockSensor();
        // Milliseconds from the stored seconds. For example, 2 gives 2000.
        intervalMs = timeCaptureLockSensor * 1000;
        timeCaptureText.setText(String.format("%.2f s", (float) timeCaptureLockSensor));
        timeCaptureSeekBar.setProgress(timeCaptureLockSensor);
    }

    private void updateNumWaveUi() {
        int waveCountSensor = prefs.getNumWaveLockSensor();
        // Two sensor events per wave, matching how SensorWaveListener counts; for example 3 gives
        // 6.
        targetWaves = waveCountSensor * 2;
        numWaveText.setText(String.format("%d", waveCountSensor));
        numWaveSeekBar.setProgress(waveCountSensor);
    }

    /**
     * The dialog view is inflated without a parent and its count label is kept in testWaveText.
     * The OK button has no listener of its own; the show and cancel listeners start and stop
     * sensor reporting.
     */
    private void setupTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_test_sensor, null, false);
        testWaveText = view.findViewById(R.id.tv_num_wave_test);
        builder.setPositiveButton(R.string.ok, null);
        builder.setView(view);
        testDialog = builder.create();
        testDialog.setOnShowListener(new TestDialogShowListener(this));
        testDialog.setOnCancelListener(new TestDialogCancelListener(this));
    }

    final void updateTestWaveText() {
        if (testWaveText != null) {
            // Halves the event count and rounds an odd count down, so 5 events shows 2.
            int wave = waveCount / 2;
            testWaveText.setText(String.format("%d", wave));
        }
    }

    /**
     * Cancels any pending window reset before clearing, so a stale reset cannot fire later and
     * wipe the next attempt.
     */
    final void resetWaveCount() {
        handler.removeCallbacks(resetRunnable);
        waveCountInWindow = 0;
    }

    /**
     * Stops sensor events to the listener; an exception is printed rather than thrown, so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
