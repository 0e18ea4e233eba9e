/*
 * Draws each widget id it is given with the background colour from AppPreferences and a tap action
 * that opens LockActivity. The colour and the PendingIntent are built once per update and shared
 * by every id in the batch.
 */
package com.ixbezo.doublelockscreen.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixbezo.doublelockscreen.R;
import com.ixbezo.doublelockscreen.ui.activity.LockActivity;
import com.ixbezo.doublelockscreen.util.AppPreferences;

/**
 * Home-screen widget in the stored background colour. A tap locks the screen through
 * LockActivity.
 */
public class LockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int color = AppPreferences.getInstance(context).getWidgetBackgroundColor();
        // Request code 0 with FLAG_UPDATE_CURRENT makes all widgets reuse one PendingIntent
        // instead of stacking copies.
        PendingIntent lockIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, LockActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        for (int appWidgetId : appWidgetIds) {
            // Each id gets a new RemoteViews, and updateAppWidget replaces the whole widget, so
            // the colour and the click are both set every time.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_lock);
            views.setInt(R.id.tv_widget, "setBackgroundColor", color);
            views.setOnClickPendingIntent(R.id.tv_widget, lockIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
