/*
 * A Runnable that reads every installed application with its meta-data, passes the list to an
 * AppListHolder for filtering, and then reports the filtered list to the optional callback on
 * whichever thread runs it.
 */
package app.clean;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppLoader implements Runnable {

    public final Context context;
    public final AppListHolder.AppListCallback callback;
    public final AppListHolder holder;

    public AppLoader(AppListHolder holder, Context context, AppListHolder.AppListCallback callback) {
        this.holder = holder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // setApps must finish before the callback fires, because the callback reads holder.apps.
        holder.setApps(context, context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
        if (callback != null) {
            callback.onAppsLoaded(holder.apps);
        }
    }
}
