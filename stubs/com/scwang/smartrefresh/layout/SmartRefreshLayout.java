/*
 * Stand-in for the SmartRefreshLayout library's SmartRefreshLayout (1.x API), written for this
 * app, with only the members the app calls (plus autoRefresh/finishRefresh() for completeness).
 * It holds one content child and a header above it; pulling the content down past the header's
 * height, or calling autoRefresh(), starts refreshing and calls the OnRefreshListener, and
 * finishRefresh ends that state. Load-more (the footer) is not supported.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_DURATION = 250;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private OnRefreshListener mRefreshListener;
    private int[] mPrimaryColors;

    private boolean mRefreshing;
    private float mOffset;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRefreshing) {
                mRefreshing = false;
                if (mHeader != null) {
                    mHeader.onRefreshFinished();
                }
            }
            // Starts sliding back at once, so the header's finished state shows only while it
            // retracts; in the library, the header's finish callback returns a delay that keeps it
            // open for a while first.
            animateOffsetTo(0);
        }
    };

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Kept for the app's start-up code; load-more is not supported, so no footer is shown. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        RefreshHeader header = sHeaderCreator != null
                ? sHeaderCreator.createRefreshHeader(context, this) : null;
        if (header == null) {
            header = new ClassicsHeader(context);
        }
        setHeader(header);
    }

    private void setHeader(RefreshHeader header) {
        if (mHeader != null && mHeader.getView().getParent() == this) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        view.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        if (mPrimaryColors != null) {
            header.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header declared in the layout replaces the default one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && child != mHeader.getView()) {
                setHeader((RefreshHeader) child);
                break;
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader.getView() && !(child instanceof RefreshHeader)
                    && !(child instanceof RefreshFooter)) {
                return child;
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        return mHeader.getView().getMeasuredHeight();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        int[] colors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        mPrimaryColors = colors;
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ends the refresh with no delay, on the next pass of the message queue; the library's
        // finishRefresh() instead waits until the refresh has been shown for a minimum time since
        // it began.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRunnable);
        postDelayed(mFinishRunnable, Math.max(0, delayed));
        return this;
    }

    private void startRefresh() {
        removeCallbacks(mFinishRunnable);
        mRefreshing = true;
        mHeader.onRefreshStarted();
        animateOffsetTo(getHeaderHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        View headerView = mHeader.getView();
        headerView.setTranslationY(offset);
        headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mOffset == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        View content = getContentView();
        int contentWidth = 0;
        int contentHeight = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        int width = resolveSize(Math.max(contentWidth + horizontalPadding, getSuggestedMinimumWidth()),
                widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = Math.max(0, width - horizontalPadding);
        int innerHeight = Math.max(0, height - verticalPadding);
        if (content != null && content.getVisibility() != GONE) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        View headerView = mHeader.getView();
        LayoutParams lp = headerView.getLayoutParams();
        int headerHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), headerHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View headerView = mHeader.getView();
        headerView.layout(left, top - headerView.getMeasuredHeight(),
                left + headerView.getMeasuredWidth(), top);
        // A refresh started before the first layout did not know the header height yet.
        if (mRefreshing && (mAnimator == null || !mAnimator.isRunning()) && !mDragging) {
            setOffset(getHeaderHeight());
        } else {
            setOffset(mOffset);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    private boolean canStartDrag(float x, float y) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        float dy = y - mDownY;
        float dx = x - mDownX;
        View content = getContentView();
        return dy > mTouchSlop && dy > Math.abs(dx)
                && (content == null || !content.canScrollVertically(-1));
    }

    private void beginDrag() {
        mDragging = true;
        mDragStartY = mDownY + mTouchSlop;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartDrag(ev.getX(), ev.getY())) {
                    beginDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return isEnabled() && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (canStartDrag(ev.getX(), ev.getY())) {
                        beginDrag();
                    } else {
                        return true;
                    }
                }
                float offset = Math.max(0f, (ev.getY() - mDragStartY) * DRAG_RATE);
                setOffset(offset);
                int threshold = getHeaderHeight();
                mHeader.onPulling(threshold > 0 ? offset / threshold : 0f);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset > 0 && mOffset >= getHeaderHeight()) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFinishRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mRefreshing) {
            mRefreshing = false;
        }
        setOffset(0);
    }
}
