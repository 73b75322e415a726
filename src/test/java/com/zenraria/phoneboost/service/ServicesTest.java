/*
 * Runs the auto-boost, battery and floating-booster services and the home widget under shadows
 * that fake a memory model. setUp starts every test with a third of TOTAL free and three installed
 * apps, one of them a system app and one white-listed, so a boost should kill only the game.
 * KillRecorder adds an eighth of TOTAL to free memory for each kill, which makes one kill the
 * expected freed amount in every toast. Helpers from SettingsTest drive the main looper, touches
 * and installs. percent converts byte counts to the whole percentages the views show.
 */
package com.zenraria.phoneboost.service;

import static app.fragments.SettingsTest.idle;
import static app.fragments.SettingsTest.install;
import static app.fragments.SettingsTest.touch;
import static app.fragments.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.prefs.PowerPlanStore;
import app.utils.AppUtils;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.wiget.MyWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServicesTest.KillRecorder.class, ServicesTest.WidgetManager.class})
public class ServicesTest {
    // Read once; every percentage and freed amount is relative to it.
    private static final long TOTAL = AppUtils.getTotalMemory();

    /** Records every kill; each frees an eighth of the memory. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Raises free memory through the same shadow that availMem reads, so the next reading
            // reflects the kill.
            setAvailMem(availMem() + TOTAL / 8);
        }
    }

    /** Robolectric's widget manager lacks the update by provider that the widget uses. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards an update addressed by provider to every widget id of that provider, a form
            // the base shadow does handle.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    static long availMem() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Goes through the public call, so it returns whatever setAvailMem last stored.
        RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class).getMemoryInfo(info);
        return info.availMem;
    }

    static void setAvailMem(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Only availMem is set; the rest of the record keeps its defaults.
        info.availMem = bytes;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    @Before
    public void setUp() {
        KillRecorder.killed.clear();
        // With a third free, percent gives 33 for free memory and 66 for used.
        setAvailMem(TOTAL / 3);
        install(app, "com.example.game", 0);
        install(app, "com.example.chat", 0);
        install(app, "com.android.systemapp", ApplicationInfo.FLAG_SYSTEM);
        // Chat is white-listed and the system app carries FLAG_SYSTEM, which leaves the game as
        // the only app a boost should kill.
        new PowerPlanStore().saveWhiteList(app, Arrays.asList("com.example.chat"));
    }

    private String freedToast() {
        // One kill frees TOTAL / 8, so this is the toast after a boost that killed one app.
        return app.getString(R.string.free_ram, AppUtils.formatSize(TOTAL / 8));
    }

    private static int percent(long part) {
        // Truncates: a third of TOTAL gives 33, and a third plus an eighth, 11/24, gives 45.
        return (int) (100.0 * part / TOTAL);
    }

    /** Auto boost: the first tick boosts nothing; the second runs a boost and toasts what it freed. */
    @Test
    public void autoBoostBoostsFromItsSecondTick() throws Exception {
        ServiceController<AutoBoostService> controller = Robolectric.buildService(AutoBoostService.class).create();
        // Until armed turns true, nothing may have been killed.
        waitFor(() -> controller.get().armed);
        assertTrue(KillRecorder.killed.isEmpty());
        // Runs the task directly as the second tick instead of waiting for its schedule.
        controller.get().new BoostTask().run();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(freedToast(), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /** Battery notification: after a broadcast of level 45 of 100 the service is in the foreground showing 45; once destroyed it stops listening. */
    @Test
    public void batteryServiceShowsLevelInForeground() {
        // startCommand with flags 0 and start id 1 after create, as the system would start the
        // service.
        ServiceController<BatteryService> controller = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        BatteryService service = controller.get();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Delivers the broadcast to the service's receiver.
        idle(0);
        assertFalse(shadowOf(service).isForegroundStopped());
        // The notification's RemoteViews are inflated into a throwaway parent so the shown text
        // can be read.
        View view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("45", ((TextView) view.findViewById(R.id.tvPercentageNotification)).getText().toString());
        controller.destroy();
        // After destroy, no receiver for battery changes may remain.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    /** Floating booster: shows RAM use without killing; during a tap's boost the head and spinner keep the head's size; the boost spares system, own, white-listed apps and toasts; drag snaps right; long-press drop at bottom centre stops it. */
    @Test
    public void chatHeadTapDragAndRemove() throws Exception {
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class).create();
        ChatHeadService service = controller.get();
        View head = service.chatHeadView;
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.windowManager);
        // The head is the only view added to the window manager.
        assertEquals(Arrays.asList(head), windowManager.getViews());
        // After showToast turns true, nothing may have been killed yet.
        waitFor(() -> service.showToast);
        assertTrue(KillRecorder.killed.isEmpty());
        // Used share: TOTAL minus a third free gives 66.
        assertEquals(String.valueOf(percent(TOTAL - availMem())), service.usageText.getText().toString());

        List<Runnable> boosts = new ArrayList<>();
        // AsyncTask work is captured instead of run, so the views can be inspected while a boost
        // is pending.
        ShadowPausedAsyncTask.overrideExecutor(boosts::add);
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_UP, 10, 10);
        idle(100);
        int size = app.getResources().getDimensionPixelSize(R.dimen.chat_head_size);
        // The head and the spinner must all match the chat_head_size dimension while the boost
        // waits.
        assertEquals(Arrays.asList(size, size, size, size), Arrays.asList(head.getWidth(), head.getHeight(), service.loadingView.viewWidth, service.loadingView.viewHeight));
        // Runs the captured boost now.
        boosts.get(0).run();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(Arrays.asList("com.example.game"), KillRecorder.killed);
        assertEquals(freedToast(), ShadowToast.getTextOfLatestToast());

        idle(1000);
        int x = service.screenSize.x;
        touch(head, MotionEvent.ACTION_DOWN, 10, 300);
        // Released three quarters of the way across the screen, right of centre.
        touch(head, MotionEvent.ACTION_MOVE, x * 3 / 4, 300);
        touch(head, MotionEvent.ACTION_UP, x * 3 / 4, 300);
        idle(600);
        // Snapped to the right edge: x becomes the screen width minus the head width, for example
        // 1080 − 120 = 960.
        assertEquals(x - head.getWidth(), ((WindowManager.LayoutParams) head.getLayoutParams()).x);

        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        // Held for 700 ms, so the press becomes the long press that the drop needs.
        idle(700);
        // Dropped at bottom centre: half the width and the full height.
        touch(head, MotionEvent.ACTION_MOVE, x / 2, service.screenSize.y);
        touch(head, MotionEvent.ACTION_UP, x / 2, service.screenSize.y);
        // The service stops itself, and the stop shows on the application's queue.
        assertEquals(ChatHeadService.class.getName(), shadowOf(service.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // Destroy removes the head from the window manager.
        assertTrue(windowManager.getViews().isEmpty());
    }

    /** Home widget: an update shows the free RAM share; a tap boosts, then shows the new share and a toast. */
    @Test
    public void widgetShowsFreeRamAndBoostsOnTap() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's update, which fills the text before any tap.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_boost);
        TextView text = widgets.getViewFor(id).findViewById(R.id.tvProgressWiget);
        // A third free reads 33%.
        assertEquals(percent(availMem()) + "%", text.getText().toString());
        widgets.getViewFor(id).findViewById(R.id.viewWidget).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Looked up again after the update instead of reusing the earlier view.
        text = widgets.getViewFor(id).findViewById(R.id.tvProgressWiget);
        // One kill adds an eighth, so 11/24 free reads 45%.
        assertEquals(percent(availMem()) + "%", text.getText().toString());
        assertEquals(freedToast(), ShadowToast.getTextOfLatestToast());
    }
}
