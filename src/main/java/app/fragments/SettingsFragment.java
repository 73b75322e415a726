/*
 * Builds the settings page. Each row is a LinearLayout whose click is routed through onClick.
 * Toggle rows forward the click to their checkbox with performClick, so the checkbox's change
 * listener does the saving and any side effects. onCreateView finds the views. onActivityCreated
 * then restores four flags from PowerPlanStore, sets each checkbox and label color, and attaches
 * the change listeners only after that, so the restore does not fire them. The other rows open the
 * white list page, a widget help dialog, the overlay permission screen, the rating page or a share
 * sheet.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import app.utils.AppUtils;
import app.prefs.PowerPlanStore;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are assigned in onCreateView; the tint methods and the change listeners use them
     * afterwards.
     */
    public CheckBox checkboxFloating, checkboxBatteryPercent, checkboxAutoBoost, checkboxFullyBattery;
    public TextView tvAutoBoost, tvFloatingBooster, tvBatteryPercent, tvFully;

    /**
     * Elapsed-realtime milliseconds of the last widget-dialog tap that was accepted; onClick
     * compares new taps against it.
     */
    public long lastClickTime = 0L;

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again each time the page returns to the front.
        showPage(getString(R.string.action_settings), MainActivity.PageType.TYPE_CLEAN);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.viewAutoBoost:
                // Toggling the checkbox fires its change listener, which was attached in
                // onActivityCreated.
                checkboxAutoBoost.performClick();
                break;

            case R.id.viewWhiteList:
                WhiteListFragment2 fragment = new WhiteListFragment2();
                ((MainActivity) getActivity()).addFragment(fragment, false);
                break;

            case R.id.viewBoostWidget:
                // ignore repeated taps within 1.5 seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L)
                    return;

                // Ignored taps do not update this time, so the window counts from the last
                // accepted tap. For example, taps at 10,000 ms and 11,000 ms open only one dialog,
                // and a tap at 11,600 ms opens the next one.
                lastClickTime = SystemClock.elapsedRealtime();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.logo);
                builder.setTitle(getString(R.string.title_home_wiget));
                builder.setMessage(getString(R.string.description_home_wiget));
                builder.setPositiveButton(getString(R.string.got_it), new DismissClickListener(SettingsFragment.this));

                builder.create().show();
                break;
            case R.id.viewFloatingBooster:
                // Without overlay permission, the tap opens the system screen for granting it and
                // does not toggle the checkbox. The user must tap again after returning.
                if (!Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                } else {
                    checkboxFloating.performClick();
                }
                break;
            case R.id.viewBatteryPercent:
                checkboxBatteryPercent.performClick();
                break;
            case R.id.viewFully:
                checkboxFullyBattery.performClick();
                break;
            case R.id.viewRate:
                AppUtils.rateApp(getActivity());
                break;
            case R.id.viewShare:
                Context context = getActivity();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The shared text is this app's store listing link, built from its package name.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                share.setType("text/plain");
                context.startActivity(share);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All four flags default to false when nothing has been saved yet.
        boolean isAutoBoost = PowerPlanStore.getBoolean(getActivity(), "auto_boost", false);
        checkboxAutoBoost.setChecked(isAutoBoost);
        setAutoBoostTint(isAutoBoost);

        boolean isFloatingBooster = PowerPlanStore.getBoolean(getActivity(), "floating_booster", false);
        checkboxFloating.setChecked(isFloatingBooster);
        setFloatingTint(isFloatingBooster);

        boolean isEnableBatteryPercent = PowerPlanStore.getBoolean(getActivity(), "battery_percent", false);
        checkboxBatteryPercent.setChecked(isEnableBatteryPercent);
        setBatteryPercentTint(isEnableBatteryPercent);

        boolean isEnableBatteryFully = PowerPlanStore.getBoolean(getActivity(), "fully_battery", false);
        checkboxFullyBattery.setChecked(isEnableBatteryFully);
        setFullyTint(isEnableBatteryFully);


        // The listeners are attached after setChecked, so restoring the saved state triggers no
        // saving and starts no service.
        checkboxAutoBoost.setOnCheckedChangeListener(new AutoBoostListener(this));
        checkboxFloating.setOnCheckedChangeListener(new FloatingBoosterListener(this));
        checkboxBatteryPercent.setOnCheckedChangeListener(new BatteryToggleListener(this));
        checkboxFullyBattery.setOnCheckedChangeListener(new FullBatteryToggleListener(this));



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        LinearLayout viewAutoBoost = view.findViewById(R.id.viewAutoBoost);
        LinearLayout viewWhiteList = view.findViewById(R.id.viewWhiteList);
        LinearLayout viewBoostWidget = view.findViewById(R.id.viewBoostWidget);
        LinearLayout viewFloatingBooster = view.findViewById(R.id.viewFloatingBooster);
        LinearLayout viewBatteryPercent = view.findViewById(R.id.viewBatteryPercent);
        LinearLayout viewFully = view.findViewById(R.id.viewFully);
        LinearLayout viewRate = view.findViewById(R.id.viewRate);
        LinearLayout viewShare = view.findViewById(R.id.viewShare);

        checkboxAutoBoost = view.findViewById(R.id.checkboxAutoBoost);
        checkboxFloating = view.findViewById(R.id.checkboxFloating);
        checkboxBatteryPercent = view.findViewById(R.id.checkboxBatteryPercent);
        checkboxFullyBattery = view.findViewById(R.id.checkboxFullyBattery);
        tvAutoBoost = view.findViewById(R.id.tvAutoBoost);
        tvFloatingBooster = view.findViewById(R.id.tvFloatingBooster);
        tvBatteryPercent = view.findViewById(R.id.tvBatteryPercent);
        tvFully = view.findViewById(R.id.tvFully);

        // Every row uses this fragment's onClick, which tells the rows apart by view id.
        viewAutoBoost.setOnClickListener(this);
        viewWhiteList.setOnClickListener(this);
        viewBoostWidget.setOnClickListener(this);
        viewFloatingBooster.setOnClickListener(this);
        viewBatteryPercent.setOnClickListener(this);
        viewFully.setOnClickListener(this);
        viewRate.setOnClickListener(this);
        viewShare.setOnClickListener(this);


        return view;
    }

    /**
     * Each of the four tint methods colors its label black when checked and grey_500 when not.
     * They are called on restore and by the change listeners.
     */
    public final void setAutoBoostTint(boolean isChecked) {
        if (isChecked) tvAutoBoost.setTextColor(ContextCompat.getColor(getActivity(), (R.color.black)));
        else tvAutoBoost.setTextColor(ContextCompat.getColor(getActivity(), (R.color.grey_500)));
    }

    public final void setBatteryPercentTint(boolean isChecked) {
        if (isChecked) tvBatteryPercent.setTextColor(ContextCompat.getColor(getActivity(), (R.color.black)));
        else tvBatteryPercent.setTextColor(ContextCompat.getColor(getActivity(), (R.color.grey_500)));
    }

    public final void setFloatingTint(boolean isChecked) {
        if (isChecked) tvFloatingBooster.setTextColor(ContextCompat.getColor(getActivity(), (R.color.black)));
        else tvFloatingBooster.setTextColor(ContextCompat.getColor(getActivity(), (R.color.grey_500)));
    }

    public final void setFullyTint(boolean isChecked) {
        if (isChecked) tvFully.setTextColor(ContextCompat.getColor(getActivity(), (R.color.black)));
        else tvFully.setTextColor(ContextCompat.getColor(getActivity(), (R.color.grey_500)));
    }
}
