package app.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.Serializable;

/**
 * One battery saving mode. brightness is a percentage, timeout the screen-off time in ms.
 */
public class BatteryItem implements Serializable {
    /**
     * PowerPlanStore stores these fields as JSON by name, so renaming a field loses its saved
     * values.
     */
    public boolean checked;
    public String title;
    public boolean expanded;
    public boolean autoBrightness;
    public int brightness;
    public int timeout;
    public boolean wifi;
    public boolean bluetooth;
    public boolean data;
    public boolean rotate;
    public boolean vibration;
    public int type;
    public boolean selected;

    public BatteryItem(boolean checked, String title, boolean expanded, boolean autoBrightness, int brightness, int timeout,
                       boolean wifi, boolean bluetooth, boolean data, boolean rotate, boolean vibration, int type) {
        this.checked = checked;
        this.title = title;
        this.expanded = expanded;
        this.autoBrightness = autoBrightness;
        this.brightness = brightness;
        this.timeout = timeout;
        this.wifi = wifi;
        this.bluetooth = bluetooth;
        this.data = data;
        this.rotate = rotate;
        this.vibration = vibration;
        this.type = type;
    }

    /**
     * Sets what an app may set of this mode. Without the write-settings grant it opens the
     * system screen for it instead. Mobile data can't be set by an app and is only shown.
     */
    public void apply(Context context) {
        // Without the grant every write below would fail. So the user is sent to the grant screen,
        // and nothing is applied this time.
        if (!Settings.System.canWrite(context)) {
            // NEW_TASK is needed because the context need not be an Activity.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, autoBrightness
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // In automatic mode the saved brightness level is left untouched.
        if (!autoBrightness) {
            // Converts a percentage to the 0..255 setting range with integer division, so 40 gives
            // 102.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness * 255 / 100);
        }
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotate ? 1 : 0);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, vibration ? 1 : 0);
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
        // getAdapter returns null on devices without Bluetooth, and then nothing is switched.
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        try {
            if (adapter != null && bluetooth) {
                adapter.enable();
            } else if (adapter != null) {
                adapter.disable();
            }
        } catch (SecurityException e) {
            // Bluetooth may only be switched with the connect permission, which the user can withhold.
        }
    }
}
