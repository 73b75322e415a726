/*
 * Handles the full-battery checkbox on the settings page. It recolors the row label through
 * setFullyTint and saves the state under "fully_battery", which SettingsFragment reads back when
 * the page is created. Unlike the battery-percent listener, it starts no service.
 */
package app.fragments;

import android.widget.CompoundButton;

import app.prefs.PowerPlanStore;

/**
 * Fully charged battery toggle listener.
 */

public class FullBatteryToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment settings;

    public FullBatteryToggleListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setFullyTint(isChecked);
        PowerPlanStore.putBoolean(
                settings.getActivity(),
                "fully_battery",
                isChecked
        );
    }
}
