/*
 * Draws a progress ring and drives it with a one-second Runnable posted on the view's own message
 * queue. Every change goes through setProgress, which clamps, redraws and tells the listener.
 * mStepping and removeCallbacks together keep at most one step pending, and each public animation
 * call stops the current run before acting.
 */
package com.quavidex.elfstorm.config.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.elfstorm.R;

/**
 * A ring that fills clockwise with the progress (0 to max). startAnimation fills it one step a
 * second up to max; finishAnimation fills the rest at once; cancelAnimation empties it. Each
 * ends the run before it.
 */
public class CircleProgressBar extends View {
    private static final long STEP_MS = 1000;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mStepping;
    private OnCircleSeekBarChangeListener mListener;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. 16 px at density 2; both paints use it so the arc lies exactly on
        // the track.
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.color_9f9fa0));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.common_text_color));
    }

    public void setMax(int max) {
        // At least 1 so onDraw never divides by zero; the current progress is then clamped again,
        // e.g. progress 80 with setMax(50) becomes 50 and fires the listener.
        mMax = Math.max(1, max);
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(mMax, progress));
        // The clamp maps 150 with max 100 to 100; an unchanged value neither redraws nor calls the
        // listener.
        if (value == mProgress) {
            return;
        }
        mProgress = value;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void startAnimation() {
        stopAnimation();
        // Counting resumes from the current progress, not from 0, and the first step comes one
        // second later.
        mStepping = true;
        postDelayed(mStep, STEP_MS);
        if (mListener != null) {
            mListener.onAnimationStart();
        }
    }

    public void finishAnimation() {
        stopAnimation();
        // onAnimationEnd fires here even when no run was active.
        setProgress(mMax);
        if (mListener != null) {
            mListener.onAnimationEnd();
        }
    }

    public void cancelAnimation() {
        stopAnimation();
        setProgress(0);
        if (mListener != null) {
            mListener.onAnimationCancel();
        }
    }

    private void stopAnimation() {
        mStepping = false;
        removeCallbacks(mStep);
    }

    /**
     * One step a second; at max the run ends.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // Checked again here so a step that still runs after stopAnimation does nothing.
            if (!mStepping) {
                return;
            }
            setProgress(mProgress + 1);
            // From 0 with max 100 this posts 100 steps, about 100 seconds; if the run began at
            // max, the first step changes nothing and ends the run.
            if (mProgress < mMax) {
                postDelayed(this, STEP_MS);
            } else {
                mStepping = false;
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole ring inside the padding.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mTrackPaint);
        // Starts at the top (-90 degrees) and sweeps clockwise; e.g. progress 25 of 100 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(mBounds, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }

    /**
     * Progress and animation events.
     */
    public interface OnCircleSeekBarChangeListener {
        /**
         * Called only on a real change, including those made by setMax, the steps, finishAnimation
         * and cancelAnimation.
         */
        void onProgressChanged(CircleProgressBar seekBar, int progress);

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationStart();
    }
}
