package com.zenraria.phoneboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.PowerPlanStore;

/**
 * Fired by the battery plan's stop alarm: applies the mode chosen for outside the period, if the
 * plan is on.
 */
public class BatteryPlanStopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Same as the start receiver, but it uses the index chosen for outside the period.
        if (PowerPlanStore.getBoolean(context, "battery_plan", false)) {
            new PowerPlanStore().load(context).get(PowerPlanStore.getInt(context, "pediod_outside_index")).apply(context);
        }
    }
}
