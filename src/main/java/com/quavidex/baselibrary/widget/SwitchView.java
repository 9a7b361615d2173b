/*
 * Toggle view that keeps a boolean state plus a float progress used only for drawing. setOpened
 * moves both at once with no callback. A tap goes through performClick to toggle, which flips the
 * state at once and animates progress toward it. onDraw reads progress for both the knob position
 * and the track colour.
 */
package com.quavidex.baselibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off toggle drawn in code: a rounded track (green when on, grey when off) with a white
 * knob. A tap flips the state and reports it to the OnStateChangedListener.
 */
public class SwitchView extends View {
    /**
     * Track colours at progress 0 and 1; in between onDraw blends them.
     */
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");
    /**
     * Default size in dp, and also the aspect ratio the track keeps in onDraw.
     */
    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    /**
     * Knob position from 0 (off) to 1 (on).
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnStateChangedListener mListener;

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
    }

    /**
     * Sets the state without animation and without calling the listener.
     */
    public void setOpened(boolean opened) {
        // Cancels a running animation so its later updates cannot overwrite the progress set here.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpened = opened;
        mProgress = opened ? 1f : 0f;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener before the toggle, so that listener still sees the old
        // state while OnStateChangedListener sees the new one.
        boolean handled = super.performClick();
        toggle();
        return handled;
    }

    private void toggle() {
        mOpened = !mOpened;
        // The listener is called right after the animation starts, not when it ends.
        animateTo(mOpened ? 1f : 0f);
        if (mListener != null) {
            if (mOpened) {
                mListener.toggleToOn(this);
            } else {
                mListener.toggleToOff(this);
            }
        }
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current progress lets a tap during an animation reverse from where the
        // knob is; the duration stays 150 ms whatever the distance.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 51dp by 31dp for wrap_content (capped by an AT_MOST limit) and the
        // given size for exact specs.
        int width = resolveSize(dp(DEFAULT_WIDTH_DP), widthMeasureSpec);
        int height = resolveSize(dp(DEFAULT_HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Snaps progress to the state so a reattached view draws the final position rather than a
        // mid-animation frame.
        mProgress = mOpened ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Keep the 51:31 track shape centred in whatever space the layout gives.
        float trackHeight = Math.min(height, width * DEFAULT_HEIGHT_DP / DEFAULT_WIDTH_DP);
        float trackWidth = trackHeight * DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP;
        left += (width - trackWidth) / 2;
        top += (height - trackHeight) / 2;
        float radius = trackHeight / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        mRect.set(left, top, left + trackWidth, top + trackHeight);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 6% of the track height is left around the knob, so a 40 px track has a knob of radius 20
        // - 2.4 = 17.6.
        float inset = trackHeight * 0.06f;
        float knobRadius = radius - inset;
        // The knob centre runs from left+radius at progress 0 to left+trackWidth-radius at 1.
        float knobX = left + radius + (trackWidth - 2 * radius) * mProgress;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, top + radius, knobRadius, mPaint);
    }

    private static int blend(int from, int to, float ratio) {
        // Linear per-channel blend with truncation; alpha is dropped, so the result is opaque.
        // Ratio 0.25 between red 200 and 100 gives 175.
        float inverse = 1f - ratio;
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.rgb(r, g, b);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Called after a tap has flipped the state.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView switchView);

        void toggleToOff(SwitchView switchView);
    }
}
