/*
 * Stand-in for the album library's GridSpacingItemDecoration, written for this app, with only
 * the member the app calls. It puts `spacing` pixels between the cells of a grid with
 * `spanCount` columns, split so every column keeps the same width; with includeEdge the outer
 * edges get the same spacing too.
 */
package com.album.library.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = Math.max(1, spanCount);
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % mSpanCount;
        boolean firstRow = position < mSpanCount;
        if (mIncludeEdge) {
            // spanCount + 1 gaps of `spacing`, each column taking the same total share.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            outRect.top = firstRow ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // spanCount - 1 inner gaps of `spacing`, none at the outer edges.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            outRect.top = firstRow ? 0 : mSpacing;
            outRect.bottom = 0;
        }
    }
}
