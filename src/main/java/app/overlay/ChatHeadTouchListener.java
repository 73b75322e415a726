/*
 * Drives the floating head from raw screen touches and shares the start coordinates through fields
 * on the service. A press records the time and start positions and arms a 600 ms long-press timer;
 * moves drag the head and, after a long press, check for the bottom-centre remove zone. A release
 * stops the service when in that zone; otherwise it boosts on a quick tap, clamps y and hands x to
 * snapToEdge.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.clean.BoostTask;

import com.zenraria.phoneboost.service.ChatHeadService;

public class ChatHeadTouchListener implements View.OnTouchListener {
    public final ChatHeadService service;
    public long clickTime;
    public long downTime;
    public Handler handler;
    public Runnable longPressTask;
    /**
     * Set by longPressTask once the 600 ms timer fires and cleared on every release; a move can
     * enter the remove zone only while it is set.
     */
    public boolean longPressed;
    /**
     * Carries the zone decision from the last move to the release, which then stops the service
     * instead of placing the head.
     */
    public boolean inRemoveZone;
    public int headWidth;
    public int headHeight;

    public ChatHeadTouchListener(ChatHeadService service) {
        this.service = service;
        this.downTime = 0;
        this.clickTime = 0;
        this.longPressed = false;
        this.inRemoveZone = false;
        this.headWidth = 0;
        this.headHeight = 0;
        handler = new Handler();
        longPressTask = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) service.chatHeadView.getLayoutParams();
        int screenX = (int) event.getRawX();
        int screenY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime=System.currentTimeMillis();
                // Cancelled on release, so a release within 600 ms leaves longPressed false.
                handler.postDelayed(longPressTask,600);
                service.touchStartX = (int) event.getRawX();
                service.touchStartY = (int) event.getRawY();
                service.viewStartX = layoutParams.x;
                service.viewStartY = layoutParams.y;
                break;
            case MotionEvent.ACTION_UP:
                longPressed=false;
                handler.removeCallbacks(longPressTask);
                if(!inRemoveZone){
                    int tapMoveX = screenX - service.touchStartX;
                    int tapMoveY = screenY - service.touchStartY;
                    // a short tap without movement starts a boost
                    if(Math.abs(tapMoveX)<5 && Math.abs(tapMoveY)<5){
                        // Both must hold: under 5 px travel on each axis and under 300 ms between
                        // press and release.
                        this.clickTime=System.currentTimeMillis();
                        if(this.clickTime -this.downTime<300){
                            // The usage text is hidden and the loading view shown here;
                            // BoostResultCallback reverses this when the task reports back.
                            service.usageLabel.setVisibility(View.GONE);
                            service.usageText.setVisibility(View.GONE);
                            service.loadingView.setVisibility(View.VISIBLE);
                            Context context=service.getApplicationContext();
                            BoostTask task=new BoostTask(context,true,new BoostResultCallback(service,context));
                            task.execute();
                        }
                    }

                    int xDiff = screenX - service.touchStartX;
                    int yDiff = screenY - service.touchStartY;
                    int newX = service.viewStartX + xDiff;
                    int newY = service.viewStartY + yDiff;
                    // Keeps the head between the top and the screen height less the status bar and
                    // its own height: a 1920 px screen, a 60 px bar and a 100 px head turn a newY
                    // of 1800 into 1760.
                    int barHeight = service.getStatusBarHeight();
                    if (newY < 0) {
                        newY = 0;
                    } else if ((newY + barHeight + service.chatHeadView.getHeight()) > service.screenSize.y) {
                        newY = service.screenSize.y - (barHeight + service.chatHeadView.getHeight());
                    }
                    inRemoveZone = false;
                    layoutParams.y = newY;
                    // Only y is written directly; snapToEdge takes the x target, and this runs
                    // after a tap as well.
                    service.snapToEdge(newX);
                }else{
                    Intent intent = new Intent(service, ChatHeadService.class);
                    // Releasing inside the remove zone stops the service that shows the floating
                    // head.
                    service.stopService(intent);
                    inRemoveZone = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = screenX - service.touchStartX;
                int yDiff = screenY - service.touchStartY;
                int newX = service.viewStartX + xDiff;
                int newY = service.viewStartY + yDiff;
                if (longPressed) {
                    final int destX = service.screenSize.x / 2;
                    final int destY = service.screenSize.y;
                    // The zone is centred at the bottom middle of the screen. With a 1080x1920
                    // screen and headWidth and headHeight of 100, it is x 390..690 and y 1770 or
                    // more.
                    int maxX = destX + (int) (headWidth * 1.5);
                    int minX = destX - (int) (headWidth * 1.5);
                    int minY = destY - (int) (headHeight * 1.5);
                    if (screenX >= minX && screenX <= maxX && screenY >= minY) {
                        inRemoveZone = true;
                        // Inside the zone the params are pushed unchanged, so the head stays put
                        // instead of following the finger.
                        service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
                        break;
                    }
                    inRemoveZone = false;
                }
                layoutParams.x = newX;
                layoutParams.y = newY;
                service.windowManager.updateViewLayout(service.chatHeadView, layoutParams);
                break;
        }
        // Consuming every event keeps the following move and up events coming to this listener.
        return true;
    }
}
