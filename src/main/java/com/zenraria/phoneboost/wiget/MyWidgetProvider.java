/*
 * Fills the boost widget with the percentage of memory currently available, and attaches a click
 * that broadcasts to MyWidgetIntentReceiver. updateWidget is shared with that receiver, so every
 * refresh also attaches the click again.
 */
package com.zenraria.phoneboost.wiget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.utils.AppUtils;

import com.zenraria.phoneboost.R;

/**
 * The home widget: the free share of memory, and a tap that boosts.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_boost);
        // Available over total times 100, truncated to int: 1.5 GB free of 4 GB gives 37.
        remoteViews.setTextViewText(R.id.tvProgressWiget, String.format(context.getString(R.string.percent),
                (int) ((double) memInfo.availMem / AppUtils.getTotalMemory() * 100.0)));
        updateWidget(context, remoteViews);
    }

    /**
     * Shows the views on every widget of this app, with the tap that boosts.
     */
    public static void updateWidget(Context context, RemoteViews remoteViews) {
        // Request code 0 and the same explicit intent give the same PendingIntent on every call;
        // it is marked immutable.
        remoteViews.setOnClickPendingIntent(R.id.viewWidget, PendingIntent.getBroadcast(context, 0,
                new Intent(context, MyWidgetIntentReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        // Updates all instances of this provider through its ComponentName rather than the ids
        // passed to onUpdate.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, MyWidgetProvider.class), remoteViews);
    }
}
