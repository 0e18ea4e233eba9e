/*
 * Applies a tap on the color grid to both the dialog's selectedColor and the adapter's highlight.
 * The position is used as an index into the dialog's colors array, which the adapter was also
 * built from.
 */
package com.ixbezo.doublelockscreen.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixbezo.doublelockscreen.ui.adapter.ColorAdapter;

class ColorItemClickListener implements AdapterView.OnItemClickListener {

    final ColorPickerDialog dialog;
    final ColorAdapter adapter;

    ColorItemClickListener(ColorPickerDialog dialog, ColorAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.selectedColor = dialog.colors[position];
        adapter.setSelectedColor(dialog.colors[position]);
    }
}
