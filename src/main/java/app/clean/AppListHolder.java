/*
 * Keeps the installed apps that have a launch intent; setApps replaces the stored list, and
 * AppListCallback lets a loader pass that list on once it is built.
 */
package app.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListHolder {

    public interface AppListCallback {
        void onAppsLoaded(List<ApplicationInfo> apps);
    }

    public List<ApplicationInfo> apps = new ArrayList<>();

    public AppListHolder() {
    }

    // keeps only the apps that can be launched
    void setApps(Context context, List<ApplicationInfo> apps) {
        List<ApplicationInfo> processedApps = new ArrayList<>();
        for (ApplicationInfo processedApp : apps) {
            try {
                if (context.getPackageManager().getLaunchIntentForPackage(processedApp.packageName) != null) {
                    processedApps.add(processedApp);
                }
            } catch (Exception e) {
                // A package whose lookup throws is left out, and the loop moves on to the next
                // one.
                e.printStackTrace();
            }
        }
        // The field is pointed at a new list and is not filled in place, so a list handed out
        // earlier is not changed by this call.
        this.apps = processedApps;
    }


}
