package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.clean.BoostTask;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.wiget.MyWidgetIntentReceiver;
import com.zenraria.phoneboost.wiget.MyWidgetProvider;

import app.utils.AppUtils;

public class WidgetProgressCallback implements BoostTask.BoostCallback {
    public final Context context;
    public final RemoteViews remoteViews;
    public final long startRam;


    public WidgetProgressCallback(MyWidgetIntentReceiver receiver, long startRam,
                                  RemoteViews remoteViews, Context context) {
        this.startRam = startRam;
        this.remoteViews = remoteViews;
        this.context = context;
    }

    @Override
    public void onBoostFinished(boolean success, long freeRam) {
        float ram = AppUtils.getTotalMemory();
        float freeMemory = ram - startRam + freeRam;
        int progress = (int) ((double) freeMemory / ram * 100.0);

        remoteViews.setTextViewText(R.id.tvProgressWiget,
                String.format(context.getString(R.string.percent), progress));
        remoteViews.setViewVisibility(R.id.progressBarWidget, View.GONE);
        remoteViews.setViewVisibility(R.id.imgWiget, View.VISIBLE);

        MyWidgetProvider.updateWidget(context.getApplicationContext(), remoteViews);

         String message;
         if (success) {
             message = String.format(context.getString(R.string.free_ram),
                     AppUtils.formatSize(freeRam));
         } else {
             message = context.getString(R.string.device_has_been_boosted);
         }
         Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
