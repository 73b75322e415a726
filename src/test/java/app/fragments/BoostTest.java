/*
 * Drives the Boost tile of the home screen under Robolectric, with usage access set through the
 * app-ops shadow, two packages given fresh daily usage records, and killBackgroundProcesses
 * replaced by a recorder. Each test builds the main activity with home and opens the boost page
 * with open. open clicks the tile and waits until the list has rendered every item. Rows are then
 * read by package name through row and box. The static helpers advance the shared main looper
 * between checks, because list loading and page changes finish only as it runs.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.GuideActivity;
import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The Boost tile, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.KillRecorder.class)
public class BoostTest {

    /**
     * Shadow that records each package passed to killBackgroundProcesses instead of acting on it,
     * so a test can compare the list with the rows left checked.
     */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test; setUp clears it before each one.
         */
        static List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String p) {
            killed.add(p);
        }
    }

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KillRecorder.killed.clear();
        // Both records end at this moment and start 30 s earlier, so both packages count as used
        // today; the first test relies on both being listed.
        long now = System.currentTimeMillis();
        for (String p : List.of("com.a", "com.b")) {
            AppManagerTest.install(p, 0, true);
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(p).setFirstTimeStamp(now - 30000).setLastTimeStamp(now).build());
        }
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 200 rounds, each running 100 ms of main-looper time and then sleeping 50 ms of
        // real time for work off the main thread, so the wait gives up after about 20 s of looper
        // time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static Object page(MainActivity main) {
        // Idling first lets a pending fragment transaction commit, so the container holds the new
        // page rather than the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View row(ViewGroup list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(nameId);
            // getText returns a CharSequence, hence contentEquals; a row without that label view
            // is skipped.
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // No match returns null, and box would then fail with a NullPointerException.
        return null;
    }

    MainActivity home(boolean usageAccess) {
        // Must run before the activity is built; MODE_DEFAULT stands for access not granted, which
        // the last test relies on when the tile is clicked.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static BoostFragment open(MainActivity main) throws Exception {
        main.findViewById(R.id.viewBoost).performClick();
        BoostFragment boost = (BoostFragment) page(main);
        // Both parts are needed: the spinner hides once loading ends, but rows are added
        // afterwards, so the check waits until the list shows as many rows as the fragment has
        // items.
        waitFor(() -> boost.progressBar.getVisibility() == View.GONE && boost.boostListView.getChildCount() == boost.boostItems.size());
        return boost;
    }

    static CheckBox box(BoostFragment boost, String name) {
        return row(boost.boostListView, R.id.tvNameBoost, name).findViewById(R.id.checkBoxBoost);
    }

    /** Both apps listed checked; Boost kills only the checked one; Done returns home. */
    @Test
    public void boostKillsCheckedAppsAndReturnsHome() throws Exception {
        MainActivity main = home(true);
        BoostFragment boost = open(main);
        assertTrue(box(boost, "com.a").isChecked());
        assertTrue(box(boost, "com.b").isChecked());

        // Unchecks com.a, leaving only com.b to be killed.
        box(boost, "com.a").performClick();
        boost.boostButton.performClick();
        BoostResultFragment result = (BoostResultFragment) page(main);
        // The result page fills in after the kills, so the test waits for its Done button before
        // reading the recorder.
        waitFor(() -> result.doneButton.getVisibility() == View.VISIBLE);
        assertEquals(List.of("com.b"), KillRecorder.killed);
        assertEquals(View.VISIBLE, result.doneImage.getVisibility());
        assertEquals(View.VISIBLE, result.doneText.getVisibility());

        result.doneButton.performClick();
        assertTrue(page(main) instanceof HomeFragment);
    }

    /** Rule: a white-listed app starts unchecked. */
    @Test
    public void whiteListedAppStartsUnchecked() throws Exception {
        // Saved before the page opens, so the list reads it when building its rows.
        new PowerPlanStore().saveWhiteList(app, List.of("com.a"));
        BoostFragment boost = open(home(true));
        assertFalse(box(boost, "com.a").isChecked());
        assertTrue(box(boost, "com.b").isChecked());
    }

    /** Rule: within two minutes of a boost the optimized state shows; its Done goes home. */
    @Test
    public void boostWithinTwoMinutesShowsOptimized() throws Exception {
        // A boost stored 60 s ago, inside the two-minute window; commit writes it at once, before
        // the activity reads the preferences.
        app.getSharedPreferences("MyPreferences", 0).edit().putLong("timeboost", System.currentTimeMillis() - 60000).commit();
        MainActivity main = home(true);
        BoostFragment boost = open(main);
        assertEquals(View.VISIBLE, boost.emptyView.getVisibility());
        assertEquals(View.GONE, boost.listContainer.getVisibility());
        assertEquals(View.VISIBLE, boost.doneButton.getVisibility());
        boost.doneButton.performClick();
        assertTrue(page(main) instanceof HomeFragment);
    }

    /** Without usage access the tile opens the usage access settings and the guide. */
    @Test
    public void withoutUsageAccessOpensSettingsAndGuide() {
        MainActivity main = home(false);
        main.findViewById(R.id.viewBoost).performClick();
        // most recent first
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Without access the tile starts activities instead of switching page, so Home stays in
        // the container.
        assertTrue(page(main) instanceof HomeFragment);
    }
}
