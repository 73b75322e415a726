/*
 * Draws a radar: four concentric rings with a sweep-gradient disc rotating over them. The
 * constructor reads optional colors from XML, builds the paints and starts rotateTask. That task
 * adds 2 degrees to angle, rebuilds rotateMatrix around the center, requests a redraw and reposts
 * itself with no delay. onSizeChanged sets the center and radius that onDraw and the rotation
 * pivot use. onMeasure defaults to a 200dp square.
 */
package com.zenraria.phoneboost.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zenraria.phoneboost.R;

public class RadarScanView extends View {

    public int centerX;
    public int centerY;
    public int radius;
    public Paint ringPaint;
    public Paint sweepPaint;
    public Matrix rotateMatrix;
    public int ringColor = Color.parseColor("#00000000");
    public int sweepStartColor = Color.parseColor("#80ffffff");
    public int sweepEndColor = Color.parseColor("#80ffffff");
    public Handler handler = new Handler();
    public int angle;
    public int defaultWidth;
    public int defaultHeight;

    /**
     * With a zero delay, the spin speed depends on how often the looper runs this task, 2 degrees
     * each time.
     */
    public Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            angle = angle + 2;
            // A fresh matrix holds only the total angle, so the rotation is absolute, not added to
            // the previous frame.
            rotateMatrix = new Matrix();
            rotateMatrix.postRotate(angle, centerX, centerY);
            postInvalidate();
            handler.postDelayed(rotateTask, 0);
        }
    };

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When attrs is null, the field defaults are kept.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarScanView);
            //获取xml设置里面的属性
            ringColor = a.getColor(R.styleable.RadarScanView_ringColor, ringColor);
            sweepStartColor = a.getColor(R.styleable.RadarScanView_sweepStartColor, sweepStartColor);
            sweepEndColor = a.getColor(R.styleable.RadarScanView_sweepEndColor, sweepEndColor);
            a.recycle();
        }
        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a hairline, one pixel wide at any scale.
        ringPaint.setStrokeWidth(0);
        sweepPaint = new Paint();
        sweepPaint.setColor(sweepStartColor);
        sweepPaint.setAntiAlias(true);
        // Converts 200dp to pixels, rounded. Density 2.0 gives 400.5, cast to 400, and density 1.5
        // gives 300.
        defaultWidth = (int) (200 * context.getResources().getDisplayMetrics().density + 0.5f);
        defaultHeight = (int) (200 * context.getResources().getDisplayMetrics().density + 0.5f);
        rotateMatrix = new Matrix();
        handler.post(rotateTask);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // radius is the whole shorter side, so the largest ring at 3/7 of it still fits inside
        // half the side. With radius 400, integer division gives rings of 57, 100, 133 and 171.
        canvas.drawCircle(centerX, centerY, radius / 7, ringPaint);
        canvas.drawCircle(centerX, centerY, radius / 4, ringPaint);
        canvas.drawCircle(centerX, centerY, radius / 3, ringPaint);
        canvas.drawCircle(centerX, centerY, radius * 3 / 7, ringPaint);
        // Color 0 is fully transparent, so the disc fades from clear to sweepEndColor around the
        // circle.
        Shader sweepShader = new SweepGradient(centerX, centerY, 0, sweepEndColor);
        sweepPaint.setShader(sweepShader);
        // The rotation is applied after the rings are drawn, so only the sweep disc turns.
        canvas.concat(rotateMatrix);
        canvas.drawCircle(centerX, centerY, radius * 3 / 7, sweepPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int myWidth = -1;
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
                myWidth = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST takes the default size unless the parent allows less.
                myWidth = Math.min(defaultWidth, widthSpecSize);
                break;
            // Any other mode falls through to the UNSPECIFIED case.
            default:
            case MeasureSpec.UNSPECIFIED:
                myWidth = defaultWidth;
                break;
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int myHeight = -1;
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
                myHeight = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                myHeight = Math.min(defaultHeight, heightSpecSize);
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                myHeight = defaultHeight;
                break;
        }
        setMeasuredDimension(myWidth, myHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Uses the smaller side so the rings fit both dimensions.
        radius = Math.min(w, h);
    }
}
