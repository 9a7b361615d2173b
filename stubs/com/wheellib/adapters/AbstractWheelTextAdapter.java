/*
 * Stand-in for the wheel library's AbstractWheelTextAdapter, written for this app, with only the
 * members the app calls or overrides. Item views are inflated from the given layout (or are plain
 * TextViews when it is 0); the item at the current index gets the large text size (in sp), the
 * others the small one. getTestViews() returns every item TextView handed out so far.
 */
package com.wheellib.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    private int mCurrentIndex;
    private final int mMaxTextSize;
    private final int mMinTextSize;
    private final ArrayList<View> mTextViews = new ArrayList<View>();
    private final Map<TextView, Integer> mTextViewIndexes = new HashMap<TextView, Integer>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentIndex, int maxTextSize, int minTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.mCurrentIndex = currentIndex;
        this.mMaxTextSize = maxTextSize;
        this.mMinTextSize = minTextSize;
    }

    /** Id of the TextView inside the item layout; 0 means the item view itself is the TextView. */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Returns the view for the item, reusing cachedView when given; null for an index out of range. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : createView(parent);
        TextView textView = findTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            textView.setTextSize(index == mCurrentIndex ? mMaxTextSize : mMinTextSize);
            if (!mTextViewIndexes.containsKey(textView)) {
                mTextViews.add(textView);
            }
            mTextViewIndexes.put(textView, index);
        }
        return view;
    }

    /** Marks the highlighted item and resizes the text of the item views already shown. */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        for (Map.Entry<TextView, Integer> entry : mTextViewIndexes.entrySet()) {
            entry.getKey().setTextSize(entry.getValue() == index ? mMaxTextSize : mMinTextSize);
        }
    }

    /** Every item TextView this adapter has handed out. */
    public ArrayList<View> getTestViews() {
        return mTextViews;
    }

    private View createView(ViewGroup parent) {
        if (itemResourceId != 0) {
            return inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView findTextView(View view) {
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View found = view.findViewById(itemTextResourceId);
        return found instanceof TextView ? (TextView) found : null;
    }
}
