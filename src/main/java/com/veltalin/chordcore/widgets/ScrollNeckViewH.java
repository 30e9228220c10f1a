/*
 * Horizontal scroll container that also tracks pinch zoom. Each touch passes through normal
 * scrolling first and then a scale gesture detector, which multiplies a running scale factor. The
 * factor sets the top and bottom padding of the first child, and a flag switches off scrolling and
 * zoom together.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.veltalin.chordfree.R;

public class ScrollNeckViewH extends HorizontalScrollView {

    /**
     * Fraction of the lost height applied as top and bottom padding; readAttributes overwrites it
     * from an integer percent resource.
     */
    float zoomPaddingPercent = 0.33f;

    private ScaleGestureDetector scaleDetector;

    /**
     * The current scaling factor, updated in the ScaleGestureListener
     **/
    private float mScaleFactor = 1;

    /**
     * When true, scrolling, interception and pinch scaling are all ignored.
     */
    private boolean interactionsDisabled = false;

    public ScrollNeckViewH(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ScrollNeckViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ScrollNeckViewH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    void readAttributes(AttributeSet attrs, int defStyle) {

        // The resource holds a whole percent, so 33 becomes 0.33.
        this.zoomPaddingPercent = getContext().getResources().getInteger(R.integer.zoomableScrollviewFinalPaddingPercent)/100f;

        scaleDetector = new ScaleGestureDetector(this.getContext(), new PinchZoomListener());
    }

    public boolean isInteractionsDisabled() {
        return interactionsDisabled;
    }

    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean ret = false;
            if (interactionsDisabled) return ret;

            // The factor accumulates by multiplication: starting at 1, two pinch steps of 0.9 give
            // 0.9 and then 0.81. It is not clamped here.
            setScaleFactor(mScaleFactor * detector.getScaleFactor());
            ret = true;
            return ret;
        }
    }

    /**
     * Lets the scroll view handle the event, then hands it to the scale
     * detector to compute the scaling factor.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroll view's own result is discarded, and the method returns whatever the scale
        // detector returns.
        super.dispatchTouchEvent(ev);
        return scaleDetector.onTouchEvent(ev);
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interactionsDisabled) return false;

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interactionsDisabled) return false;

        return super.onTouchEvent(ev);
    }

    public void setDisableInteractions(boolean b) {
        this.interactionsDisabled = b;
        // Also asks ancestors not to intercept touches while interactions are disabled.
        this.requestDisallowInterceptTouchEvent(b);
        this.setFocusable(!b);
        this.setClickable(!b);
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;

        // Only factors below 1 add padding; above 1 the value clamps to 0. Example: height 400,
        // factor 0.5 and fraction 0.33 give 66 px at top and bottom.
        float y = Math.max(0, getHeight() * (1-mScaleFactor) * zoomPaddingPercent);
        // Only the first child gets padding, and its horizontal padding is kept.
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            v.setPadding(v.getPaddingLeft(), (int) y, v.getPaddingRight(), (int) y);
        }
    }
}
