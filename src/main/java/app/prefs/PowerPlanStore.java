/*
 * Keeps the battery modes and the white list as JSON strings, and a few plain values, in one
 * private preferences file. Lists go through Gson both ways, and each load returns null when its
 * key was never saved. All writes use apply, so they return before the data is on disk.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.BatteryItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The battery modes, the white list and the plain settings, all in the "MyPreferences"
 * preferences.
 */
public class PowerPlanStore {
    public static final String PREFS_NAME = "MyPreferences";
    public static final String MODES = "battery_modes";
    public static final String WHITELIST = "whitelist";

    /**
     * MODE_PRIVATE keeps the file readable by this app only; every method goes through here so all
     * share one file.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved modes, or null when none were saved.
     */
    public List<BatteryItem> load(Context context) {
        String json = prefs(context).getString(MODES, null);
        // The TypeToken carries the element type that a plain List class would lose to erasure, so
        // Gson builds BatteryItem objects rather than maps.
        return json == null ? null : new Gson().<List<BatteryItem>>fromJson(json, new TypeToken<ArrayList<BatteryItem>>() {}.getType());
    }

    public void save(Context context, List<BatteryItem> modes) {
        // The whole list replaces the saved one under MODES; apply writes it to disk in the
        // background.
        prefs(context).edit().putString(MODES, new Gson().toJson(modes)).apply();
    }

    /**
     * The white-listed package names, or null when none were saved.
     */
    public List<String> getWhiteList(Context context) {
        String json = prefs(context).getString(WHITELIST, null);
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add to or
        // remove from the result.
        return json == null ? null : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public void saveWhiteList(Context context, List<String> whiteList) {
        prefs(context).edit().putString(WHITELIST, new Gson().toJson(whiteList)).apply();
    }

    public static long getLastBoostTime(Context context) {
        // 0 when no boost time was ever stored.
        return prefs(context).getLong("timeboost", 0L);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Keys never stored read as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
