package app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.prefs.PowerPlanStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens, services and the widget.
 */
public class AppUtils {
    /**
     * The largest unit is TB, so bigger counts stay in TB with a larger number.
     */
    public static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count as a number with one decimal and its unit, e.g. 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        String[] parts = splitSize(size);
        return parts[0] + " " + parts[1];
    }

    /**
     * Shows a byte count as its number in one view and its unit in the other.
     */
    public static void showSize(long size, TextView valueView, TextView unitView) {
        String[] parts = splitSize(size);
        valueView.setText(parts[0]);
        unitView.setText(parts[1]);
    }

    public static String[] splitSize(long size) {
        double value = size;
        int unit = 0;
        // For example, 1536 is divided once to give 1.5 KB. Values under 1024 stay in B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }

    public static boolean isInWhiteList(Context context, String packageName) {
        // Reads and parses the preferences on every call, and BoostTask calls this once per
        // installed app.
        List whiteList = new PowerPlanStore().getWhiteList(context);
        // No saved list means no app is white-listed.
        return whiteList != null && whiteList.contains(packageName);
    }

    /**
     * Neither a system app nor an updated system app.
     */
    public static boolean isThirdParty(ApplicationInfo info) {
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Total memory in bytes, from the MemTotal line of /proc/meminfo; 0 if it can't be read.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Takes the first line as MemTotal in kB and drops every non-digit. "MemTotal: 3882384
            // kB" gives 3882384 * 1024 bytes.
            return Long.parseLong(reader.readLine().replaceAll("\\D+", "")) * 1024L;
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
    }

    /**
     * Opens this app's store page, in the store app if there is one, else in a browser.
     */
    public static void rateApp(Context context) {
        try {
            // The market scheme needs a store app. Without one the call throws, and the browser
            // link is used instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is done.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
