/*
 * Animates the floating head to the left edge. Each tick sets x from the service's bounceOffset
 * for a step derived from elapsed time, and the finish pins x to 0.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.zenraria.phoneboost.service.ChatHeadService;

public class SnapLeftTimer extends CountDownTimer {
    public final ChatHeadService service;
    public WindowManager.LayoutParams layoutParams;
    public final int distance;

    public SnapLeftTimer(ChatHeadService owner, long millisInFuture, long countDownInterval, int distance) {
        super(millisInFuture, countDownInterval);
        this.service = owner;
        this.layoutParams = (WindowManager.LayoutParams) service.chatHeadView.getLayoutParams();
        this.distance =distance;
    }

    @Override
    public void onFinish() {
        layoutParams.x = 0;
        service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Step counts 5 ms units from a 500 ms start, so with 400 ms left the step is (500-400)/5
        // = 20.
        long step=(500 - millisUntilFinished)/5 ;
        layoutParams.x = (int) ChatHeadService.bounceOffset(service, step, distance);
        service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
    }
}
