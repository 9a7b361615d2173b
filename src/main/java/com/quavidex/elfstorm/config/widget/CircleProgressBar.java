package com.quavidex.elfstorm.config.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavidex.elfstorm.R;

/**
 * A ring that fills clockwise with the progress (0 to max). startAnimation fills it one step a
 * second up to max; finishAnimation fills the rest at once; cancelAnimation empties it.
 */
public class CircleProgressBar extends View {
    private static final long FINISH_MS = 500;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mMax = 100;
    private int mProgress;
    private ValueAnimator mAnimator;
    private OnCircleSeekBarChangeListener mListener;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        mMax = Math.max(1, max);
        setProgress(mProgress);
    }

    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(mMax, progress));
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
        animateTo((mMax - mProgress) * 1000L);
        if (mListener != null) {
            mListener.onAnimationStart();
        }
    }

    public void finishAnimation() {
        animateTo(FINISH_MS);
    }

    public void cancelAnimation() {
        stopAnimator();
        setProgress(0);
        if (mListener != null) {
            mListener.onAnimationCancel();
        }
    }

    private void animateTo(long duration) {
        stopAnimator();
        final ValueAnimator animator = ValueAnimator.ofInt(mProgress, mMax);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((int) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a run that reached max ends; a stopped one is no longer the current one.
                if (mAnimator == animator) {
                    mAnimator = null;
                    if (mListener != null) {
                        mListener.onAnimationEnd();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void stopAnimator() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mTrackPaint);
        canvas.drawArc(mBounds, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }

    /**
     * Progress and animation events.
     */
    public interface OnCircleSeekBarChangeListener {
        void onProgressChanged(CircleProgressBar seekBar, int progress);

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationStart();
    }
}
