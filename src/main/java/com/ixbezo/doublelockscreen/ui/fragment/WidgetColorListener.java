/*
 * Saves the color picked for the home screen widget background and sends an update to the lock
 * widget provider for its widgets.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;

import com.ixbezo.doublelockscreen.provider.LockWidgetProvider;
import com.ixbezo.doublelockscreen.ui.view.ColorPickerDialog;
import com.ixbezo.doublelockscreen.ui.view.ColorPickerListener;

class WidgetColorListener implements ColorPickerListener {

    final GeneralSettingsFragment fragment;

    WidgetColorListener(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(ColorPickerDialog dialog) {
        int newColor = dialog.getSelectedColor();
        float newOpacity = dialog.getOpacity();
        // Turns the 0 to 100 opacity back into an alpha byte, rounding by adding 0.5: 50 gives 50
        // * 255 / 100 = 127.5, plus 0.5 is 128, the value the dialog started from.
        int intOpacity = (int) (newOpacity * 255f / 100f + .5f);
        int newBackgroundColor = Color.argb(intOpacity, Color.red(newColor), Color.green(newColor), Color.blue(newColor));
        fragment.prefs.setWidgetBackgroundColor(newBackgroundColor);

        // An explicit APPWIDGET_UPDATE broadcast to LockWidgetProvider carries all of its current
        // widget ids, so the provider receives an update covering each one.
        Intent intent = new Intent(fragment.getContext(), LockWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager mgr = AppWidgetManager.getInstance(fragment.context);
        int[] ids = mgr.getAppWidgetIds(new ComponentName(fragment.context, LockWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        fragment.getContext().sendBroadcast(intent);
        dialog.dismiss();
    }
}
