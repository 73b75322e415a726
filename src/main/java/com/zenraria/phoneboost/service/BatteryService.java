/*
 * Keeps an ongoing notification that shows the battery percentage. onCreate registers
 * batteryReceiver for battery-change broadcasts, and onDestroy unregisters it. onStartCommand
 * builds a notification and a custom RemoteViews layout. Tapping the notification opens
 * MainActivity with its declared parent activities rebuilt beneath it. Each broadcast writes the
 * level into that layout and calls startForeground with the same id, which replaces the shown
 * notification. The receiver depends on the notification and notificationView fields that
 * onStartCommand assigns.
 */
package com.zenraria.phoneboost.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryService extends Service {

    public Notification notification;
    public RemoteViews notificationView;

    public BatteryService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // register receiver that tracks battery level changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver is registered on the application context. unregisterReceiver in onDestroy
        // must use that same context, or it throws IllegalArgumentException.
        getApplicationContext().registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Context context = getApplicationContext();

        Intent resultIntent = new Intent(context, MainActivity.class);

        List<Intent> parentIntents = new ArrayList<>();

        ComponentName targetActivity = new ComponentName(context, MainActivity.class);
        // insertAt is 0 because the list starts empty. Each parent found is inserted at the front,
        // so the list runs from the top ancestor down to the nearest parent. Example: if
        // MainActivity declares parent A and A declares parent B, the list goes [A], then [B, A],
        // then [B, A, MainActivity] once resultIntent is appended.
        int insertAt = parentIntents.size();

        // Walk the entire parent chain to make sure we get the top of the tree
        while (true) {
            Intent nextParent;
            try {
                // Reads the parent activity declared for targetActivity and returns null when none
                // is declared, which ends the loop.
                nextParent = NavUtils.getParentActivityIntent(context, targetActivity);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(e);
            }
            if (null == nextParent) break;
            parentIntents.add(insertAt, nextParent);
            targetActivity = nextParent.getComponent();
        }

        // Add result intent

        parentIntents.add(resultIntent);

        if (parentIntents.isEmpty())
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");

        Intent[] intentStack = parentIntents.toArray(new Intent[parentIntents.size()]);
        // Only the root intent gets the task flags, set on a copy. NEW_TASK is required when
        // starting from a non-activity context, CLEAR_TASK empties any existing task, and
        // TASK_ON_HOME puts the home screen behind the task.
        intentStack[0] = new Intent(intentStack[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // getActivities launches the whole array as a back stack, with the last intent on top.
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent and updates it.
        PendingIntent resultPendingIntent = PendingIntent.getActivities(context, 0,
                intentStack, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);

        String appName = context.getString(R.string.app_name);

        //NOTIFICATION---------------------------------------------------------------------
        notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_battery);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(context);
        noBuilder.setSmallIcon(R.drawable.logo);
        noBuilder.setContentIntent(resultPendingIntent);
        noBuilder.setContentTitle(appName);
        notification = noBuilder.build();

        // Clicks on the layout's root view send a broadcast with this action, not the activity
        // intent set on the builder.
        notificationView.setOnClickPendingIntent(R.id.viewMainNotification,
                PendingIntent.getBroadcast(context, 0, new Intent("com.battery.main"),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // With START_STICKY, the system recreates the service after killing it and may pass a null
        // intent; the intent is not read here.
        return Service.START_STICKY;
    }

    // updates the foreground notification with the current battery level
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // The float division keeps fractions before the cast truncates. Level 45 at scale 100
            // gives 45, and level 150 at scale 200 gives 75.
            int batteryLevel = (int) ((float) level / scale * 100.0f);

            if (batteryLevel > 100)
                batteryLevel = 100;

            //NOTIFICATION-------------------------------------------------------------------
            notificationView.setTextViewText(R.id.tvPercentageNotification, String.valueOf(batteryLevel));
            notificationView.setProgressBar(R.id.progressBarBatteryNotification, 100, batteryLevel, false);
            notification.contentView = notificationView;
            // Setting the ongoing flag keeps the notification from being swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // The same id on every call updates the one notification rather than posting new ones.
            startForeground(1111, notification);
        }
    };

}
