package com.zenraria.phoneboost;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.start.OfferCallback;
import app.report.ReportTask;
import app.report.VersionInfo;

import java.util.List;
import java.util.Locale;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class StartActivity extends AppCompatActivity {
    public String tokenKey;
    public String defaultUrl;

    public String flowId;
    public String s1Value;
    public String s2Value;
    public String s3Value;
    public String s4Value;

    public static final void openSplash(StartActivity instance) {
        instance.startActivity(new Intent(instance, SplashActivity.class));
        instance.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tokenKey = "token";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String offerUrl = preferences.getString("A", null);
        PreferenceManager.getDefaultSharedPreferences(this).getString("B", null);
        PreferenceManager.getDefaultSharedPreferences(this).getString("C", null);

        if (offerUrl == null) {

            defaultUrl = "myapp://?flow_id=23&s1=organic";

            String[] delimiters = new String[]{"=", "&"};
            List<String> params = StringsKt.split(defaultUrl, delimiters, false, 0);

            flowId = params.get(1);
            s1Value = params.size() > 3 ? params.get(3) : "s1";
            s2Value = params.size() > 5 ? params.get(5) : "s2";
            s3Value = params.size() > 7 ? params.get(7) : "s3";
            s4Value = params.size() > 9 ? params.get(9) : "s4";

            Context context = getApplicationContext();

            OfferCallback offerCallback = new OfferCallback(this);
            VersionInfo versionInfo = new VersionInfo(context);
            versionInfo.getVersionName();
            versionInfo.getVersionCode();

            // Storage and locale lookups; their results are not used.
            Long totalBytes = 0L;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockCount = fs.getBlockCountLong();
                totalBytes = fs.getBlockSizeLong() * blockCount;
            }
            Math.round(totalBytes.doubleValue() / 1.073741824E09);
            Long availableBytes = 0L;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long availableBlocks = fs.getAvailableBlocksLong();
                availableBytes = fs.getBlockSizeLong() * availableBlocks;
            }
            Math.round(availableBytes.doubleValue() / 1.073741824E09);
            Locale locale = context.getResources().getConfiguration().locale;
            locale.getLanguage();
            locale.getCountry();

            ReportTask reportTask = new ReportTask(context,
                    flowId,
                    versionInfo,
                    tokenKey,
                    s1Value,
                    s2Value,
                    s3Value,
                    s4Value,
                    offerCallback);

            AsyncTask.execute(reportTask);
        }
        else{
            openUrl(offerUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    // Tries a few preferred apps in turn, then lets the system pick one.
    public final void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        byte[] preferredPackage = Base64.decode("Y29tLmFuZHJvaWQuY2hyb21l", 0);

        intent.setPackage(new String(preferredPackage, Charsets.UTF_8));
        try {
            startActivity(intent);
        }catch(ActivityNotFoundException ex){
            byte[] fallbackPackage = Base64.decode("Y29tLm9wZXJhLmJyb3dzZXI=", 0);
            intent.setPackage(new String(fallbackPackage, Charsets.UTF_8));

            try {

                startActivity(intent);
            }catch (ActivityNotFoundException e){
                byte[] secondFallbackPackage = Base64.decode("b3JnLm1vemlsbGEuZmlyZWZveA==", 0);
                intent.setPackage(new String(secondFallbackPackage, Charsets.UTF_8));

                try{
                    startActivity(intent);
                }catch (ActivityNotFoundException e2){
                    intent.setPackage(null);
                    startActivity(intent);
                }
            }
        }

        this.finish();
    }
}
