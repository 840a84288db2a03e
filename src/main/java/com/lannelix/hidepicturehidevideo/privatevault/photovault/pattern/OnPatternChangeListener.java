/*
 * Callbacks that PatternLockerView calls in this order: onStart on touch down, onChange for each
 * newly hit dot, onComplete on lift when any dot was hit, and onClear once the gesture has been
 * wiped after a delay.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern;

import java.util.List;

/**
 * Follows a gesture on a PatternLockerView. hitIndex holds the dots touched so far, 0 to 8 row by
 * row.
 */
public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIndex);

    void onComplete(PatternLockerView view, List<Integer> hitIndex);

    void onClear(PatternLockerView view);
}
