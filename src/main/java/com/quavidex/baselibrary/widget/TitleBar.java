/*
 * RelativeLayout that creates its three children in init: a left TextView carrying the back icon
 * as its left compound drawable, a centred title, and a horizontal action row. The left view shows
 * only while it has an icon or text, which updateLeftIcon and a TextWatcher keep current.
 * onMeasure caps the title width from the wider side, so the title stays centred without
 * overlapping. Taps on the left view go to a custom listener or finish the activity found by
 * unwrapping the context. Action views are found again by their tag.
 */
package com.quavidex.baselibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.elfstorm.R;

/**
 * Top bar built in code: a left text with an optional back arrow, a centred title and a row of
 * actions on the right. Layouts inflate it by class name, usually with the id title_bar. Texts
 * are white by default; with no background in the layout the bar uses the theme's colorPrimary.
 */
public class TitleBar extends RelativeLayout {
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * Background used before API 21, or when colorPrimary cannot be read as a colour.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#333333");
    private static final int BAR_HEIGHT_DP = 48;
    private static final int ITEM_PADDING_DP = 12;

    private TextView mLeftText;
    private TextView mCenterText;
    private LinearLayout mActionLayout;
    private Drawable mBackArrow;
    /**
     * Image set by setLeftImageResource; replaces the back arrow while home is shown.
     */
    private Drawable mLeftImage;
    /**
     * Whether the left icon is shown; false at start, so a new bar has no back arrow until
     * setDisplayShowHomeEnabled or setLeftImageResource.
     */
    private boolean mShowHome;
    private View.OnClickListener mLeftClickListener;
    /**
     * Applied to text actions created by addAction; changed by setActionTextColor.
     */
    private int mActionTextColor = DEFAULT_TEXT_COLOR;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int barHeight = dp(BAR_HEIGHT_DP);
        int padding = dp(ITEM_PADDING_DP);
        // A minimum rather than a fixed height, so a taller layout height still works; the
        // children are sized to 48dp and centred vertically.
        setMinimumHeight(barHeight);
        // Without a background from the layout, the bar takes the theme's primary colour, which
        // suits the white default text.
        if (getBackground() == null) {
            setBackgroundColor(themePrimaryColor(context));
        }

        // Created once and reused whenever home is shown without a custom image.
        mBackArrow = new BackArrowDrawable();

        mLeftText = new TextView(context);
        // Screens bind their back click by this id.
        mLeftText.setId(R.id.home);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setTextColor(DEFAULT_TEXT_COLOR);
        mLeftText.setSingleLine(true);
        mLeftText.setCompoundDrawablePadding(dp(4));
        // Routed through onLeftClick, so setLeftClickListener can change the behaviour later
        // without re-registering.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        // Direct edits through getLeftText() must also show or hide the left view.
        mLeftText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLeftVisibility();
            }
        });
        // Height matches the bar, so the full bar height is a tap area for the left view.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftText, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setTextColor(DEFAULT_TEXT_COLOR);
        mCenterText.setSingleLine(true);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterText, centerParams);

        mActionLayout = new LinearLayout(context);
        mActionLayout.setOrientation(LinearLayout.HORIZONTAL);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        mActionLayout.setPadding(0, 0, dp(4), 0);
        LayoutParams actionParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        actionParams.addRule(CENTER_VERTICAL);
        addView(mActionLayout, actionParams);

        // Applies the initial state: mShowHome is false, so there is no icon, and with no text the
        // left view starts GONE.
        updateLeftIcon();
    }

    /**
     * Keeps the title centred on the bar without running under the left view or the actions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no total to share, so the title keeps its previous
        // max width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            measureChild(mLeftText, widthMeasureSpec, heightMeasureSpec);
            measureChild(mActionLayout, widthMeasureSpec, heightMeasureSpec);
            int leftWidth = mLeftText.getVisibility() == GONE ? 0 : mLeftText.getMeasuredWidth();
            // The larger side is reserved on both sides, so the title, centred in the parent,
            // cannot reach either one. Example: width 1080, left 200 and actions 300 with no
            // padding give 1080 - 600 = 480.
            int side = Math.max(leftWidth, mActionLayout.getMeasuredWidth());
            int maxTitleWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight() - 2 * side);
            // The max width is only changed when it differs, which avoids the layout request
            // setMaxWidth makes on every call.
            if (mCenterText.getMaxWidth() != maxTitleWidth) {
                mCenterText.setMaxWidth(maxTitleWidth);
            }
        }
        // RelativeLayout then measures all children again, now with the title's new cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(int resId) {
        mCenterText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    /**
     * Takes a colour value. A colour resource id (R.color.*) is also accepted and resolved.
     */
    public void setTitleColor(int color) {
        mCenterText.setTextColor(resolveColor(color));
    }

    public TextView getCenterText() {
        return mCenterText;
    }

    public TextView getLeftText() {
        return mLeftText;
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    /**
     * Also colours the back arrow, which is drawn in the left text colour.
     */
    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /**
     * Replaces the back arrow with this image and shows it; 0 restores the arrow.
     */
    public void setLeftImageResource(int resId) {
        // Loaded at once, so an unknown id throws here; mShowHome is set because the image only
        // shows while home is enabled.
        mLeftImage = resId == 0 ? null : loadDrawable(resId);
        mShowHome = true;
        updateLeftIcon();
    }

    /**
     * Replaces the default left click, which finishes the activity. Null restores the default.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    /**
     * Shows or hides the back arrow (or the image from setLeftImageResource). The left text is
     * not changed.
     */
    public void setDisplayShowHomeEnabled(boolean showHome) {
        mShowHome = showHome;
        updateLeftIcon();
    }

    /**
     * Appends an action to the right of the existing ones. A tap calls its performAction with
     * the action's view.
     */
    public void addAction(final Action action) {
        View view;
        // A non-zero drawable id wins, so an action with both text and image gets only the image.
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(action.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(mActionTextColor);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            view = textView;
        }
        int padding = dp(ITEM_PADDING_DP);
        view.setPadding(padding, 0, padding, 0);
        // The action object is the tag; getViewByAction compares tags by identity to find this
        // view again.
        view.setTag(action);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // MATCH_PARENT height fills the 48dp row, so the whole bar height is tappable.
        mActionLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeAllActions() {
        // Only the views go; the stored action text colour is kept for later text actions.
        mActionLayout.removeAllViews();
    }

    /**
     * Returns the view added for this action (a TextView for text actions, an ImageView for
     * image actions), or null if the action is not on the bar.
     */
    public View getViewByAction(Action action) {
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            View child = mActionLayout.getChildAt(i);
            // == rather than equals, so only the same Action instance matches; if one instance was
            // added twice, the first view wins.
            if (child.getTag() == action) {
                return child;
            }
        }
        return null;
    }

    /**
     * Colours the text actions already on the bar and those added later.
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            View child = mActionLayout.getChildAt(i);
            // Image actions are ImageViews, not TextViews, and are skipped.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /**
     * Sets the window status bar colour of the hosting activity (Android 5.0 and later; no-op
     * before).
     */
    public void setStatusBarBackgroundColor(int color) {
        Activity activity = findActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would ignore the colour, so that flag is cleared; the
        // draws-system-bar-backgrounds flag is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    private void onLeftClick(View v) {
        // A custom listener replaces the default completely; the activity is not finished.
        if (mLeftClickListener != null) {
            mLeftClickListener.onClick(v);
            return;
        }
        Activity activity = findActivity();
        // Without an activity in the context chain, such as a bar built on an application context,
        // the tap does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    private void updateLeftIcon() {
        Drawable icon = null;
        if (mShowHome) {
            // A custom image takes precedence over the arrow; with home off, no icon shows even if
            // mLeftImage is set.
            icon = mLeftImage != null ? mLeftImage : mBackArrow;
        }
        // Intrinsic bounds give the arrow its 24dp size. Visibility is recomputed afterwards
        // because a drawable change does not fire the TextWatcher.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        updateLeftVisibility();
    }

    /**
     * The left view is shown only while it has an icon or text, so an empty bar has no tap area
     * that closes the screen.
     */
    private void updateLeftVisibility() {
        // Index 0 of getCompoundDrawables is the left drawable, the only one this bar sets.
        boolean hasIcon = mLeftText.getCompoundDrawables()[0] != null;
        boolean hasText = !TextUtils.isEmpty(mLeftText.getText());
        mLeftText.setVisibility(hasIcon || hasText ? VISIBLE : GONE);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers such as a ContextThemeWrapper until an Activity appears;
        // the loop ends at the first context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int themePrimaryColor(Context context) {
        // colorPrimary exists only from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return DEFAULT_BACKGROUND_COLOR;
        }
        // A single attribute is requested, so its value is at index 0, and the array is recycled
        // in finally on every return.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        try {
            return array.getColor(0, DEFAULT_BACKGROUND_COLOR);
        } catch (UnsupportedOperationException e) {
            return DEFAULT_BACKGROUND_COLOR;
        } finally {
            array.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(int resId) {
        // Uses the theme-less getDrawable, which is why the deprecation warning is suppressed.
        return getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    private int resolveColor(int colorOrResId) {
        // Colour resource ids of the app have the form 0x7fTTEEEE.
        if ((colorOrResId >>> 24) == 0x7f) {
            try {
                if ("color".equals(getResources().getResourceTypeName(colorOrResId))) {
                    return getResources().getColor(colorOrResId);
                }
            } catch (Resources.NotFoundException e) {
                // Not a resource id: use the value as a colour.
            }
        }
        return colorOrResId;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * A "&lt;" chevron drawn in the current left text colour.
     */
    private class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        /**
         * Computed once when the drawable is built, from the bar's density.
         */
        private final int mSize = dp(24);

        BackArrowDrawable() {
            mPaint.setStyle(Paint.Style.STROKE);
            // A 2dp stroke with round caps and joins gives the chevron soft ends.
            mPaint.setStrokeWidth(dp(2));
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float left = getBounds().left;
            float top = getBounds().top;
            // The chevron lies on a 24-unit grid scaled to the bounds, so at the 24dp intrinsic
            // size one unit is 1dp. It runs from (15,5) to the point (8,12) and back to (15,19).
            float unit = getBounds().width() / 24f;
            mPath.reset();
            mPath.moveTo(left + 15 * unit, top + 5 * unit);
            mPath.lineTo(left + 8 * unit, top + 12 * unit);
            mPath.lineTo(left + 15 * unit, top + 19 * unit);
            // Read on every draw rather than stored, so a new left text colour appears on the next
            // redraw.
            mPaint.setColor(mLeftText.getCurrentTextColor());
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the stroke is painted and the rest of the bounds stays
            // clear.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * An entry in the action row: a text or an image, and what a tap does.
     */
    public interface Action {
        String getText();

        /**
         * Resource id of the image, or 0 for a text action; addAction picks the view type from
         * this.
         */
        int getDrawable();

        /**
         * Receives the view that was tapped, the same one getViewByAction returns for this action.
         */
        void performAction(View view);
    }

    /**
     * A text action; subclasses implement performAction.
     */
    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            // 0 makes addAction build a TextView for this action.
            return 0;
        }
    }

    /**
     * An image action from a drawable resource; subclasses implement performAction.
     */
    public abstract static class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public String getText() {
            // Not read when the drawable is non-zero, because addAction then builds an ImageView.
            return null;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }
}
