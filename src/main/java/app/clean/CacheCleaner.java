package app.clean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the package manager to clear each app's cache and waits for the answers. The wait is
 * bounded, since a package manager may never answer.
 */
public class CacheCleaner {
    public static final long TIMEOUT_SECONDS = 3;

    public final PackageManager packageManager;

    public CacheCleaner(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Blocks until every package has answered or the time is up, so it must run off the UI thread.
     */
    public void clean(List<ApplicationInfo> apps) throws InterruptedException {
        // There is one count per app. An empty list gives a count of 0, and await returns at once.
        CountDownLatch latch = new CountDownLatch(apps.size());
        for (ApplicationInfo app : apps) {
            packageManager.deleteApplicationCacheFiles(app.packageName, new LatchCallback(this, latch));
        }
        // The time limit covers all apps together, not each app. On timeout it returns with
        // answers still pending.
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
