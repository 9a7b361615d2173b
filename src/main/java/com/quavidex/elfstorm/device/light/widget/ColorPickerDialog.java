/*
 * Draws a hue and saturation wheel from a composed shader rebuilt on each size change, and keeps
 * the picked colour in mHsv and mAlpha. Touches go through pick, which turns the finger's position
 * into hue and saturation and redraws the marker; onTouchEvent then reports getColor to the
 * listener.
 */
package com.quavidex.elfstorm.device.light.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle picks the hue, the distance from the centre the saturation (white in
 * the middle, full colour at the rim). Touching and moving on it reports the colour under the
 * finger to its {@link OnColorPickerListener}; a ring marks the picked colour.
 */
public class ColorPickerDialog extends View {

    private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHsv = {0f, 0f, 1f};
    private int mAlpha = 0xff;
    private OnColorPickerListener mListener;

    public ColorPickerDialog(Context context) {
        this(context, null);
    }

    public ColorPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(4f);
        mMarkPaint.setColor(Color.BLACK);
    }

    /**
     * Starts on this colour. With keepAlpha the picked colours keep its alpha, otherwise they are
     * opaque.
     */
    public void setOnColorPickerListener(int color, boolean keepAlpha, OnColorPickerListener listener) {
        // Until the first touch, getColor keeps this colour's own brightness; pick then sets it to
        // full.
        Color.colorToHSV(color, mHsv);
        mAlpha = keepAlpha ? Color.alpha(color) : 0xff;
        mListener = listener;
        invalidate();
    }

    /** The colour the wheel shows as picked. */
    public int getColor() {
        return Color.HSVToColor(mAlpha, mHsv);
    }

    private float radius() {
        // Leaves room for the marker ring at the rim, e.g. a 400 by 300 view with a 4 px stroke
        // gives 150 - 12 = 138.
        return Math.min(getWidth(), getHeight()) / 2f - mMarkPaint.getStrokeWidth() * 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Hues 0, 300, 240 and so on down to 60, then 0 again: the sweep runs clockwise on
            // screen, so hue grows counter-clockwise, and the repeated 0 closes the circle without
            // a seam.
            hues[i] = Color.HSVToColor(new float[]{(360f - i * 60f) % 360f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        // Opaque white at the centre fading to transparent at the rim gives saturation 0 in the
        // middle; the radius is kept at least 1 because RadialGradient rejects a radius of 0 or
        // less.
        Shader white = new RadialGradient(cx, cy, Math.max(1f, radius()), Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        mWheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        canvas.drawCircle(cx, cy, r, mWheelPaint);
        // The hue runs counter-clockwise from the right, as in the sweep above.
        double angle = Math.toRadians(-mHsv[0]);
        // E.g. hue 90 with saturation 1 gives cos 0 and sin -1, so the marker sits straight above
        // the centre at the rim.
        float x = cx + (float) (Math.cos(angle) * mHsv[1] * r);
        float y = cy + (float) (Math.sin(angle) * mHsv[1] * r);
        canvas.drawCircle(x, y, mMarkPaint.getStrokeWidth() * 3, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Returning true on DOWN is what makes MOVE and UP keep coming to this view.
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                if (mListener != null) mListener.onColorChange(this, getColor());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                if (mListener != null) mListener.onColorConfirm(this, getColor());
                return true;
            case MotionEvent.ACTION_CANCEL:
                // There is no pick here, so the colour stays where the last move left it.
                if (mListener != null) mListener.onColorCancel(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float r = radius();
        // dy is negated because screen y grows downward; adding 360 maps atan2's -180..180 range
        // into 0..360, e.g. a touch straight below the centre gives 270.
        mHsv[0] = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
        // Distance over radius, capped at 1 so touches outside the wheel give full colour; an r of
        // 0 or less gives 0 and avoids the division.
        mHsv[1] = r <= 0 ? 0f : Math.min(1f, (float) Math.hypot(dx, dy) / r);
        mHsv[2] = 1f;
        invalidate();
    }
}
