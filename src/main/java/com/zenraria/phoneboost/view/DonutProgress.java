/*
 * Draws a full faint ring and a white arc over it that grows clockwise from twelve o'clock to the
 * progress, with the number centred. Progress is read as a percentage of 100; the setter stores it
 * and invalidates.
 */
package com.zenraria.phoneboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the progress, with the percentage inside.
 */
public class DonutProgress extends View {
    public int progress;
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Values above 100 are clamped to 100; lower values, negatives included, are kept as
        // given.
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawOval(bounds, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top; progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter
        // of the ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(size / 4);
        canvas.drawText(progress + "%", size / 2, size / 2 + size / 12, textPaint);
    }
}
