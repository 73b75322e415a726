/*
 * Handles a tap on the home widget: it swaps the widget image for a progress bar on every
 * instance, measures used memory as total minus available, and starts a BoostTask whose
 * WidgetProgressCallback gets that figure, the same RemoteViews and the context.
 */
package com.zenraria.phoneboost.wiget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.clean.BoostTask;
import app.utils.AppUtils;
import app.widget.WidgetProgressCallback;

import com.zenraria.phoneboost.R;

/**
 * The widget's tap: shows the progress bar and boosts; WidgetProgressCallback shows the result.
 */
public class MyWidgetIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_boost);
        remoteViews.setViewVisibility(R.id.progressBarWidget, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imgWiget, View.GONE);
        // Pushed before the task starts so the progress bar is showing while it runs.
        MyWidgetProvider.updateWidget(context, remoteViews);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        long usedRam = AppUtils.getTotalMemory() - memInfo.availMem;
        new BoostTask(context, true, new WidgetProgressCallback(this, usedRam, remoteViews, context)).execute();
    }
}
