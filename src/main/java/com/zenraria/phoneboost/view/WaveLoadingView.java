/*
 * Draws a faint disc and, clipped to it, a fill with a wavy top whose mean height rises with
 * progressValue from 0 at the bottom to 100 at the top. The setter only stores the value and
 * invalidates; the wave path is rebuilt on every draw.
 */
package com.zenraria.phoneboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled from the bottom up to the progress, the water's edge drawn as a wave.
 */
public class WaveLoadingView extends View {
    public int progressValue;
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path clip = new Path();
    public Path wave = new Path();

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0x33FFFFFF);
        wavePaint.setColor(0x66FFFFFF);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        canvas.drawCircle(radius, radius, radius, circlePaint);
        // The water line's y from the top: size 300 at progress 30 gives 300 * 70 / 100 = 210.
        float level = size * (100 - progressValue) / 100;
        float amplitude = size / 30;
        wave.reset();
        wave.moveTo(0, level);
        // Samples every 4 px; the sine argument covers 4π across the side, so two full waves, with
        // an amplitude of a thirtieth of the side, 10 px at 300.
        for (int x = 0; x <= size; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(x * 2 * Math.PI / size * 2));
        }
        wave.lineTo(size, size);
        wave.lineTo(0, size);
        wave.close();
        clip.reset();
        clip.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping to the circle keeps the rectangular fill below the wave inside the round shape;
        // restore drops the clip afterwards.
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
    }
}
