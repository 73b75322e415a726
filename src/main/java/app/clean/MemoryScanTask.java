/*
 * Scans for user apps that are running or were used recently, builds an AppProcess for each, and
 * fills a BoostFragment with the result. Before Android O it walks the running services, reads
 * each service process's PSS and sums it into totalMemory. From O on it lists today's used
 * packages from usage stats and reads no memory. System apps and this app are dropped, and
 * whitelisted apps start unselected. onPostExecute shows the used-RAM percentage and either the
 * boost list or the empty state. Which one it shows depends on the results and on whether the last
 * boost was over two minutes ago.
 */
package app.clean;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.fragments.BoostFragment;
import app.fragments.ScanFragmentCallback;
import app.model.AppProcess;
import app.prefs.PowerPlanStore;
import app.utils.AppUtils;

import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryScanTask extends AsyncTask<Void, Void, ArrayList<AppProcess>> {

    public interface ScanCallback {

    }

    /**
     * Bytes of PSS summed over distinct service pids in the pre-O scan; stays 0 on O and later. It
     * is written in doInBackground and read in onPostExecute.
     */
    public long totalMemory;

    public Context context;
    public PackageManager pm;
    public ProgressBar progressBar;
    public ScanCallback callback;

    public MemoryScanTask(Context context, ProgressBar progressBar, ScanCallback callback) {
        this.context = context;
        this.progressBar = progressBar;
        this.callback = callback;
        this.pm = context.getPackageManager();
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<AppProcess> doInBackground(Void... voids) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getRunningAppProcesses();

        ArrayList<AppProcess> item = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Holds, for one service, the largest PSS in bytes seen for its pid; it only decides
            // whether that entry is kept.
            int maxMemory = 0;
            // A pid that runs several services is counted once in totalMemory.
            Set<Integer> countedPids = new HashSet<>();
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                try {
                    // Without a PackageManager the scan stops at once and keeps what it has
                    // gathered.
                    if (pm == null) {
                        break;
                    }

                    // A package that cannot be found throws NameNotFoundException, which the catch
                    // below swallows, so that service is skipped.
                    PackageInfo packageInfo = pm.getPackageInfo(serviceInfo.service.getPackageName(), PackageManager.GET_ACTIVITIES);

                    if(packageInfo == null) {
                        continue;
                    }

                    ApplicationInfo info = pm.getApplicationInfo(packageInfo.packageName, 0);

                    if (info == null) {
                        continue;
                    }

                    // contains drops this app and also any package whose name has this app's
                    // package name inside it.
                    if (packageInfo.packageName.contains(context.getPackageName())) {
                        continue;
                    }

                    // skip system apps
                    if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        continue;
                    }

                    AppProcess appProcess = new AppProcess(context, info);

                    // Whitelisted apps are still listed but start unselected, so the kill task
                    // leaves them alone.
                    if (AppUtils.isInWhiteList(context, info.packageName)) {
                        appProcess.selected = false;
                    } else {
                        appProcess.selected = true;
                    }

                    if (appProcess.appInfo == null) {
                        continue;
                    }

                    maxMemory = 0;
                    // One pid is passed, so the returned array holds one MemoryInfo and the loop
                    // runs once.
                    Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{serviceInfo.pid});

                    for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                        // getTotalPss is in kilobytes; multiplying by 1024 gives bytes, e.g.
                        // 35,000 kB becomes 35,840,000 bytes.
                        appProcess.memorySize = memoryInfo.getTotalPss() * 1024;
                        if (countedPids.add(serviceInfo.pid)) {
                            totalMemory += (memoryInfo.getTotalPss() * 1024);
                        }
                        if ((memoryInfo.getTotalPss() * 1024) > maxMemory) {
                            maxMemory = memoryInfo.getTotalPss() * 1024;
                        }
                    }
                    // A service whose process reports zero PSS is left out of the list.
                    if (maxMemory > 0) {
                        item.add(appProcess);
                    }
                } catch (Exception ignore) {
                }
            }
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long current = System.currentTimeMillis();
            // The daily buckets that overlap the last 60 seconds are read, so the apps used today
            // are listed, each once though the minute spans two buckets; without usage access the
            // list can be empty.
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, current - 1000 * 60L, current);
            Set<String> listedPackages = new HashSet<>();
            for (UsageStats usageStats : usageStatsList) {
                try {
                    if (pm == null) {
                        break;
                    }

                    if (!listedPackages.add(usageStats.getPackageName())) {
                        continue;
                    }

                    PackageInfo packageInfo = pm.getPackageInfo(usageStats.getPackageName(), PackageManager.GET_ACTIVITIES);

                    if(packageInfo == null) {
                        continue;
                    }

                    ApplicationInfo info = pm.getApplicationInfo(packageInfo.packageName, 0);

                    if (info == null) {
                        continue;
                    }

                    if (packageInfo.packageName.contains(context.getPackageName())) {
                        continue;
                    }

                    // skip system apps
                    if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        continue;
                    }

                    AppProcess appProcess = new AppProcess(context, info);

                    if (AppUtils.isInWhiteList(context, info.packageName)) {
                        appProcess.selected = false;
                    } else {
                        appProcess.selected = true;
                    }

                    // No memory is read on this path, so totalMemory stays 0 and every found
                    // package is listed.
                    item.add(appProcess);

                } catch (Exception ignore) {
                }
            }
        }

        // Several services can belong to one package and give several entries. This pass keeps one
        // per package and prefers the larger memorySize. A zero-size entry is kept only when
        // nothing else for that package has been seen. Example: entries of 0, 40 MB and 25 MB for
        // one package, in that order, leave the 40 MB one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Map<String, AppProcess> dataMap = new HashMap<>();
            for (AppProcess dataMemory : item) {
                if (dataMemory.memorySize != 0) {
                    if (dataMap.containsKey(dataMemory.appInfo.packageName)) {
                        if (dataMap.get(dataMemory.appInfo.packageName).memorySize < dataMemory.memorySize) {
                            dataMap.put(dataMemory.appInfo.packageName, dataMemory);
                        }
                    } else {
                        dataMap.put(dataMemory.appInfo.packageName, dataMemory);
                    }
                } else if (!dataMap.containsKey(dataMemory.appInfo.packageName)) {
                    dataMap.put(dataMemory.appInfo.packageName, dataMemory);
                }
            }

            Collection<AppProcess> dataValues = dataMap.values();
            // Rebuilding from the map's values drops the scan order; the list comes back in hash
            // order.
            item = new ArrayList<>(dataValues);
        }
        return item;
    }

    @Override
    protected void onPostExecute(ArrayList<AppProcess> processes) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            // Copied before the UI updates; on O and later this is 0.
            long scannedMemory = totalMemory;
            // The callback must be a ScanFragmentCallback; its fragment holds every view updated
            // here.
            ScanFragmentCallback scanCallback = (ScanFragmentCallback) callback;
            BoostFragment fragment = scanCallback.fragment;
            // A stopped fragment gets no updates, though the progress bar has already been hidden.
            if (!fragment.isStopped) {
                long totalRam = fragment.totalMemory;
                // Used share of RAM, truncated to an int: 4,000,000,000 total with 1,000,000,000
                // available gives 75, and the wave is set to the free share, 25.
                int usedPercent = (int) ((double) (totalRam - fragment.availMemory) / totalRam * 100.0);
                fragment.waveView.setProgressValue(100 - usedPercent);
                // On O and later the headline is always the used percentage, because no per-app
                // memory was read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragment.totalBoostText.setText(String.valueOf(usedPercent));
                    fragment.typeText.setText(fragment.getString(R.string.percent_none));
                    fragment.suggestedBoostText.setText("Used");
                    if (processes.size() != 0) {
                        // the list is shown only when the last boost was more than two minutes ago
                        if (PowerPlanStore.getLastBoostTime(fragment.getActivity()) + 120000L < System.currentTimeMillis()) {
                            fragment.emptyView.setVisibility(View.GONE);
                            fragment.listContainer.setVisibility(View.VISIBLE);
                            fragment.doneButton.setVisibility(View.GONE);
                            fragment.boostButton.setVisibility(View.VISIBLE);
                            fragment.suggestedBoostText.setVisibility(View.VISIBLE);
                            // addAll appends to boostItems without clearing it, so any items
                            // already there stay.
                            fragment.boostItems.addAll(processes);
                            fragment.adapter.notifyDataSetChanged();
                        } else {
                            fragment.emptyView.setVisibility(View.VISIBLE);
                            fragment.listContainer.setVisibility(View.GONE);
                            fragment.doneButton.setVisibility(View.VISIBLE);
                            fragment.boostButton.setVisibility(View.GONE);
                        }
                    } else {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.listContainer.setVisibility(View.GONE);
                        fragment.doneButton.setVisibility(View.VISIBLE);
                        fragment.boostButton.setVisibility(View.GONE);
                        fragment.totalBoostText.setText(String.valueOf(usedPercent));
                        fragment.typeText.setText(fragment.getString(R.string.percent_none));
                    }
                } else {
                    // Before O the headline shows the scanned memory only when the list is shown;
                    // every other case falls through to the used-percentage empty state below.
                    if (processes.size() != 0) {
                        Log.e("CHECKTIME", "TIME " + (PowerPlanStore.getLastBoostTime(fragment.getActivity()) + 120000L));
                        Log.e("CHECKTIME", "TIME " + System.currentTimeMillis());
                        if (PowerPlanStore.getLastBoostTime(fragment.getActivity()) + 120000L < System.currentTimeMillis()) {
                            fragment.emptyView.setVisibility(View.GONE);
                            fragment.listContainer.setVisibility(View.VISIBLE);
                            fragment.doneButton.setVisibility(View.GONE);
                            fragment.boostButton.setVisibility(View.VISIBLE);
                            fragment.suggestedBoostText.setVisibility(View.VISIBLE);
                            fragment.boostItems.addAll(processes);
                            fragment.adapter.notifyDataSetChanged();
                            // The scanned total is stored on the fragment and passed to
                            // AppUtils.showSize with the two headline text views.
                            fragment.boostedMemory = scannedMemory;
                            AppUtils.showSize(scannedMemory, fragment.totalBoostText, fragment.typeText);
                            // Returning here skips the empty-state block that follows.
                            return;
                        }
                    }
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.listContainer.setVisibility(View.GONE);
                    fragment.doneButton.setVisibility(View.VISIBLE);
                    fragment.boostButton.setVisibility(View.GONE);
                    fragment.totalBoostText.setText(String.valueOf(usedPercent));
                    fragment.typeText.setText(fragment.getString(R.string.percent_none));
                    fragment.suggestedBoostText.setText("Used");
                }
            }
        }
    }
}
