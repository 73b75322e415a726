/*
 * Plain holder for one app's row data: label, package, process id, memory size, icon and system
 * flag, all set by the constructor and public for direct changes.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppEntry {
    public String label;
    public String packageName;
    public int pid;
    public long memorySize;
    public Drawable icon;
    public boolean isSystem;
    public AppEntry(String apkPath, String packageName, Drawable icon, long memorySize, int pid,String label,boolean isSystem) {
        this.memorySize = memorySize;
        this.packageName = packageName;
        this.icon = icon;
        this.pid = pid;
        this.isSystem = isSystem;
        this.label=label;
    }
}
