/*
 * Stand-in for the wheel library's WheelView, written for this app, with only the members the
 * app calls. It is a vertical column of getVisibleItems() item views taken from the adapter, the
 * current item in the middle and its neighbours above and below. Dragging moves one item per
 * item height and tapping a neighbour selects it; every change of the current item calls the
 * changing listeners, and a drag or tap calls the scrolling listeners around it.
 */
package com.wheellib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.wheellib.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final int mTouchSlop;
    private float mDownY;
    private float mLastStepY;
    private boolean mScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        int visible = Math.max(1, count);
        if (visible != mVisibleItems) {
            mVisibleItems = visible;
            removeAllViews();
        }
        bindItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getItemsCount();
            if (count > 0 && mCurrentItem >= count) {
                mCurrentItem = count - 1;
            }
        }
        bindItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** The change is applied at once; animated is accepted for the caller's sake. */
    public void setCurrentItem(int index, boolean animated) {
        int count = mAdapter != null ? mAdapter.getItemsCount() : 0;
        // This stub keeps the index when there is no adapter or no items, and setViewAdapter
        // applies it later. The library's WheelView returns at once in that case and drops the
        // index.
        if (count <= 0) {
            // No items yet: remember the index for the adapter set later.
            mCurrentItem = Math.max(0, index);
            return;
        }
        // This stub clamps an index past either end, so setCurrentItem(-3) selects item 0 and
        // setCurrentItem(99) selects the last item. The library's WheelView, when not cyclic,
        // ignores an out-of-range index and keeps its current item.
        int newItem = Math.max(0, Math.min(index, count - 1));
        if (newItem == mCurrentItem) {
            return;
        }
        int oldItem = mCurrentItem;
        mCurrentItem = newItem;
        // Items are rebound first, so text sizes a listener sets on them are kept.
        bindItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /** Fills the item slots around the current item from the adapter, reusing the item views. */
    private void bindItems() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int count = mAdapter.getItemsCount();
        if (count <= 0) {
            removeAllViews();
            return;
        }
        while (getChildCount() > mVisibleItems) {
            removeViewAt(getChildCount() - 1);
        }
        int first = mCurrentItem - mVisibleItems / 2;
        for (int slot = 0; slot < mVisibleItems; slot++) {
            int index = first + slot;
            View cached = slot < getChildCount() ? getChildAt(slot) : null;
            boolean inRange = index >= 0 && index < count;
            // Slots past either end keep a view, hidden, so the current item stays in the middle.
            View view = mAdapter.getItem(inRange ? index : 0, cached, this);
            if (view == null) {
                continue;
            }
            if (view != cached) {
                if (cached != null) {
                    removeViewAt(slot);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, Math.min(slot, getChildCount()), itemLayoutParams(view));
            }
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
        }
    }

    private LayoutParams itemLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
        return new LayoutParams(LayoutParams.MATCH_PARENT, height, 1f);
    }

    private float getItemHeight() {
        return getChildCount() > 0 ? (float) getHeight() / getChildCount() : 0f;
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The items are only shown; every touch goes to the wheel.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownY = y;
                mLastStepY = y;
                mScrolling = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    mLastStepY = y;
                    notifyScrollingStarted();
                }
                float itemHeight = getItemHeight();
                if (mScrolling && itemHeight > 0) {
                    int steps = (int) ((y - mLastStepY) / itemHeight);
                    if (steps != 0) {
                        mLastStepY += steps * itemHeight;
                        // Moving the finger down brings earlier items to the middle.
                        setCurrentItem(mCurrentItem - steps);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mScrolling) {
                    mScrolling = false;
                    notifyScrollingFinished();
                } else {
                    float itemHeight = getItemHeight();
                    if (itemHeight > 0) {
                        int slot = (int) (y / itemHeight);
                        int target = mCurrentItem + slot - mVisibleItems / 2;
                        int count = mAdapter.getItemsCount();
                        if (target != mCurrentItem && target >= 0 && target < count) {
                            notifyScrollingStarted();
                            setCurrentItem(target);
                            notifyScrollingFinished();
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    notifyScrollingFinished();
                }
                return true;
            default:
                return true;
        }
    }
}
