package app.start;

import android.content.Context;
import android.preference.PreferenceManager;

import app.report.model.ReportResponse;

import com.zenraria.phoneboost.StartActivity;

import g.b_2;
import g.d_2;
import g.x;

public final class OfferCallback implements d_2<ReportResponse> {
    public final StartActivity activity;

    @Override
    public void a(b_2<ReportResponse> call, Throwable throwable) {
        StartActivity.openSplash(this.activity);
    }

    @Override
    public void b(b_2<ReportResponse> call, x<ReportResponse> response) {
        // Without a body, the splash screen opens, just as on failure.
        if (response.b != null) {
            ReportResponse responseGblwrld = response.b;
            ReportResponse replyGbl2 = responseGblwrld;
            Context applicationContext = this.activity.getApplicationContext();
            // The offer URL is kept under preference key "A" before the browser opens; apply()
            // writes it in the background.
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("A", replyGbl2.offerUrl).apply();
            StartActivity startActivity = this.activity;
            String str = replyGbl2.offerUrl;
            startActivity.openInBrowser(str);
        } else {
            StartActivity.openSplash(this.activity);
        }
    }

    public OfferCallback(StartActivity startActivity) {
        this.activity = startActivity;
    }
}
