/*
 * A vertical NestedScrollView that zooms by pinch and can have all touch handling switched off.
 * Each touch goes to the normal scroll handling in dispatchTouchEvent and then, while interactions
 * are enabled, to a ScaleGestureDetector. Its ScaleListener multiplies the stored scaleFactor by
 * each pinch step and passes the result to setScaleFactor. setScaleFactor turns the factor into
 * equal left and right padding on the first child, so content narrows when zoomed out. The
 * interactionsDisabled flag is read by dispatch, intercept, touch and the listener, and is set
 * only through setDisableInteractions.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.veltalin.chordfree.R;

public class ScrollNeckViewV extends NestedScrollView {

    /**
     * Fraction of the width used as horizontal padding when zoomed out
     */
    float paddingFraction = 0.33f;
    float scaleFactor = 1f;
    private boolean interactionsDisabled = false;
    private ScaleGestureDetector scaleDetector;

    public ScrollNeckViewV(Context context) {
        super(context);
        init(null, 0);
    }

    public ScrollNeckViewV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScrollNeckViewV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @SuppressWarnings("UnusedParameters")
    void init(AttributeSet attrs, int defStyle) {
        // The resource holds a whole percentage, so a value of 33 becomes 0.33.
        paddingFraction = (float) getContext().getResources().getInteger(R.integer.zoomableScrollviewFinalPaddingPercent) / 100f;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public boolean isInteractionsDisabled() {
        return interactionsDisabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroll view always handles the event first, so scrolling keeps working during a
        // pinch.
        boolean toReturn = super.dispatchTouchEvent(ev);

        if (!interactionsDisabled) {
            // While enabled, the value returned is the detector's rather than the scroll view's.
            return scaleDetector.onTouchEvent(ev);
        }

        return toReturn;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !interactionsDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !interactionsDisabled && super.onTouchEvent(ev);
    }

    public void setDisableInteractions(boolean disableInteractions) {
        interactionsDisabled = disableInteractions;
        // Asks ancestors not to intercept touches while disabled, and lets them intercept again
        // when re-enabled.
        requestDisallowInterceptTouchEvent(disableInteractions);
        setFocusable(!disableInteractions);
        setClickable(!disableInteractions);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        // Padding appears only below a factor of 1, and negative values are clamped to 0. For
        // example, width 900, factor 0.5 and fraction 0.33 give 148.5, cast to 148. Before layout
        // the width is 0, so the padding is 0.
        float padding = Math.max(0, this.getWidth() * (1f - this.scaleFactor) * paddingFraction);

        if (getChildCount() > 0) {
            View v = getChildAt(0);
            // Only horizontal padding changes; the child's top and bottom padding are kept.
            v.setPadding((int) padding, v.getPaddingTop(), (int) padding, v.getPaddingBottom());
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (interactionsDisabled) {
                return false;
            }

            // The factor accumulates across pinch steps, and no bound is applied here.
            setScaleFactor(scaleFactor * detector.getScaleFactor());

            return true;
        }

    }
}
