/*
 * Stand-in for the swipe-menu library's SwipeMenuRecyclerView, written for this app, with only
 * the members the app calls (it is used as a plain RecyclerView). A touch on one row closes the
 * swipe menu left open on any other row.
 */
package com.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == touched) {
                    continue;
                }
                SwipeHorizontalMenuLayout swipeLayout = findSwipeLayout(child);
                if (swipeLayout != null && swipeLayout.isMenuOpen()) {
                    swipeLayout.smoothCloseMenu(SwipeHorizontalMenuLayout.DEFAULT_DURATION);
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private static SwipeHorizontalMenuLayout findSwipeLayout(View view) {
        if (view instanceof SwipeHorizontalMenuLayout) {
            return (SwipeHorizontalMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeHorizontalMenuLayout found = findSwipeLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
