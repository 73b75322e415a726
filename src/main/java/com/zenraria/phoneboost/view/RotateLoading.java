/*
 * Draws a 270-degree arc that advances 10 degrees per frame and schedules its own redraw 20 ms
 * later while running is true. Becoming visible sets running and starts that loop; any other
 * visibility while running starts a 300 ms scale-down of both axes to zero, which is given a
 * LoadingAnimationListener for this view. A LoadingLayoutListener is registered at construction,
 * and removeLayoutListener detaches a listener from this view's tree observer.
 */
package com.zenraria.phoneboost.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import app.loading.LoadingAnimationListener;
import app.loading.LoadingLayoutListener;

/**
 * A turning arc, shown while the floating booster works: it turns while visible, and when hidden
 * it shrinks away and is restored for the next time.
 */
public class RotateLoading extends View {
    /**
     * Gates drawing and the self-scheduled redraws in onDraw; set to true here only when the view
     * becomes visible.
     */
    public boolean running;
    /**
     * With viewHeight, bounds the arc in onDraw, which insets it by the stroke width on each side.
     */
    public int viewWidth;
    public int viewHeight;
    public int angle;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        getViewTreeObserver().addOnGlobalLayoutListener(new LoadingLayoutListener(this));
    }

    public static void removeLayoutListener(RotateLoading loading, ViewTreeObserver.OnGlobalLayoutListener listener) {
        loading.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            running = true;
            invalidate();
        } else if (running) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0F, 0.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0F, 0.0F);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300L);
            set.playTogether(scaleX, scaleY);
            set.addListener(new LoadingAnimationListener(this));
            set.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            float inset = paint.getStrokeWidth();
            canvas.drawArc(inset, inset, viewWidth - inset, viewHeight - inset, angle, 270, false, paint);
            // At 10 degrees per 20 ms frame a full turn takes 36 frames, about 720 ms plus drawing
            // time.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(20);
        }
    }
}
