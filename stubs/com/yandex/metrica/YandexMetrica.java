package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/**
 * Plain stand-in for the AppMetrica analytics service: activation and activity tracking are
 * accepted and nothing is sent anywhere.
 */
public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
