/*
 * Robolectric tests that drive the Battery page, its mode editor and the battery plan page from a
 * fresh MainActivity, and check the values written to system settings and the alarms scheduled.
 * setUp supplies a sticky battery broadcast and a marker screen-off timeout; the helpers run the
 * main looper before reading the fragment container or RecyclerView rows, because clicks commit
 * fragments and bind rows later. The screen-off timeout is the probe for whether a mode was
 * applied: 1234 means nothing was, 60000 means Normal was.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BatteryItem;
import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.receiver.BatteryPlanStartReceiver;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Battery tile, its mode editor and the battery plan, from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Sticky, so the page can read it later: level 45 of scale 100 shows as 45.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        // 1234 ms is a marker none of the modes uses, so still reading 1234 later means nothing
        // was applied.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 1234);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so pending fragment transactions and posted
        // work finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static BatteryFragment openBattery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.viewBattery).performClick();
        return (BatteryFragment) shown(main);
    }

    private static RecyclerView.ViewHolder row(BatteryFragment battery, int position) {
        idle();
        // Returns null for a position that is not bound, which is why idle runs first to let the
        // RecyclerView lay out.
        return battery.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static BatteryPlanFragment2 openPlan(BatteryFragment battery) {
        MainActivity main = (MainActivity) battery.getActivity();
        // The menu item's id is the string resource id, which the activity's handler matches to
        // open the plan page.
        main.onOptionsItemSelected(new RoboMenuItem(R.string.battery_plan));
        return (BatteryPlanFragment2) shown(main);
    }

    private int timeout() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    /** Defaults on first run and a single choice: level, defaults stored, Normal applied. */
    @Test
    public void batteryShowsLevelAndDefaultsAndChoosingNormalAppliesIt() throws Exception {
        // Nothing is stored before the page first opens, so load returns null.
        assertNull(new PowerPlanStore().load(app));
        BatteryFragment battery = openBattery();
        assertEquals("45", battery.percentageText.getText().toString());
        List<BatteryItem> stored = new PowerPlanStore().load(app);
        String[] titles = {app.getString(R.string.super_saving), app.getString(R.string.normal), app.getString(R.string.custom)};
        assertEquals(3, stored.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], stored.get(i).title);
            assertEquals(titles[i], ((TextView) row(battery, i).itemView.findViewById(R.id.tvTitleBattery)).getText().toString());
            // Defaults in the order Super saving, Normal, Custom, with only the first checked.
            assertEquals(i == 0, ((RadioButton) row(battery, i).itemView.findViewById(R.id.radioButtonBattery)).isChecked());
        }

        row(battery, 1).itemView.findViewById(R.id.radioButtonBattery).performClick();
        stored = new PowerPlanStore().load(app);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, ((RadioButton) row(battery, i).itemView.findViewById(R.id.radioButtonBattery)).isChecked());
            // The choice is exclusive both on screen and in the store: only Normal is checked.
            assertEquals(i == 1, stored.get(i).checked);
        }
        // Normal sets a one-minute screen-off timeout and automatic brightness.
        assertEquals(60000, timeout());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /** Rule of applying: without the write-settings grant the user is sent to its screen and nothing is set. */
    @Test
    public void choosingWithoutWriteSettingsGrantOpensItsScreen() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denies this app's write-settings app op, so applying a mode cannot write system
        // settings.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        BatteryFragment battery = openBattery();
        row(battery, 1).itemView.findViewById(R.id.radioButtonBattery).performClick();
        Intent next = shadowOf(battery.getActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        // The timeout keeps its marker value.
        assertEquals(1234, timeout());
    }

    /** Saved modes over defaults: a row unfolds, Custom's timeout is edited, Add mode adds one. */
    @Test
    public void editingCustomKeepsItsTimeoutAndAddModeAddsAMode() {
        BatteryFragment battery = openBattery();
        assertEquals(View.GONE, row(battery, 2).itemView.findViewById(R.id.viewDescriptionBattery).getVisibility());
        // A mode's details stay hidden until its header row is clicked.
        row(battery, 2).itemView.findViewById(R.id.viewSaver).performClick();
        View description = row(battery, 2).itemView.findViewById(R.id.viewDescriptionBattery);
        assertEquals(View.VISIBLE, description.getVisibility());
        description.performClick();
        MainActivity main = (MainActivity) battery.getActivity();
        // Clicking the details opens the editor for that mode.
        BatteryPlanFragment editor = (BatteryPlanFragment) shown(main);
        ((EditText) editor.getView().findViewById(R.id.etTimeout)).setText("30");
        editor.getView().findViewById(R.id.btnSave).performClick();
        // Saving returns to the same BatteryFragment instance, not a new one.
        assertSame(battery, shown(main));
        String thirty = app.getString(R.string.lenght_screen_timout_s, 30);
        assertEquals(thirty, ((TextView) row(battery, 2).itemView.findViewById(R.id.tvTimeOffScreen)).getText().toString());

        // A fresh activity reads the saved modes rather than the defaults, so the edited 30 s
        // survives.
        battery = openBattery();
        assertEquals(thirty, ((TextView) row(battery, 2).itemView.findViewById(R.id.tvTimeOffScreen)).getText().toString());
        battery.getView().findViewById(R.id.btnAddmode).performClick();
        main = (MainActivity) battery.getActivity();
        // Saving the new-mode editor unchanged still adds a fourth mode, both to the list and to
        // the store.
        shown(main).getView().findViewById(R.id.btnSave).performClick();
        assertSame(battery, shown(main));
        assertEquals(4, battery.recyclerView.getAdapter().getItemCount());
        assertEquals(4, new PowerPlanStore().load(app).size());
    }

    /** The battery plan: on, a start time sets an alarm for the start receiver, whose broadcast applies Normal; a stop time already past today is set for tomorrow. */
    @Test
    public void planStartAlarmAppliesTheInsideMode() {
        BatteryPlanFragment2 plan = openPlan(openBattery());
        // Turns the plan on; the time rows are enabled only while it is on.
        plan.getView().findViewById(R.id.viewSwitch).performClick();
        assertTrue(plan.mainSwitch.isChecked());
        plan.getView().findViewById(R.id.tvTimeStart).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(30);
        time.findViewById(R.id.tvSaveBattery).performClick();
        // Hour and minute are zero-padded.
        assertEquals("07:30", plan.startTimeText.getText().toString());

        // The next alarm fires at 7:30 local time and its PendingIntent targets
        // BatteryPlanStartReceiver; its saved intent is kept to be sent by hand later.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BatteryPlanStartReceiver.class.getName(), fired.getComponent().getClassName());
        Calendar past = Calendar.getInstance();
        // A stop time one minute before now: since every scheduled alarm must still lie in the
        // future, a time already past today is set for the next day.
        past.add(Calendar.MINUTE, -1);
        plan.getView().findViewById(R.id.tvTimeStop).performClick();
        time = ShadowDialog.getLatestDialog();
        picker = time.findViewById(R.id.timePicker);
        picker.setHour(past.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(past.get(Calendar.MINUTE));
        time.findViewById(R.id.tvSaveBattery).performClick();
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertTrue(each.triggerAtTime > System.currentTimeMillis());
        }

        plan.getView().findViewById(R.id.viewPediod).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the mode list is Normal; it becomes the mode for inside the period.
        modes.getListView().performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.normal), plan.batterySaverTypeText.getText().toString());
        // Sending the alarm's intent runs the start receiver directly, which applies the inside
        // mode while the plan is on, giving Normal's 60000 ms timeout.
        app.sendBroadcast(fired);
        idle();
        assertEquals(60000, timeout());
    }

    /** Rule plan off: the start broadcast applies nothing; the inside mode picked stays when the plan is opened again. */
    @Test
    public void planOffAppliesNothingAndThePickedModeStays() {
        BatteryPlanFragment2 plan = openPlan(openBattery());
        plan.getView().findViewById(R.id.viewSwitch).performClick();
        plan.getView().findViewById(R.id.viewPediod).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Turning the plan off disables the time rows.
        plan.getView().findViewById(R.id.viewSwitch).performClick();
        assertFalse(plan.startTimeText.isEnabled());
        Intent start = new Intent(app, BatteryPlanStartReceiver.class);
        app.sendBroadcast(start);
        idle();
        // With the plan off the start receiver applies nothing, so the marker stays.
        assertEquals(1234, timeout());

        plan = openPlan(openBattery());
        // A new activity and plan page still show Normal as the inside mode.
        assertEquals(app.getString(R.string.normal), plan.batterySaverTypeText.getText().toString());
        plan.getView().findViewById(R.id.viewSwitch).performClick();
        app.sendBroadcast(start);
        idle();
        // Switched back on, the same broadcast now applies Normal.
        assertEquals(60000, timeout());
    }
}
