/*
 * Measures itself from the given specs, then in onLayout places each visible child centred on a
 * point of the arc that ArcGravity describes. The arc's origin comes from the gravity attribute,
 * resolved for layout direction. The radius is half the smaller side minus the largest child, and
 * the angular step depends on how many children are visible. GONE children take no slot, so hiding
 * one respaces the others.
 */
package com.veltalin.chordcore.widgets.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on an arc, chosen by android:gravity (CENTER, the default, is a full
 * circle). Child i sits at the arc's start angle plus i steps (for CENTER: -90° + i·30° with 12
 * children, clockwise from the top, as NoteSelector expects), its centre on a circle that keeps
 * every child inside the layout.
 */
public class ArcLayout extends ViewGroup {

    private ArcGravity arc = ArcGravity.CENTER;

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute array has a single entry, so gravity is read at index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity}, defStyle, 0);
        int gravity = a.getInt(0, Gravity.CENTER);
        a.recycle();
        // Relative gravity is resolved once here, against the layout direction known at
        // construction.
        arc = ArcGravity.fromGravity(GravityUtils.resolveAbsoluteGravity(gravity, getLayoutDirection()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ArcUtils.resolveMeasure(widthMeasureSpec, getSuggestedMinimumWidth());
        int height = ArcUtils.resolveMeasure(heightMeasureSpec, getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
        // AT_MOST lets each child size itself freely, up to the whole layout.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int count = 0;
        int childSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            count++;
            // The largest side of any visible child defines a square slot; for example, children
            // of 48×40 and 30×60 give 60.
            childSize = Math.max(childSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // With no visible child there is nothing to place, and no step angle is computed for zero
        // children.
        if (count == 0)
            return;

        Point origin = arc.getPosition(0, 0, width, height);
        // For example, 300×400 with childSize 60 gives (300 − 60) / 2 = 120; for CENTER a child's
        // edges then reach from 0 to 300 across the shorter side.
        int radius = (Math.min(width, height) - childSize) / 2;
        float step = arc.getStepAngle(count);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // index counts only visible children, so the angles stay evenly spaced when some
            // children are GONE.
            float angle = arc.startAngle + index++ * step;
            int x = origin.x + ArcGravity.getXOffset(radius, angle);
            int y = origin.y + ArcGravity.getYOffset(radius, angle);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres the child on (x, y) at its measured size; right and bottom are left + w and
            // top + h, so odd sizes keep their full extent.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
