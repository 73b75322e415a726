/*
 * Reads this app's own PackageInfo on first use and caches the version name and code as strings.
 * Whichever getter runs first fetches the PackageInfo, and the other reuses it.
 */
package app.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionInfo {

    public PackageInfo packageInfo;
    public Context context;

    public String versionName;
    public String versionCode;

    public VersionInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns null if the package lookup failed; the failure is only logged, and the next call
     * tries again.
     */
    public String getVersionCode() {
        if (versionCode == null) {
            if (packageInfo == null) {
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("myLogs", e.getMessage());
                }
            }
            if (packageInfo != null) {
                // The int versionCode becomes text, e.g. 42 becomes "42".
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if (versionName == null) {
            if (packageInfo == null) {
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("myLogs", e.getMessage());
                }
            }
            if (packageInfo != null) {
                // String.valueOf on a null versionName yields the text "null", so the getter then
                // returns "null" and not null.
                versionName = String.valueOf(packageInfo.versionName);
            }
        }
        return versionName;
    }

}
