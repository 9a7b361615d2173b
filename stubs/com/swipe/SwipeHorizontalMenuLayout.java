/*
 * Stand-in for the swipe-menu library's SwipeHorizontalMenuLayout, written for this app, with
 * only the members the app calls. It holds a content view and a right-hand menu view (the
 * children with the ids smContentView and smMenuViewRight, or else the first and second child);
 * the menu sits just right of the content and a horizontal swipe to the left reveals it.
 */
package com.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    static final int DEFAULT_DURATION = 200;
    private static final String CONTENT_ID_NAME = "smContentView";
    private static final String MENU_RIGHT_ID_NAME = "smMenuViewRight";

    private View mContentView;
    private View mMenuView;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mCloseOnTap;
    private ValueAnimator mAnimator;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /** Closes the menu, animating over the given milliseconds (0 closes it at once). */
    public void smoothCloseMenu(int duration) {
        smoothScrollTo(0, duration);
    }

    boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resolveChildren();
    }

    private void resolveChildren() {
        mContentView = null;
        mMenuView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = idName(child);
            if (CONTENT_ID_NAME.equals(name)) {
                mContentView = child;
            } else if (MENU_RIGHT_ID_NAME.equals(name)) {
                mMenuView = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContentView || child == mMenuView) {
                continue;
            }
            if (mContentView == null) {
                mContentView = child;
            } else if (mMenuView == null) {
                mMenuView = child;
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private int getMenuWidth() {
        return mMenuView != null && mMenuView.getVisibility() != GONE ? mMenuView.getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ((mContentView == null || mContentView.getParent() != this)
                || (mMenuView != null && mMenuView.getParent() != this)
                || (mMenuView == null && getChildCount() > 1)) {
            resolveChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMenuView != null && mMenuView.getVisibility() != GONE) {
            // The menu is as tall as the row; its width is its own.
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            ViewGroup.LayoutParams lp = mMenuView.getLayoutParams();
            int widthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mMenuView.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMenuView != null && mMenuView.getVisibility() != GONE) {
            int menuLeft = (right - left) - getPaddingRight();
            int menuTop = getPaddingTop();
            mMenuView.layout(menuLeft, menuTop, menuLeft + mMenuView.getMeasuredWidth(),
                    menuTop + mMenuView.getMeasuredHeight());
        }
        int menuWidth = getMenuWidth();
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    private void smoothScrollTo(int target, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (duration <= 0 || getScrollX() == target) {
            scrollTo(target, 0);
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private boolean shouldStartDrag(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        return getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void startDrag(float x) {
        mDragging = true;
        mCloseOnTap = false;
        mLastX = x;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                // With the menu open, a tap on the content part closes the menu instead of
                // reaching the content.
                mCloseOnTap = isMenuOpen() && mDownX < getWidth() - getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(ev.getX(), ev.getY())) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging && !mCloseOnTap) {
                    releaseVelocityTracker();
                }
                break;
            default:
                break;
        }
        return mDragging || mCloseOnTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = ev.getY();
                mLastX = x;
                mDragging = false;
                return getMenuWidth() > 0 || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(x, ev.getY())) {
                    startDrag(x);
                }
                if (mDragging) {
                    int target = (int) (getScrollX() - (x - mLastX));
                    scrollTo(Math.max(0, Math.min(target, getMenuWidth())), 0);
                    mLastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    float velocityX = 0f;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocityX = mVelocityTracker.getXVelocity();
                    }
                    int menuWidth = getMenuWidth();
                    boolean open;
                    if (velocityX < -mMinFlingVelocity) {
                        open = true;
                    } else if (velocityX > mMinFlingVelocity) {
                        open = false;
                    } else {
                        open = getScrollX() > menuWidth / 2;
                    }
                    smoothScrollTo(open ? menuWidth : 0, DEFAULT_DURATION);
                } else if (mCloseOnTap) {
                    smoothCloseMenu(DEFAULT_DURATION);
                }
                mCloseOnTap = false;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    smoothScrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0, DEFAULT_DURATION);
                }
                mCloseOnTap = false;
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        releaseVelocityTracker();
        scrollTo(0, 0);
    }
}
