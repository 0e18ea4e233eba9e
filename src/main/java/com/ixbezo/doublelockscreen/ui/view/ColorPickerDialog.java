/*
 * Dialog that lets the user pick one color from a grid and an opacity percentage from a seek bar,
 * starting from the values passed to the constructor. Taps and drags only change fields. OK hands
 * the whole dialog to the ColorPickerListener, which reads the result through getSelectedColor and
 * getOpacity. The views are wired in onCreate, so they exist only once the dialog has been shown.
 */
package com.ixbezo.doublelockscreen.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.ui.adapter.ColorAdapter;

public class ColorPickerDialog extends AlertDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Package-private so that ColorItemClickListener can write the tapped color here.
     */
    int selectedColor;
    private ColorPickerListener listener;
    Integer[] colors;
    private ExpandableHeightGridView colorGrid;
    private AppCompatSeekBar opacitySeekBar;
    private TextView opacityValue;
    private Button cancelButton;
    private Button okButton;
    /**
     * Updated on every progress change, whether it comes from the user or from setProgress.
     */
    private int opacity;
    private Context context;

    public ColorPickerDialog(Context context, Integer[] inputColors, int startingColor, int startingOpacity) {
        super(context);
        this.context = context;
        colors = inputColors;
        selectedColor = startingColor;
        opacity = startingOpacity;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            // OK leaves dismissing the dialog to the listener; with no listener set, the button
            // has no effect.
            case R.id.bt_ok:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        colorGrid = (ExpandableHeightGridView) findViewById(R.id.gv_color_picker);
        opacitySeekBar = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        opacityValue = (TextView) findViewById(R.id.tv_opacity_value);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        okButton = (Button) findViewById(R.id.bt_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        // setProgress runs after the listener is attached. The label is also set directly, because
        // onProgressChanged fires only when the value actually changes.
        opacitySeekBar.setProgress(opacity);
        opacityValue.setText(opacity + "%");

        final ColorAdapter adapter = new ColorAdapter(getContext(), R.layout.color_picker_item, colors, selectedColor);
        colorGrid.setAdapter(adapter);
        // The same adapter goes to the click listener so that a tap can move its highlight.
        colorGrid.setOnItemClickListener(new ColorItemClickListener(this, adapter));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        opacity = progress;
        opacityValue.setText(opacity + "%");
    }

    /**
     * Only the progress value matters, so starting and stopping a drag do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
