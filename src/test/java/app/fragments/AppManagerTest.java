/*
 * Robolectric tests that open the App manager page from MainActivity's tile and check how
 * installed packages are grouped, sized, opened and uninstalled. install registers fake packages
 * with the shadow package manager before the page loads; open builds a fresh MainActivity, clicks
 * the tile and polls through BoostTest's waitFor until the expandable list shows the wanted number
 * of child views; text and packages read results back from rows and from the fragment's groups.
 */
package app.fragments;

import static app.fragments.BoostTest.page;
import static app.fragments.BoostTest.row;
import static app.fragments.BoostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** The App manager tile, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Label and package name are the same string so rows can be found by package; the APK path is
     * a fresh temp file of 2048 zero bytes, and launchable adds an activity answering MAIN with
     * the LAUNCHER category.
     */
    static void install(String pkg, int flags, boolean launchable) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        ApplicationInfo app = info.applicationInfo = new ApplicationInfo();
        app.nonLocalizedLabel = app.packageName = info.packageName = pkg;
        app.flags = flags;
        app.publicSourceDir = Files.write(Files.createTempFile(pkg, ".apk"), new byte[2048]).toString();
        pm.installPackage(info);
        if (launchable) {
            ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
        }
    }

    static AppManagerFragment open(int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.viewAppManager).performClick();
        AppManagerFragment manager = (AppManagerFragment) page(main);
        // Counts visible child views, headers included: the two headers plus the rows of any
        // expanded group.
        waitFor(() -> manager.expandableList.getChildCount() == rows);
        return manager;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> packages(AppManagerFragment manager, int group) {
        // Sorted so the comparison does not depend on the order in which the page lists apps.
        return manager.groups.get(group).apps.stream().map(app -> app.packageName).sorted().collect(Collectors.toList());
    }

    /** Leaving the page before its list arrives crashes nothing; the two groups, a row opens app details, Uninstall removes the row and lowers the header's count on OK only. */
    @Test
    public void showsGroupsOpensDetailsAndUninstalls() throws Exception {
        install("com.one", 0, true);
        install("com.two", 0, true);
        install("com.sys", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.hidden", 0, false);
        // A first activity opens the page and goes back at once; waiting for its progress bar to
        // hide shows the late load finished without crashing.
        MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().get();
        left.findViewById(R.id.viewAppManager).performClick();
        AppManagerFragment early = (AppManagerFragment) page(left);
        left.onBackPressed();
        waitFor(() -> early.progressBar.getVisibility() == View.GONE);
        // Four views: the two headers plus com.one and com.two, since only the first group starts
        // expanded and com.hidden has no launcher activity.
        AppManagerFragment manager = open(4);
        ShadowActivity main = shadowOf(manager.getActivity());
        ViewGroup list = manager.expandableList;
        assertEquals("2", text(row(list, R.id.tvNameHeaderAppManager, "Third-party apps"), R.id.tvHeaderSizeAppManager));
        assertEquals("1", text(row(list, R.id.tvNameHeaderAppManager, "System apps"), R.id.tvHeaderSizeAppManager));
        assertTrue(manager.expandableList.isGroupExpanded(0));
        View one = row(list, R.id.tvName, "com.one");
        // The 2048-byte APK written by install shows as 2.0 KB.
        assertEquals("2.0 KB", text(one, R.id.tvSize));

        one.performClick();
        Intent details = main.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.one", details.getDataString());

        one.findViewById(R.id.btnUninstall).performClick();
        ShadowActivity.IntentForResult uninstall = main.getNextStartedActivityForResult();
        assertEquals("android.intent.action.UNINSTALL_PACKAGE", uninstall.intent.getAction());
        assertEquals("package:com.one", uninstall.intent.getDataString());
        // A cancelled uninstall leaves both third-party apps in the group.
        main.receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, manager.groups.get(0).apps.size());

        one.findViewById(R.id.btnUninstall).performClick();
        main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // After OK the list drops to three views: the two headers and com.two.
        waitFor(() -> list.getChildCount() == 3);
        assertNull(row(list, R.id.tvName, "com.one"));
        assertEquals("1", text(row(list, R.id.tvNameHeaderAppManager, "Third-party apps"), R.id.tvHeaderSizeAppManager));
    }

    /** Rule: system and updated-system apps are system apps; unlaunchable apps are left out. */
    @Test
    public void groupsBySystemFlagsAndLeavesOutUnlaunchable() throws Exception {
        install("com.user", 0, true);
        install("com.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
        // Carries both system flags, yet is listed once, under System apps.
        install("com.sys", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
        // Flagged system but not launchable, so it appears in neither group, which is why open
        // waits for three views.
        install("com.hidden", ApplicationInfo.FLAG_SYSTEM, false);
        AppManagerFragment manager = open(3);
        assertEquals(List.of("com.user"), packages(manager, 0));
        assertEquals(List.of("com.sys", "com.updated"), packages(manager, 1));
    }
}
