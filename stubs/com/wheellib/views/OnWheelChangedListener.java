/*
 * Stand-in for the wheel library's OnWheelChangedListener, written for this app, with only the
 * member the app implements.
 */
package com.wheellib.views;

public interface OnWheelChangedListener {
    /** Called when the wheel's current item changes from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
