/*
 * Runs a memory boost about every ten minutes for as long as the service lives. A Timer thread
 * fires BoostTask at a fixed rate, starting at once. The task only posts a message to
 * boostHandler, and that handler was created with the thread running the service, so the boost and
 * its Toast run on that thread. The first message just sets armed, so the first real boost comes
 * one period after creation. onDestroy cancels the timer and clears armed.
 */
package com.zenraria.phoneboost.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import app.utils.AppUtils;

import com.zenraria.phoneboost.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoBoostService extends Service {
    public boolean armed = false;
    public Timer timer = new Timer();

    public AutoBoostService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A delay of 0 makes the first tick arrive at once; the handler uses it only to arm. After
        // that, ticks come every 600000 ms.
        timer.scheduleAtFixedRate(new BoostTask(), 0, 600000L); //10 mins
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        armed = false;
    }

    public class BoostTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer's own background thread. The UI work is passed to the handler
            // rather than done here.
            boostHandler.sendEmptyMessage(0);
        }
    }

    // the first tick only arms the service, later ticks run a boost
    public final Handler boostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (armed) {
                new app.clean.BoostTask(getApplicationContext(), true, new app.clean.BoostTask.BoostCallback() {
                    @Override
                    public void onBoostFinished(boolean success, long size) {
                        // A success reports the freed size, formatted by AppUtils. A failure shows
                        // a fixed text instead.
                        String message = "";
                        if (success) {
                            message = String.format(
                                    getApplicationContext().getString(R.string.free_ram),
                                    (AppUtils.formatSize(size)));
                        } else {
                            message = getApplicationContext().getString(R.string.device_has_been_boosted);
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }).execute();
            } else {
                armed = true;
            }
        }
    };
}
