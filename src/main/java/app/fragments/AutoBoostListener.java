/*
 * Reacts to the auto boost switch. It updates the owner's tint, stores the new state under the
 * "auto_boost" preference, then starts AutoBoostService when switched on and stops it when
 * switched off, so the service follows the switch.
 */
package app.fragments;

import android.content.Intent;
import android.widget.CompoundButton;

import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.service.AutoBoostService;

public class AutoBoostListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment owner;

    public AutoBoostListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setAutoBoostTint(isChecked);
        PowerPlanStore.putBoolean(owner.getActivity(), "auto_boost", isChecked);
        if (isChecked) {
            owner.getActivity().startService(new Intent(owner.getActivity(), AutoBoostService.class));
        } else {
            // Stopping a service that is not running has no effect, so switching off works whether
            // or not it was started.
            owner.getActivity().stopService(new Intent(owner.getActivity(), AutoBoostService.class));
        }
    }
}
