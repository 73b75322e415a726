/*
 * Reacts to the floating booster switch. It updates the owner's tint, stores the state under
 * "floating_booster", then starts ChatHeadService when switched on and stops it when switched off,
 * so the floating head follows the switch.
 */
package app.fragments;

import android.content.Intent;
import android.widget.CompoundButton;

import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.service.ChatHeadService;

public class FloatingBoosterListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment owner;

    public FloatingBoosterListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setFloatingTint(isChecked);
        PowerPlanStore.putBoolean(owner.getActivity(), "floating_booster", isChecked);
        if (isChecked) {
            owner.getActivity().startService(new Intent(owner.getActivity(), ChatHeadService.class));
        } else {
            // Stopping a service that is not running has no effect, so switching off works whether
            // or not the head was shown.
            owner.getActivity().stopService(new Intent(owner.getActivity(), ChatHeadService.class));
        }
    }
}
