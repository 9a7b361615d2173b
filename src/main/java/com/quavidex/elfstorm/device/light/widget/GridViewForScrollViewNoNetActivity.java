/*
 * Measures the grid with an effectively unbounded height, so it lays out every row instead of
 * scrolling inside a parent that scrolls.
 */
package com.quavidex.elfstorm.device.light.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so that it shows whole inside a ScrollView.
 */
public class GridViewForScrollViewNoNetActivity extends GridView {

    public GridViewForScrollViewNoNetActivity(Context context) {
        super(context);
    }

    public GridViewForScrollViewNoNetActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two bits
        // hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
