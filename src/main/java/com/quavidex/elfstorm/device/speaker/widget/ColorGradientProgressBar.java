/*
 * Draws a full rounded track and, on top of it, a rounded gradient fill whose width follows the
 * progress. setProgress stores the value and asks for a redraw, and onDraw works everything out
 * from the view's current size.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled from the left with a blue-to-green gradient, up to the progress (0-100).
 */
public class ColorGradientProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public ColorGradientProgressBar(Context context) {
        this(context, null);
    }

    public ColorGradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the track colour is fixed here; the fill gets its shader at draw time.
        mTrackPaint.setColor(Color.parseColor("#D5DAE3"));
    }

    public void setProgress(float progress) {
        // The value is not clamped here; onDraw limits it to 0-100 when drawing.
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // For example, width 400 and progress 25 give end 100; progress 150 is drawn as 100, and
        // -5 draws no fill.
        float end = getWidth() * Math.max(0f, Math.min(mProgress, 100f)) / 100f;
        if (end > 0) {
            // The gradient spans the whole width, not just the fill, so the colour at a given
            // point stays the same as the bar grows. A new shader is built on every draw.
            mFillPaint.setShader(new LinearGradient(0, 0, getWidth(), 0,
                    Color.parseColor("#2196F3"), Color.parseColor("#43A047"), Shader.TileMode.CLAMP));
            mRect.set(0, 0, end, getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        }
    }
}
