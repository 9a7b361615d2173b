/*
 * Stand-in for the wheel library's OnWheelScrollListener, written for this app, with only the
 * members the app implements.
 */
package com.wheellib.views;

public interface OnWheelScrollListener {
    /** Called when the user starts moving the wheel. */
    void onScrollingStarted(WheelView wheel);

    /** Called when the wheel has stopped on its current item. */
    void onScrollingFinished(WheelView wheel);
}
