/*
 * Mirror of the left snap for the right edge. Each tick places the head at the screen width plus
 * the bounceOffset for that step minus the head's width, and the finish sets x so its right side
 * meets the screen edge.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.zenraria.phoneboost.service.ChatHeadService;

public class SnapRightTimer extends CountDownTimer {
    public final ChatHeadService service;
    public WindowManager.LayoutParams layoutParams;
    public final int distance;

    public SnapRightTimer(ChatHeadService owner,long millisInFuture, long countDownInterval, int distance) {
        super(millisInFuture, countDownInterval);
        this.service = owner;
        this.layoutParams = (WindowManager.LayoutParams) service.chatHeadView.getLayoutParams();
        this.distance =distance;
    }

    @Override
    public void onFinish() {
        // With a 1080 px screen and a 100 px head, x ends at 980.
        layoutParams.x = ((service.screenSize.x - service.chatHeadView.getWidth()));
        service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long step=(500 - millisUntilFinished)/5 ;
        // The step is derived as in the left snap: 400 ms left gives (500-400)/5 = 20.
        layoutParams.x = service.screenSize.x + (int) ChatHeadService.bounceOffset(service, step, distance) - (service.chatHeadView.getWidth()) ;
        service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
    }
}
