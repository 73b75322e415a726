/*
 * Shows the splash layout, then after 1500 ms starts the main screen and closes itself.
 */
package com.zenraria.phoneboost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the splash screen for a moment, then the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The no-argument Handler binds to this thread's looper, here the main one, so the start
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing keeps back on the main screen from returning to the splash.
                finish();
            }
        }, 1500);
    }
}
