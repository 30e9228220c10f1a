/*
 * Package helpers for the arc layout code. Two API-level flags are computed once when the class
 * loads. scaledCos and scaledSin return degree-based trigonometry scaled by a radius,
 * resolveMeasure reconciles a MeasureSpec with a desired size, and the offset helpers pick a value
 * by gravity.
 */
package com.veltalin.chordcore.widgets.arclayout;

import android.os.Build;
import android.view.Gravity;
import android.view.View.MeasureSpec;

class ArcUtils {
    static final boolean hasApi17;
    static final boolean hasApi21;

    static {
        hasApi17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        hasApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    static float scaledCos(float radius, float angle) {
        return (float) (radius * Math.cos(Math.toRadians(angle)));
    }

    static float scaledSin(float radius, float angle) {
        return (float) (radius * Math.sin(Math.toRadians(angle)));
    }

    /**
     * For example, a desired size of 300 under AT_MOST 200 gives 200. EXACTLY always uses the spec
     * size, and UNSPECIFIED uses the desired size.
     */
    static int resolveMeasure(int measureSpec, int desired) {
        int result;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desired, size);
                break;
            default:
                result = desired;
        }
        return result;
    }

    /**
     * Only the horizontal gravity bits are read. With top 100 and right 30, LEFT gives 70, RIGHT
     * gives 30, and any other value gives twice the smaller of 30 and 70, which is 60.
     */
    static int horizontalOffset(int gravity, int top, int right) {
        int offset;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offset = top - right;
                break;
            case Gravity.RIGHT:
                offset = right;
                break;
            default:
                offset = Math.min(right, top - right) * 2;
                break;
        }
        return offset;
    }

    /**
     * The same three cases as horizontalOffset, but chosen by the vertical bits, where TOP takes
     * the first case and BOTTOM the second.
     */
    static int verticalOffset(int gravity, int top, int right) {
        int offset;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offset = top - right;
                break;
            case Gravity.BOTTOM:
                offset = right;
                break;
            default:
                offset = Math.min(right, top - right) * 2;
                break;
        }
        return offset;
    }
}
