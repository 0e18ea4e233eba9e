/*
 * Shows a grid of built-in background names and opens the system screen for choosing a live
 * wallpaper. onViewCreated has to run first, because it sets context, store and adapter, which the
 * other methods and both click listeners read. onActivityResult acts only on request code 2: it
 * turns a picked image into a screen-sized private PNG and records its file name in the store.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.ui.adapter.ImageAdapter;
import com.ixbezo.doublelockscreen.ui.view.ExpandableHeightGridView;
import com.ixbezo.doublelockscreen.util.AppPreferences;
import com.ixbezo.doublelockscreen.util.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    AppPreferences store;
    ImageAdapter adapter;
    /**
     * Refilled in place and never replaced, so the object given to ImageAdapter and indexed by
     * BackgroundItemClickListener is always this same list.
     */
    ArrayList<String> wallpapers = new ArrayList<>();
    private Context context;

    private ExpandableHeightGridView gridView;

    /**
     * Resets the list to eight fixed names plus one trailing entry, which is the grid cell the
     * click listener never selects.
     */
    private void refreshBackgrounds() {
        wallpapers.clear();
        wallpapers.add("background_1");
        wallpapers.add("background_2");
        wallpapers.add("background_3");
        wallpapers.add("background_4");
        wallpapers.add("background_5");
        wallpapers.add("background_6");
        wallpapers.add("background_7");
        wallpapers.add("background_8");
        wallpapers.add("");
        adapter.notifyDataSetChanged();

    }

    /**
     * Tries three intents in order, each catch falling back to the next: the preview for this
     * app's own live wallpaper service, then the general live-wallpaper chooser, then a custom
     * CHANGE_WALLPAPER action. If no activity handles any of them, a long toast is shown.
     */
    final void openWallpaperChooser() {
        try {
            // The service name is built from the runtime package name, so it points at this app's
            // own LockWallpaperService.
            ComponentName componentName = new ComponentName(
                    context.getPackageName(), context.getPackageName() + ".service.LockWallpaperService");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            // Request code 1 has no case in onActivityResult, so whatever the chooser returns is
            // not acted on.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e1) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(context,
                            getString(R.string.desc_open_set_wallpaper), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Asks the content provider for the file-system path of the picked image
                    // through the DATA column, which the decode step needs.
                    Cursor cursor = context.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();

                    // getRealMetrics exists from API 17, the first level above JELLY_BEAN, and
                    // reports the full display including system bar areas; older levels use
                    // getMetrics.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        wm.getDefaultDisplay().getRealMetrics(metrics);
                    } else {
                        wm.getDefaultDisplay().getMetrics(metrics);
                    }
					
					Bitmap bitmap = BitmapUtils.decodeSampledFile(filePath, metrics.widthPixels, metrics.heightPixels);
                    // A provider that reports no file path gives no bitmap, and nothing is saved.
                    if (bitmap == null) break;

                    // Taking the larger ratio makes the image cover the screen in both directions,
                    // possibly overhanging on one side. For a 1080x1920 screen and a 540x720
                    // bitmap, sx is 2.0 and sy is about 2.667, which gives 1440x1920.
                    float sx = (float) metrics.widthPixels / bitmap.getWidth();
                    float sy = (float) metrics.heightPixels / bitmap.getHeight();
                    float scale = Math.max(sx, sy);
                    // Adding 0.5 before the int cast rounds each side to the nearest pixel instead
                    // of truncating it.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale + 0.5f),
                            (int) (bitmap.getHeight() * scale + 0.5f), false);
                    String filename = System.currentTimeMillis() + ".png";
                    FileOutputStream output;
                    try {
                        output = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.close();
                        // getNumWallpaper serves as the next free slot: the name is written there
                        // before the count is raised, and neither step runs if writing the file
                        // throws.
                        store.setWallpaper(store.getNumWallpaper(), filename);
                        store.setNumWallpaper(store.getNumWallpaper() + 1);
                        refreshBackgrounds();
                    } catch (FileNotFoundException e) {
                        Log.d("TAG", "file not found");
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.d("TAG", "io exception");
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        store = AppPreferences.getInstance(context);
        view.findViewById(R.id.ll_set_wallpaper).setOnClickListener(new SetWallpaperClickListener(this));
        gridView = view.findViewById(R.id.gv_wallpaper);
        // Lets the grid measure to the height of all its rows instead of scrolling on its own.
        gridView.setExpanded(true);
        adapter = new ImageAdapter(getContext(), R.layout.grid_picture_item, wallpapers, store.getActiveWallpaper());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new BackgroundItemClickListener(this));
        // Filled only after the adapter is attached, so the notifyDataSetChanged call in
        // refreshBackgrounds reaches this grid.
        refreshBackgrounds();
    }

}
