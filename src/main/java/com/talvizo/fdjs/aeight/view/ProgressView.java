/*
 * Draws a filled bar from the left edge whose width is a percentage of the view's width, in red
 * unless setColor changes it. onSizeChanged records the size that onDraw scales by, and
 * setProgress stores the percentage and requests a redraw.
 */
package com.talvizo.fdjs.aeight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressView extends View {
    private int mWidth;
    private int mHeight;
    private int progress;
    private Paint mPaint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 400-pixel-wide view and progress 25, value is 400 * 25 / 100 = 100 pixels. Until
        // onSizeChanged has run, mWidth is 0 and the bar is empty. Progress is used as given, with
        // no clamping.
        float value = (mWidth * progress) / 100.f;
        canvas.drawRect(0, 0, value, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * Does not call invalidate, so the new colour appears only at the next redraw.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
