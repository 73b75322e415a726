package com.zenraria.phoneboost.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.clean.BoostTask;
import app.overlay.BoostResultCallback;
import app.overlay.ChatHeadTouchListener;
import app.overlay.SnapLeftTimer;
import app.overlay.SnapRightTimer;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.RotateLoading;

/**
 * The floating booster: a head over other apps that shows the used share of memory. A tap boosts,
 * a drag moves it, a release snaps it to the nearer side; ChatHeadTouchListener handles the touches.
 */
public class ChatHeadService extends Service {
    public WindowManager windowManager;
    public View chatHeadView;
    public TextView usageLabel;
    public TextView usageText;
    public RotateLoading loadingView;
    public Point screenSize = new Point();
    public int touchStartX;
    public int touchStartY;
    public int viewStartX;
    public int viewStartY;
    /** False until the first boost, run at start only to fill in the figure, has reported. */
    public boolean showToast;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        chatHeadView = LayoutInflater.from(this).inflate(R.layout.chat_head, null);
        usageLabel = chatHeadView.findViewById(R.id.tvUsageLabel);
        usageText = chatHeadView.findViewById(R.id.tvUsage);
        loadingView = chatHeadView.findViewById(R.id.rotateLoading);

        int headSize = getResources().getDimensionPixelSize(R.dimen.chat_head_size);
        // From Android O, apps may only add overlays as TYPE_APPLICATION_OVERLAY.
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(headSize, headSize,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|START makes params.x and params.y offsets from the top-left corner, which is what
        // the drag and snap code move.
        params.gravity = Gravity.TOP | Gravity.START;

        ChatHeadTouchListener touchListener = new ChatHeadTouchListener(this);
        // the remove zone at the bottom centre reaches one and a half head sizes out
        touchListener.headWidth = headSize;
        // The head is square.
        touchListener.headHeight = touchListener.headWidth;
        chatHeadView.setOnTouchListener(touchListener);
        windowManager.addView(chatHeadView, params);

        // the start run only measures; a tap kills
        new BoostTask(getApplicationContext(), false, new BoostResultCallback(this, getApplicationContext())).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addView in onCreate. Without it the window would outlive the service.
        windowManager.removeView(chatHeadView);
    }

    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimension; the height is then
        // taken as 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves the head from x to the nearer side edge over 500 ms, bouncing as it lands.
     */
    public void snapToEdge(int x) {
        // The head's centre is compared with the screen's middle. Example: screen 1080, head 200,
        // x 400 gives centre 500, which is at most 540, so it snaps left.
        if (x + chatHeadView.getWidth() / 2 <= screenSize.x / 2) {
            new SnapLeftTimer(this, 500, 5, x).start();
        } else {
            // The right timer gets the right edge's overhang. x 700 gives 700 + 200 - 1080 = -180.
            new SnapRightTimer(this, 500, 5, x + chatHeadView.getWidth() - screenSize.x).start();
        }
    }

    /**
     * The offset from the edge after step 5 ms steps of a snap that began distance away: a
     * damped swing that starts at distance and dies out by step 100.
     */
    public static double bounceOffset(ChatHeadService service, long step, int distance) {
        // Example with distance 100: step 0 gives 100. Step 40 gives 100 · 0.135 · cos 3.2 ≈ -13,
        // a swing past the edge. At step 100, exp(-5) ≈ 0.007 leaves under one pixel.
        return distance * Math.exp(-0.05 * step) * Math.cos(0.08 * step);
    }
}
