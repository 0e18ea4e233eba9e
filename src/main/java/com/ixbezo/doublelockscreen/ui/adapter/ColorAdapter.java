/*
 * Feeds the colour picker grid. Each cell is an ImageView filled with its colour, and the view's
 * background acts as the frame that marks the selected colour. setSelectedColor moves the mark and
 * asks the grid to redraw.
 */
package com.ixbezo.doublelockscreen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixbezo.doublelockscreen.R;

/**
 * Shows each colour of the picker as a swatch, framed when it is the selected one.
 */
public class ColorAdapter extends ArrayAdapter<Integer> {

    /**
     * The layout is inflated once per new cell. Its root must be an ImageView, or the cast in
     * getView fails.
     */
    private final int resource;
    private int selectedColor;

    public ColorAdapter(Context context, int resource, Integer[] colors, int selectedColor) {
        super(context, resource, colors);
        this.resource = resource;
        this.selectedColor = selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are. Both the image and the background are reset
        // below, so nothing from an earlier position stays.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        int color = getItem(position);
        view.setImageDrawable(new ColorDrawable(color));
        // The comparison is an exact int, alpha included: a selection of 0x80F44336 does not frame
        // a swatch of 0xFFF44336.
        view.setBackgroundColor(color == selectedColor
                ? ContextCompat.getColor(getContext(), R.color.selected) : Color.TRANSPARENT);
        return view;
    }
}
