/*
 * Feeds the wallpaper grid with drawables looked up by name. It frames the cell whose name equals
 * selectedPath and draws empty names as grey tiles.
 */
package com.ixbezo.doublelockscreen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixbezo.doublelockscreen.R;

import java.util.ArrayList;

/**
 * Shows each wallpaper name as its drawable, framed when it is the selected one. An empty name is
 * shown as a plain tile.
 */
public class ImageAdapter extends ArrayAdapter<String> {

    private final int resource;
    /**
     * Matched with equals against the names.
     */
    private String selectedPath;

    public ImageAdapter(Context context, int resource, ArrayList<String> wallpapers, String selectedPath) {
        super(context, resource, wallpapers);
        this.resource = resource;
        this.selectedPath = selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        // Unlike ColorAdapter.setSelectedColor, this does not call notifyDataSetChanged, so the
        // grid keeps its old frame until it redraws.
        this.selectedPath = selectedPath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        String name = getItem(position);
        // Items must not be null, since isEmpty would throw. An empty entry never gets the
        // selection frame, even when selectedPath is empty too.
        if (name.isEmpty()) {
            view.setImageResource(0);
            view.setBackgroundColor(Color.LTGRAY);
        } else {
            // getIdentifier returns 0 when no drawable has that name, so the cell then shows no
            // image.
            view.setImageResource(getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
            view.setBackgroundColor(name.equals(selectedPath)
                    ? ContextCompat.getColor(getContext(), R.color.selected) : Color.TRANSPARENT);
        }
        return view;
    }
}
