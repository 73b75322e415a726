/*
 * A Runnable that sends one report through the app's API client. The report combines a token, this
 * package's name and version details with the device and locale fields passed in. The asynchronous
 * result goes to the given Retrofit callback.
 */
package app.report;

import android.content.Context;
import android.util.Log;

import com.zenraria.phoneboost.App;

import retrofit2.Callback;

public class ReportTask implements Runnable {

    public final Context context;
    public final String token;

    public final VersionInfo versionInfo;
    public final String deviceModel;
    public final String osVersion;
    public final String channel;
    public final String language;
    public final String region;

    public final Callback callback;

    /**
     * Values are captured here, but the version name and code are read only when run calls
     * VersionInfo. Either can be null after a failed lookup, and is passed to sendReport as it is.
     */
    public ReportTask(Context context, String token, VersionInfo versionInfo, String deviceModel, String osVersion, String channel, String language, String region, Callback callback) {
        this.context = context;
        this.token = token;
        this.versionInfo = versionInfo;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.channel = channel;
        this.language = language;
        this.region = region;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Any exception from building or sending the report is only logged, and the callback
            // is then never handed to enqueue.
            App.from(context)
                    .api.sendReport(token, "cleanliner", context.getPackageName(), versionInfo.getVersionName(), versionInfo.getVersionCode(),
                            "extraInfoModel", deviceModel, osVersion, channel, language, region)
                    .enqueue(callback);
        } catch (Exception e) {
            // When the exception has no message, string concatenation logs the text "null".
            Log.e("myLogs", "Exception e=" + e.getMessage());
        }
    }
}
