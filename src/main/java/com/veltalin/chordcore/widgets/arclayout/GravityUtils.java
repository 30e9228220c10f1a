/*
 * Resolves relative START and END gravity into absolute LEFT or RIGHT for a layout direction, the
 * form that ArcGravity.fromGravity matches on.
 */
package com.veltalin.chordcore.widgets.arclayout;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;

public final class GravityUtils {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int resolveAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

}
