/*
 * Stand-in for expandable-layout's Utils: the interpolator for one of the library's interpolator type
 * numbers. The app uses type 0 (accelerate-decelerate) and type 8 (linear).
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;
    public static final int LINEAR_INTERPOLATOR = 8;

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == ACCELERATE_DECELERATE_INTERPOLATOR) return new AccelerateDecelerateInterpolator();
        return new LinearInterpolator();
    }
}
