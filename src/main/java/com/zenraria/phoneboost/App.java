package com.zenraria.phoneboost;

import android.app.Application;
import android.content.Context;

import app.net.api.AppApi;

import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    public AppApi api;

    @Override
    public void onCreate() {
        super.onCreate();

       Retrofit retrofit = new Retrofit.Builder()
               .addConverterFactory(GsonConverterFactory.create(new Gson()))
               .baseUrl("https://backend.example/")
               .build();
       api = retrofit.create(AppApi.class);

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }



    public static App from(Context context) {
        return (App) context.getApplicationContext();
    }
}
