/*
 * Runs the launch sequence from StartActivity through the splash to MainActivity, with
 * Robolectric's native graphics so shot can save each screen as a PNG. StartActivity sends a
 * report through App.api. serve swaps that client for one aimed at a loopback HttpServer whose
 * handler records every request body and replies with a fixed status and body, and stopServer
 * shuts it after each test. nextStarted alternates looper time with real sleeps so the network
 * call on its own thread can finish and its callback can run on the main looper. A test without
 * serve leaves the client untouched, and the report is then expected to fail.
 */
package com.zenraria.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import app.fragments.HomeFragment;
import app.fragments.SettingsFragment;
import app.net.api.AppApi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app as its users start it: from the launcher's StartActivity to the main screen. Each
 * screen it reaches is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    HttpServer server;
    /**
     * Written on the server's thread and read by the test, hence a thread-safe list.
     */
    List<String> requests = new CopyOnWriteArrayList<>();

    /** Points App.api at a loopback server that answers every report with this status and body. */
    void serve(final int status, final String body) throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the body's byte count; for an empty body it is 0, which this server
            // takes as a chunked reply, and closing the stream ends it with no bytes.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Replaces the client on the app object, so the activity built next sends its report here;
        // Retrofit requires the base URL to end with a slash.
        App.from(RuntimeEnvironment.getApplication()).api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(AppApi.class);
    }

    @After
    public void stopServer() {
        // Null when the test did not call serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Idles the main looper until the activity starts another one, for at most 60 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            // Each round gives 100 ms of looper time and 100 ms of real time, for up to 600
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Removes the oldest recorded start, so a second call returns the next one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing was started by " + activity);
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 540 by 960 measure and layout give every shot the same size whatever the
        // emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs does nothing if the folder already exists.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startsFromLauncherToMainScreen() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shot(start, "1-start");
        // the backend can't be reached here: the report fails and the splash opens
        Intent splashIntent = nextStarted(start);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The activity finishes itself after starting the next one.
        assertTrue(start.isFinishing());

        // Built with the intent it was started with, as the system would do.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shot(splash, "2-splash");
        Intent mainIntent = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        // a device with 16 GB of storage, 12 GB of it used
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 1000000, 1000000);
        // Storage figures are registered before the activity is built, so Home reads them when it
        // appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Looper time and real time both pass so Home's background loads can post their results,
        // and idle then runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        shot(main, "3-main");

        // The same menu path a user takes.
        shadowOf(main).clickMenuItem(R.string.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        shot(main, "4-settings");
    }

    /** The offer in the report's answer is saved under "A" and opened; the next start opens it without a report. */
    @Test
    public void offerUrlIsSavedOpenedAndReopened() throws Exception {
        // An answer carrying success and an offer URL.
        serve(200, "{\"success\":true,\"offer_url\":\"https://offer.example/landing\"}");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent view = nextStarted(start);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://offer.example/landing", view.getDataString());
        assertTrue(start.isFinishing());
        // The URL is stored in the default preferences under key A.
        assertEquals("https://offer.example/landing",
                PreferenceManager.getDefaultSharedPreferences(start).getString("A", null));
        assertEquals(1, requests.size());
        // The request body is passed as the failure message, so a mismatch shows what was sent.
        assertTrue(requests.get(0), requests.get(0).contains("token=23") && requests.get(0).contains("package=com.zenraria.phoneboost"));

        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Read without idling, so the second start must open the saved URL during setup, before
        // any network round trip.
        assertEquals("https://offer.example/landing", shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.isFinishing());
        // Gives any request from the second start time to reach the server; the count must stay at
        // one.
        Thread.sleep(300);
        assertEquals(1, requests.size());
    }

    /** An answer without a body opens the splash, as a failure does. */
    @Test
    public void answerWithoutBodyOpensSplash() throws Exception {
        serve(500, "");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        // Nothing is saved when the answer has no body.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(start).getString("A", null));
    }
}
