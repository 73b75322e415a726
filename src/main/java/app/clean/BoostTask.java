/*
 * Runs off the UI thread: it samples available memory, asks the system to kill background
 * processes of each installed third-party package that is neither this app nor white-listed, then
 * samples memory again. The difference goes to the callback on the UI thread.
 */
package app.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import app.utils.AppUtils;

/**
 * Kills the background processes of the installed third-party apps, but for this one and the
 * white-listed ones, and reports how much memory that freed.
 */
public class BoostTask extends AsyncTask<Void, Void, Long> {

    public interface BoostCallback {
        void onBoostFinished(boolean success, long size);
    }

    public Context context;
    public boolean killProcesses;
    public BoostCallback callback;

    public BoostTask(Context context, boolean killProcesses, BoostCallback callback) {
        this.context = context;
        this.killProcesses = killProcesses;
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(before);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // With killProcesses false nothing is killed, yet both samples are still taken, so the
            // result is only how far free memory drifted.
            if (killProcesses && AppUtils.isThirdParty(app) && !app.packageName.equals(context.getPackageName())
                    && !AppUtils.isInWhiteList(context, app.packageName)) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        // E.g. 1,200,000,000 bytes available before and 1,350,000,000 after gives 150,000,000;
        // other processes allocating meanwhile can make it zero or negative.
        return after.availMem - before.availMem;
    }

    @Override
    protected void onPostExecute(Long freed) {
        // Only a positive gain counts as success; the raw value, negative or not, is still passed
        // on.
        callback.onBoostFinished(freed > 0, freed);
    }
}
