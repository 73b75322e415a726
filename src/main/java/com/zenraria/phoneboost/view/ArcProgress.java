/*
 * Draws a 270-degree progress arc over a faint track, sized to the smaller side of the view, with
 * the integer progress and a percent sign centred inside. setMax and setProgress only store a
 * value and invalidate; onDraw recomputes stroke, bounds and sweep on each draw from the current
 * size.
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
 * An open arc: the grey track, the progress over it and the percentage in the middle.
 */
public class ArcProgress extends View {
    public int max = 100;
    public int progress;
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one fourteenth of the side: a 140 px view gets a 10 px stroke, and the
        // bounds are inset by that much on every side.
        float stroke = size / 14;
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        arcPaint.setColor(0x55FFFFFF);
        // Starting at 135 degrees and sweeping 270 leaves a 90-degree gap centred at the bottom.
        canvas.drawArc(bounds, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        // The sweep scales with progress over max in float: progress 50 of max 100 gives 135
        // degrees.
        canvas.drawArc(bounds, 135, 270f * progress / max, false, arcPaint);
        textPaint.setTextSize(size / 4);
        // The baseline is pushed down by a twelfth of the side so the text sits near the vertical
        // centre.
        canvas.drawText(progress + "%", size / 2, size / 2 + size / 12, textPaint);
    }
}
