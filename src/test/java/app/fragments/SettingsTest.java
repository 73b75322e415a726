/*
 * Exercises the Settings page and the white-list pages on one MainActivity per test, and exports
 * idle, waitFor, touch and install as static helpers that ServicesTest reuses. settings lazily
 * builds the activity and opens Settings from the options menu, and top idles before reading the
 * container so checks see the page a click led to. Option rows are checked with toggle, which
 * pairs each stored preference with the service started or stopped for it. tap sends real touches
 * through the decor view, so hit-testing decides which view gets them. Started and stopped
 * services and activities are read from Robolectric's queues, and each read removes one entry.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import app.prefs.PowerPlanStore;
import app.utils.AppUtils;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.service.AutoBoostService;
import com.zenraria.phoneboost.service.BatteryService;
import com.zenraria.phoneboost.service.ChatHeadService;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; zero
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms looper time and 50 ms real sleep, about 5 s of each.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0, and the coordinates are relative to the view that
        // receives the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger down and up on the main window where the view lies. */
    private void tap(int[] at) {
        // Touches go to the decor view so the window's hit-testing picks the target, which lets a
        // test see whether a page on top swallows a tap meant for a view below.
        View window = main.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(window, MotionEvent.ACTION_UP, at[0], at[1]);
        // Lets click handlers posted by the touch run.
        idle(100);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 200 by 50 view at (20, 100) gives (120, 125).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Installs a launchable app. */
    public static void install(Context app, String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // FLAG_SYSTEM marks a system app, and 0 a third-party one.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a component named Main makes the package show up in queries
        // for launchable activities.
        ComponentName launcher = new ComponentName(pkg, "Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private Fragment top() {
        // Idled first so a pending fragment transaction commits.
        idle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SettingsFragment settings() {
        // Built once per test and reused, so a second call opens Settings again on the same
        // activity and back stack.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.string.action_settings));
        return (SettingsFragment) top();
    }

    private void toggle(View row, String key, Class<?> service) {
        row.performClick();
        // Read with default false, so the check fails if the click stored nothing.
        assertTrue(PowerPlanStore.getBoolean(app, key, false));
        // Each read removes the entry it returns, so later checks see only what came after.
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        row.performClick();
        // The default is true this time, so only a stored false passes.
        assertFalse(PowerPlanStore.getBoolean(app, key, true));
        assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Settings: stored states shown; options saved with their services started or stopped; overlay permission first, even on a touch of the box; widget help; share. */
    @Test
    public void settingsSaveOptionsAndRunServices() {
        // Stored before the page opens, so its box must show as checked.
        PowerPlanStore.putBoolean(app, "fully_battery", true);
        // Overlay permission is withheld, so turning the floating booster on must first ask for
        // it.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsFragment settings = settings();
        View root = settings.getView();
        // The other three boxes show unchecked with nothing stored for them.
        assertFalse(settings.checkboxAutoBoost.isChecked() || settings.checkboxFloating.isChecked() || settings.checkboxBatteryPercent.isChecked());
        assertTrue(settings.checkboxFullyBattery.isChecked());
        toggle(root.findViewById(R.id.viewAutoBoost), "auto_boost", AutoBoostService.class);
        toggle(root.findViewById(R.id.viewBatteryPercent), "battery_percent", BatteryService.class);

        // A touch on the box itself rather than a click on its row, so the permission check must
        // also cover direct taps on the checkbox.
        tap(centre(settings.checkboxFloating));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(settings.checkboxFloating.isChecked());
        // No service may start while permission is missing.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        toggle(root.findViewById(R.id.viewFloatingBooster), "floating_booster", ChatHeadService.class);

        // the row ignores taps in the first 1.5 s of uptime
        idle(2000);
        root.findViewById(R.id.viewBoostWidget).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        root.findViewById(R.id.viewShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** White list: empty text, taps on it reach no Settings row, Back shows Settings; leaving Add before its list arrives crashes nothing; Add offers the launchable third-party apps (the booster is one), select-all adds them all; remove one. */
    @Test
    public void whiteListAddAndRemove() throws Exception {
        install(app, "com.example.game", 0);
        install(app, "com.example.chat", 0);
        // The system app must not be offered by Add, which leaves three rows: this app and the two
        // third-party ones.
        install(app, "com.android.systemapp", ApplicationInfo.FLAG_SYSTEM);
        SettingsFragment settings = settings();
        // Captured while Settings is on screen, so the same spot can be tapped once the white list
        // covers it.
        int[] batteryRow = centre(settings.getView().findViewById(R.id.viewBatteryPercent));
        settings.getView().findViewById(R.id.viewWhiteList).performClick();
        WhiteListFragment2 list = (WhiteListFragment2) top();
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        // The white list must consume this tap, so the battery option stays off and no service
        // starts.
        tap(batteryRow);
        assertFalse(PowerPlanStore.getBoolean(app, "battery_percent", false));
        assertNull(shadowOf(app).getNextStartedService());
        main.onBackPressed();
        assertTrue(top() instanceof SettingsFragment);
        // Back also restores the Settings title in the action bar.
        assertEquals(app.getString(R.string.action_settings), main.getSupportActionBar().getTitle());

        settings.getView().findViewById(R.id.viewWhiteList).performClick();
        list = (WhiteListFragment2) top();
        list.getView().findViewById(R.id.btnAddWhiteList).performClick();
        // Runs only the tasks already due, enough to commit the Add page before its list loads.
        idle(0);
        // Read directly, since top would idle 100 ms and could let the list arrive first.
        WhiteListFragment left = (WhiteListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        main.onBackPressed();
        // The page that was left still finishes loading; seeing its empty text shows the late
        // result is handled without a crash.
        waitFor(() -> left.emptyText.getVisibility() == View.VISIBLE);
        // Back returned to the first white-list page, so its Add button is still reachable.
        list.getView().findViewById(R.id.btnAddWhiteList).performClick();
        WhiteListFragment add = (WhiteListFragment) top();
        // Three launchable third-party apps: this app plus game and chat.
        waitFor(() -> add.recyclerView.getChildCount() == 3);
        // Select-all checks every row.
        add.getView().findViewById(R.id.checkBoxAddWhiteList).performClick();
        idle(100);
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) add.recyclerView.getChildAt(i).findViewById(R.id.checkBoxItemAddWhiteList)).isChecked());
        }
        add.getView().findViewById(R.id.btnAddWhiteListAdd).performClick();
        assertTrue(top() instanceof HomeFragment);
        // Saved in list order, with this app first.
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.game", "com.example.chat"), new PowerPlanStore().getWhiteList(app));

        // settings() reuses the activity and opens Settings again from Home.
        settings().getView().findViewById(R.id.viewWhiteList).performClick();
        WhiteListFragment2 list2 = (WhiteListFragment2) top();
        waitFor(() -> list2.recyclerView.getChildCount() == 3);
        // Row 2 is chat, the last one added.
        list2.recyclerView.getChildAt(2).findViewById(R.id.btnRemoveWhiteList).performClick();
        waitFor(() -> list2.recyclerView.getChildCount() == 2);
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.game"), new PowerPlanStore().getWhiteList(app));
        // AppUtils reads the same stored list, so it no longer reports chat.
        assertFalse(AppUtils.isInWhiteList(app, "com.example.chat"));
    }
}
