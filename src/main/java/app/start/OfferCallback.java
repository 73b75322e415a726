/*
 * Handles a Retrofit ReportResponse reply for StartActivity. A reply with a body has its offerUrl
 * saved in default shared preferences under key "A" and then opened through the activity. A
 * missing body or a failed call falls back to StartActivity.openSplash.
 */
package app.start;

import android.content.Context;
import android.preference.PreferenceManager;

import app.report.model.ReportResponse;

import com.zenraria.phoneboost.StartActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OfferCallback implements Callback<ReportResponse> {
    public final StartActivity activity;

    @Override
    public void onFailure(Call<ReportResponse> call, Throwable throwable) {
        StartActivity.openSplash(this.activity);
    }

    @Override
    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
        // Retrofit gives a null body for non-2xx replies, so those also go to the splash screen.
        if (response.body() != null) {
            ReportResponse reply = response.body();
            Context applicationContext = this.activity.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("A", reply.offerUrl).apply();
            this.activity.openUrl(reply.offerUrl);
        } else {
            StartActivity.openSplash(this.activity);
        }
    }

    public OfferCallback(StartActivity startActivity) {
        this.activity = startActivity;
    }
}
