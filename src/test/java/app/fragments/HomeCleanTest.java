/*
 * Checks the home screen's storage and RAM arcs and the Clean flow against faked StatFs figures,
 * faked memory info and a package manager that answers cache deletion at once.
 * AnsweringPackageManager records each package asked for and raises the data partition's free
 * blocks by 100 per request. The freed amount the clean page reports can therefore be computed
 * from the number of installed packages. The radar on the home screen keeps re-posting itself, so
 * both tests step the main looper one task at a time through runUntil instead of idling it.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.utils.AppUtils;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.ArcProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeCleanTest.AnsweringPackageManager.class)
public class HomeCleanTest {

    /** A package manager that answers each cache request at once, freeing 100 blocks of the data partition. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class AnsweringPackageManager extends ShadowApplicationPackageManager {
        /**
         * Static and cleared by the test that uses it; its order is compared with the installed
         * list.
         */
        static List<String> asked = new ArrayList<>();

        @Implementation
        protected void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
            asked.add(packageName);
            // After the n-th request, free and available blocks become 1000 + 100 n out of 10000;
            // from a baseline of 1000, two requests leave 1200, so 200 blocks count as freed.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 1000 + 100 * asked.size(), 1000 + 100 * asked.size());
            try {
                // Answered with success on the calling thread, before the method returns; the
                // checked remote exception must still be caught.
                observer.onRemoveCompleted(packageName, true);
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs main-looper tasks one at a time (the radar re-posts itself at once, so idle() never ends). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 tasks with a 5 ms real pause after each, giving background work time to post
        // its results.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Home shows storage use from StatFs and both arcs' percentages. */
    @Test
    public void homeShowsStorageAndRam() throws Exception {
        // 1000 blocks with 250 free gives 750 used, or 75 per cent; the text assertion takes each
        // block as 4096 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // A quarter of RAM free means three quarters used, so the RAM arc should also reach 75.
        memoryInfo.availMem = AppUtils.getTotalMemory() / 4;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ArcProgress storageArc = activity.findViewById(R.id.arcProgressMemory);
        final ArcProgress ramArc = activity.findViewById(R.id.arcProgressRam);
        runUntil(() -> storageArc.progress == 75 && ramArc.progress == 75);
        assertEquals(AppUtils.formatSize(750 * 4096L) + " / " + AppUtils.formatSize(1000 * 4096L),
                ((TextView) activity.findViewById(R.id.tvStorage)).getText().toString());
    }

    /** Clean asks for storage access first; with it, it clears each package's cache, shows what that freed, and Done goes home. */
    @Test
    public void cleanAsksPermissionThenClearsCaches() throws Exception {
        AnsweringPackageManager.asked.clear();
        // Baseline equal to the shadow's formula for zero requests, so each answered request frees
        // exactly 100 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 1000, 1000);
        for (String name : new String[]{"com.example.one", "com.example.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installed without an ApplicationInfo, since only the package names are needed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Denied first, so the click should only request the permission and keep Home in place.
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.viewClean).performClick();
        assertEquals(1337, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Runs any transaction the click committed, so a page switch would show in the container
        // check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.viewClean).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        final CleanFragment clean = (CleanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        runUntil(() -> clean.doneButton.getVisibility() == View.VISIBLE);
        List<String> installed = new ArrayList<>();
        // Built from the package manager rather than the two names, since every installed
        // application is expected to be cleaned, in this same order.
        for (android.content.pm.ApplicationInfo app : activity.getPackageManager().getInstalledApplications(0)) {
            installed.add(app.packageName);
        }
        assertEquals(installed, AnsweringPackageManager.asked);
        // Each request frees 100 blocks of 4096 bytes; with n packages installed that is 100 × n ×
        // 4096 bytes, for example 819200 for two.
        assertEquals(AppUtils.formatSize(100L * installed.size() * 4096) + " of storage freed", clean.freedText.getText().toString());

        clean.doneButton.performClick();
        // Done's page change is posted, so the looper is idled before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
