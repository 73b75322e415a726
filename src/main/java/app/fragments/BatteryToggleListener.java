/*
 * Handles the battery-percent checkbox on the settings page. It recolors the row label, saves the
 * choice under "battery_percent" through PowerPlanStore, and starts or stops BatteryService to
 * match.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.zenraria.phoneboost.service.BatteryService;

import app.prefs.PowerPlanStore;

/**
 *  Battery percent toggle listener.
 */

public class BatteryToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment settings;

    public BatteryToggleListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setBatteryPercentTint(isChecked);
        PowerPlanStore.putBoolean(
                settings.getActivity(),
                "battery_percent",
                isChecked
        );
        Activity activity = settings.getActivity();
        // Starting a service that is already running does not create a second instance, and
        // stopping one that is not running does nothing.
        if (isChecked) {
            activity.startService(new Intent(settings.getActivity(), BatteryService.class));
        } else {
            activity.stopService(new Intent(settings.getActivity(), BatteryService.class));
        }
    }
}
