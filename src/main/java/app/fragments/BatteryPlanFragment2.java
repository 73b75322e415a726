/*
 * Runs the screen for a timed battery plan: an on/off switch, a start and stop time, and a mode
 * for inside and outside that period. onCreate loads the saved flag, times and mode labels into
 * fields. onCreateView binds the views and listeners, and onActivityCreated copies the loaded
 * values into the text views. Taps go through onClick to a time picker or a mode dialog, and each
 * of these updates the screen and storage together. Saving a time also sets a one-shot alarm that
 * broadcasts to the start or stop receiver.
 */
package app.fragments;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.receiver.BatteryPlanStartReceiver;
import com.zenraria.phoneboost.receiver.BatteryPlanStopReceiver;

import app.prefs.PowerPlanStore;

import java.util.Calendar;

public class BatteryPlanFragment2 extends BaseFragment implements View.OnClickListener {
    public SwitchCompat mainSwitch;
    public TextView startTimeText;
    public TextView stopTimeText;
    public TextView modeText;
    public TextView modePeriodText;
    public TextView batterySaverTypeText;
    public TextView batterySaverPeriodText;
    public LinearLayout modeLayout;
    public LinearLayout outsideModeLayout;

    /**
     * Read in onCreate only to set the switch's first state; later toggles go to storage, not to
     * this field.
     */
    public boolean batteryPlanEnabled;
    /**
     * Mode labels read in onCreate; the mode dialog updates the text views and storage but leaves
     * these fields as they were loaded.
     */
    public String insideMode;
    public String outsideMode;

    /**
     * Hours and minutes in 24-hour form as the TimePicker returns them; the picker's save handler
     * keeps them in step with storage and the time texts.
     */
    public int startHour;
    public int startMinute;
    public int stopHour;
    public int stopMinute;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.batteryPlanEnabled = PowerPlanStore.getBoolean(getActivity(), "battery_plan", false);
        this.startHour = PowerPlanStore.getInt(getActivity(), "time_start_hour");
        this.startMinute = PowerPlanStore.getInt(getActivity(), "time_start_minute");
        this.stopHour = PowerPlanStore.getInt(getActivity(), "time_stop_hour");
        // The stop-minute key ends in "minutes", unlike "time_start_minute"; it must match the key
        // the picker's save handler writes.
        this.stopMinute = PowerPlanStore.getInt(getActivity(), "time_stop_minutes");

        SharedPreferences preferences = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // With no stored label, the super-saving label is shown, which agrees with index 0 written
        // just below.
        this.insideMode = preferences.getString("pediod", getString(R.string.super_saving));

        // The index is written as 0 only until a pick in showModeDialog stores the label and its
        // index together.
        if (!preferences.contains("pediod")) {
            PowerPlanStore.putInt(getActivity(), "pediod_index", 0);
        }
        this.outsideMode = preferences.getString("pediod_outside", getString(R.string.normal));

        // Same rule for the outside mode, whose index is 1 until a pick.
        if (!preferences.contains("pediod_outside")) {
            PowerPlanStore.putInt(getActivity(), "pediod_outside_index", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the battery plan title and page type through BaseFragment each time the screen
        // resumes.
        showPage(getString(R.string.battery_plan), MainActivity.PageType.TYPE_CLEAN);
    }

    /**
     * Mode 0 edits the inside-period setting (the "pediod" keys) and any other value edits the
     * outside one. A pick shows the label, stores it in MyPreferences, and stores its position
     * among super saving, normal and custom as 0, 1 or 2 in PowerPlanStore.
     */
    public final void showModeDialog(final int mode) {
        final String[] items = new String[]{getString(R.string.super_saving), getString(R.string.normal), getString(R.string.custom)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_mode));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mode == 0) {
                    BatteryPlanFragment2.this.batterySaverTypeText.setText(items[which]);
                    Context context = BatteryPlanFragment2.this.getActivity();
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
                    editor.putString("pediod", items[which]);
                    editor.apply();
                    // The index comes from comparing labels rather than from which; with the items
                    // in this order the two agree. For example, which 2 is the custom label and
                    // stores index 2.
                    if (!items[which].equals(BatteryPlanFragment2.this.getString(R.string.super_saving))) {
                        if (items[which].equals(BatteryPlanFragment2.this.getString(R.string.normal))) {
                            PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_index", 1);
                        } else if (items[which].equals(BatteryPlanFragment2.this.getString(R.string.custom))) {
                            PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_index", 2);
                        }
                    } else {
                        PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_index", 0);
                    }
                } else {
                    // Outside branch: same steps as above, but on the period text and the
                    // "pediod_outside" keys.
                    BatteryPlanFragment2.this.batterySaverPeriodText.setText(items[which]);
                    Context context = BatteryPlanFragment2.this.getActivity();
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
                    editor.putString("pediod_outside", items[which]);
                    editor.apply();
                    if (!items[which].equals(BatteryPlanFragment2.this.getString(R.string.super_saving))) {
                        if (items[which].equals(BatteryPlanFragment2.this.getString(R.string.normal))) {
                            PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_outside_index", 1);
                        } else if (items[which].equals(BatteryPlanFragment2.this.getString(R.string.custom))) {
                            PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_outside_index", 2);
                        }
                    } else {
                        PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "pediod_outside_index", 0);
                    }
                }
                // The list dialog closes right after a pick, so each pick makes exactly one write
                // of the label and one of the index.
                dialog.dismiss();
            }
        };
        builder.setItems(items, listener);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        // This comes after show() so the window exists when the layout is applied.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the views from the values read in onCreate, so onCreate must run before this.
        setStartTimeText(this.startHour, this.startMinute);
        setStopTimeText(this.stopHour, this.stopMinute);
        this.batterySaverTypeText.setText(this.insideMode);
        this.batterySaverPeriodText.setText(this.outsideMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_alarm_battery, container, false);

        LinearLayout switchView = rootView.findViewById(R.id.viewSwitch);
        modeLayout = rootView.findViewById(R.id.viewPediod);
        outsideModeLayout = rootView.findViewById(R.id.viewPeriodOutside);

        this.startTimeText = rootView.findViewById(R.id.tvTimeStart);
        this.stopTimeText = rootView.findViewById(R.id.tvTimeStop);
        modeText = rootView.findViewById(R.id.tvModeToUse);
        modePeriodText = rootView.findViewById(R.id.tvModeToUsePeriod);
        this.batterySaverTypeText = rootView.findViewById(R.id.tvTypeBatterySaver);
        this.batterySaverPeriodText = rootView.findViewById(R.id.tvTypeBatterySaverPeriod);

        this.mainSwitch = rootView.findViewById(R.id.switchMain);
        // The checked state is set before the listener is attached, so this first setChecked is
        // not written back to storage.
        mainSwitch.setChecked(this.batteryPlanEnabled);
        // Greys out or enables the other controls to match the saved flag before any tap.
        setControlsEnabled(this.batteryPlanEnabled);
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every toggle is stored at once and enables or disables the time and mode
                // controls.
                PowerPlanStore.putBoolean(BatteryPlanFragment2.this.getActivity(), "battery_plan", isChecked);
                BatteryPlanFragment2.this.setControlsEnabled(isChecked);
            }
        });
        this.startTimeText.setOnClickListener(this);
        this.stopTimeText.setOnClickListener(this);
        // A tap anywhere on the switch row is routed through onClick to the switch itself.
        switchView.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        outsideModeLayout.setOnClickListener(this);
        return rootView;
    }

    // type 1 picks the start time, any other value the stop time
    public final void showTimePicker(final int type, int hour, int minute) {
        // A plain Dialog with a custom layout, not an AlertDialog, so its own cancel and save
        // texts do the work.
        final Dialog dialog = new Dialog(getActivity());
        // The no-title window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time);

        final TimePicker timePicker = dialog.findViewById(R.id.timePicker);
        // The picker opens at the time currently held in the fields, not at the time of day.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        dialog.findViewById(R.id.tvCancelBattery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvSaveBattery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gives a 24-hour value, for example 19 for 7 PM, whatever its display
                // mode.
                int currentHour = timePicker.getCurrentHour();
                int currentMinute = timePicker.getCurrentMinute();

                if (type == 1) {
                    BatteryPlanFragment2.this.startHour = currentHour;
                    BatteryPlanFragment2.this.startMinute = currentMinute;
                    BatteryPlanFragment2.this.setStartTimeText(currentHour, currentMinute);
                    PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "time_start_hour", currentHour);
                    PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "time_start_minute", currentMinute);
                    Context context = BatteryPlanFragment2.this.getActivity();
                    // Request code 0 with an explicit intent for the start receiver. A later start
                    // save builds a matching PendingIntent, so AlarmManager.set replaces the
                    // earlier start alarm rather than adding a second one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, BatteryPlanStartReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // The seconds and millis stay those of now; a time already past today falls
                    // on tomorrow's date.
                    calendar.set(Calendar.HOUR_OF_DAY, BatteryPlanFragment2.this.startHour);
                    calendar.set(Calendar.MINUTE, BatteryPlanFragment2.this.startMinute);
                    // For example, at 22:30 a start of 07:00 gives today's 07:00, which is past,
                    // so the alarm moves to tomorrow at 07:00.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    // RTC does not wake a sleeping device, so delivery can wait until it wakes;
                    // set fires once, not every day.
                    alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    BatteryPlanFragment2.this.stopHour = currentHour;
                    BatteryPlanFragment2.this.stopMinute = currentMinute;
                    BatteryPlanFragment2.this.setStopTimeText(currentHour, currentMinute);
                    PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "time_stop_hour", currentHour);
                    PowerPlanStore.putInt(BatteryPlanFragment2.this.getActivity(), "time_stop_minutes", currentMinute);
                    Context context = BatteryPlanFragment2.this.getActivity();
                    // The intent targets the stop receiver, so it does not match the start
                    // PendingIntent and both alarms can be pending together.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, BatteryPlanStopReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, BatteryPlanFragment2.this.stopHour);
                    calendar.set(Calendar.MINUTE, BatteryPlanFragment2.this.stopMinute);
                    // Same next-occurrence rule as for the start time.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
                }
                // The dialog closes only on save or cancel; the fields and storage change only on
                // save.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pads with zeros to HH:MM. For example, 7 and 5 give 07:05, and 13 and 30 give 13:30.
     */
    public final void setStartTimeText(int hour, int minute) {
        String result;
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour);
        if (minute < 10) {
            result = ":0";
        } else {
            result = ":";
        }
        builder.append(result);
        builder.append(minute);
        startTimeText.setText(builder.toString());
    }

    /**
     * Same format as the start text, written to the stop time view.
     */
    public final void setStopTimeText(int hour, int minute) {
        String result;
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        if (minute < 10) {
            result = ":0";
        } else {
            result = ":";
        }
        sb.append(result);
        sb.append(minute);
        stopTimeText.setText(sb.toString());
    }

    /**
     * Disabled rows and time texts ignore taps, and the mode labels change colour only. The switch
     * row is left alone so the plan can be turned back on.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (enabled) {
            modeLayout.setEnabled(true);
            outsideModeLayout.setEnabled(true);
            startTimeText.setEnabled(true);
            stopTimeText.setEnabled(true);
            startTimeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            stopTimeText.setTextColor(getActivity().getColor(R.color.black));
            modeText.setTextColor(getActivity().getColor(R.color.black));
            modePeriodText.setTextColor(getActivity().getColor(R.color.black));
            // Returns early so the disabled branch below runs only for false.
            return;
        }
        modeLayout.setEnabled(false);
        outsideModeLayout.setEnabled(false);
        startTimeText.setEnabled(false);
        stopTimeText.setEnabled(false);
        startTimeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_500));
        stopTimeText.setTextColor(getActivity().getColor(R.color.grey_500));
        modeText.setTextColor(getActivity().getColor(R.color.grey_500));
        modePeriodText.setTextColor(getActivity().getColor(R.color.grey_500));
    }

    @Override
    public void onClick(View v) {
        // Time texts open the picker at the saved time (1 for start, 0 for stop), and mode rows
        // open the dialog (0 for inside, 1 for outside).
        switch (v.getId()) {
            case R.id.tvTimeStart:
                showTimePicker(1, this.startHour, this.startMinute);
                return;
            case R.id.tvTimeStop:
                showTimePicker(0, this.stopHour, this.stopMinute);
                return;
            case R.id.viewPediod:
                showModeDialog(0);
                return;
            case R.id.viewPeriodOutside:
                showModeDialog(1);
                return;
            case R.id.viewSwitch:
                // performClick toggles the switch, which fires onCheckedChanged to store the flag
                // and update the controls.
                this.mainSwitch.performClick();
                return;
            default:
                return;
        }
    }
}
