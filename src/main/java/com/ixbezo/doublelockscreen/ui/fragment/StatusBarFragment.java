/*
 * Runs the status bar overlay settings page: an enable switch, a position chooser and a width seek
 * bar, each backed by AppPreferences. On newer Android versions, enabling needs the draw-over-apps
 * permission. A tap without it opens the system permission screen, and the toggle happens in
 * onActivityResult once permission is granted. PositionDialogListener and WidthSeekBarListener
 * write through the package-private prefs, positionText and positionNames fields and call
 * updateDescription.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.service.FeatureService;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

public class StatusBarFragment extends Fragment implements View.OnClickListener {

    private SwitchCompat enableSwitch;
    private AppCompatSeekBar widthSeekBar;
    TextView positionText;
    /**
     * Display names indexed by the stored overlay position, loaded from the list_position array in
     * onViewCreated.
     */
    String[] positionNames;
    private TextView descriptionText;
    AppPreferences prefs;
    LinearLayout positionLayout, widthLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status_bar, container, false);
    }

    /**
     * updateDescription and the position label index positionNames, so it is loaded first. The
     * width listener is attached after setProgress, so restoring the stored width does not write
     * it back.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = AppPreferences.getInstance(getContext());
        positionNames = getResources().getStringArray(R.array.list_position);
        LinearLayout toggleStatusBarEnabled = view.findViewById(R.id.ll_enable_status_bar);
        positionLayout = view.findViewById(R.id.ll_status_bar_position);
        widthLayout = view.findViewById(R.id.ll_status_bar_width);
        toggleStatusBarEnabled.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        enableSwitch = view.findViewById(R.id.sw_enable_status_bar);
        widthSeekBar = view.findViewById(R.id.sb_status_bar_width);
        positionText = view.findViewById(R.id.tv_status_bar_position);
        descriptionText = view.findViewById(R.id.tv_desc_enable_status_bar);
        refreshEnableSwitch();
        updateDescription();
        positionText.setText(positionNames[prefs.getStatusBarOverlayPosition()]);
        widthSeekBar.setProgress(prefs.getStatusBarOverlayWidth());
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener(this));
        updateStatusBarUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_status_bar_position:
                int position = prefs.getStatusBarOverlayPosition();
                showPositionDialog(positionNames, position, new PositionDialogListener(this));
                break;
            case R.id.ll_enable_status_bar:
                // SDK above LOLLIPOP_MR1 means Android 6.0 or later, where overlays need a runtime
                // permission; older versions toggle at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!Settings.canDrawOverlays(getContext())) {
                        requestOverlayPermission();
                    } else {
                        toggleStatusBarEnabled();
                        updateStatusBarUi();
                    }
                } else {
                    toggleStatusBarEnabled();
                    updateStatusBarUi();
                }
                break;
        }
    }

    /**
     * Single-choice list with the current position checked; the listener gets the tapped index and
     * dismisses the dialog itself.
     */
    private void showPositionDialog(String[] choices, int checkedItem, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(choices, checkedItem, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The width row is never clickable. When the overlay is off, the position row stops taking
     * taps, the seek bar is disabled and both rows drop to half opacity.
     */
    private void updateStatusBarUi() {
        widthLayout.setClickable(false);
        float alpha = 0.5f;
        boolean enableStatusBar = prefs.isEnableStatusBar();
        if (enableStatusBar) {
            positionLayout.setClickable(true);
            widthSeekBar.setEnabled(true);
            alpha = 1f;
        } else {
            positionLayout.setClickable(false);
            widthSeekBar.setEnabled(false);
        }
        ScreenUtils.setViewAlpha(positionLayout, alpha);
        ScreenUtils.setViewAlpha(widthLayout, alpha);
    }

    /**
     * Builds the phrase put into desc_status_bar: for positions 0 to 2 it is the lowercased name
     * plus a trailing space, and for any other value it is an empty string, so the sentence has no
     * position word.
     */
    final void updateDescription() {
        int overlayPosition = prefs.getStatusBarOverlayPosition();
        String position = "";
        if (overlayPosition < 3 && overlayPosition >= 0) {
            position += positionNames[overlayPosition].toLowerCase() + " ";
        }
        descriptionText.setText(String.format(getString(R.string.desc_status_bar), position));
    }

    private void refreshEnableSwitch() {
        enableSwitch.setChecked(prefs.isEnableStatusBar());
    }

    private void toggleStatusBarEnabled() {
        prefs.setEnableStatusBar(!prefs.isEnableStatusBar());
        refreshEnableSwitch();
    }

    /**
     * Opens the system screen for this app's overlay permission with request code 1, which
     * onActivityResult checks for.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        //if the draw over permission is not available open the settings screen
        //to grant the permission.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName()));
        startActivityForResult(intent, 1);
    }

    /**
     * The result code is ignored and the permission is checked directly. When it is granted, the
     * flag is saved, FeatureService is started and the overlay is toggled as the tap asked;
     * otherwise only the denied flag is saved.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(getContext())) {
                prefs.setAllowDrawOverlays(true);
                getContext().startService(new Intent(getContext(), FeatureService.class));
                toggleStatusBarEnabled();
                updateStatusBarUi();
            } else {
                prefs.setAllowDrawOverlays(false);
            }
        }
    }
}
