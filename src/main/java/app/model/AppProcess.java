/*
 * Pairs an ApplicationInfo with the package manager of the application context, so no caller
 * context is kept. processInfo starts null, and memorySize and selected hold their defaults until
 * a caller sets them.
 */
package app.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class AppProcess implements Parcelable {
    public ApplicationInfo appInfo = null;
    public ActivityManager.RunningAppProcessInfo processInfo = null;
    public long memorySize;
    public boolean selected;
    public PackageManager packageManager;

    public AppProcess(Context context, ApplicationInfo appInfo) {
        this.appInfo = appInfo;
        packageManager = context.getApplicationContext().getPackageManager();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
