/*
 * A HorizontalScrollView that animates its top and bottom padding for a zoom effect, and can stop
 * taking drags from its child. setZoom records the target padding and posts a first message to a
 * ScrollHandlerH that holds this view. applyPadding sets one padding step, re-lays out the child
 * and posts the next message, so the handler and the view step the padding in turns. The what code
 * (1 zoom in, 2 zoom out) follows zoomDirection, which only setZoom sets.
 */
package com.veltalin.libchord.core.ui.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollNeckViewH extends HorizontalScrollView {
    int maxPadding = 100;
    int paddingStep = 25;
    int pendingZoom = 0;
    int zoomFactor = 4;
    int finalPadding = 0;
    int paddingDelta = 0;
    int zoomDirection = 1;
    Handler scrollHandler = new ScrollHandlerH(this);
    private boolean scrollable = true;

    public ScrollNeckViewH(Context context) {
        super(context);
    }

    public ScrollNeckViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNeckViewH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on a first child; getChildAt(0) returns null without one. The message carries pad as
     * arg1 and direction as arg2.
     */
    final void applyPadding(int pad, int direction) {
        setPadding(0, pad, 0, pad);
        getChildAt(0).requestLayout();
        scrollHandler.sendMessage(Message.obtain(scrollHandler, zoomDirection == -1 ? 1 : 2, pad, direction));
    }

    public int getFinalPadding() {
        return this.finalPadding;
    }

    public boolean getIsScrollable() {
        return scrollable;
    }

    /**
     * Returning false leaves drags to the child instead of scrolling.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Jumps straight to the padding with no animation, and records it as the target.
     */
    public void setFinalPadding(int pad) {
        this.finalPadding = pad;
        setPadding(0, pad, 0, pad);
        getChildAt(0).requestLayout();
    }

    public void setIsScrollable(boolean isScrollable) {
        this.scrollable = isScrollable;
    }

    /**
     * Zoom 1 targets a quarter of the height, for example 200 for 800, starting from 0. Zoom 2
     * targets 0 and starts from the current top padding. Any other value only clears pendingZoom.
     */
    public void setZoom(int zoom) {
        pendingZoom = 0;
        if (zoom == 1) {
            finalPadding = getHeight() / 4;
            paddingDelta = finalPadding - getPaddingTop();
            zoomDirection = -1;
            scrollHandler.sendMessage(Message.obtain(scrollHandler, 1, 0, 0));
        }
        if (zoom == 2) {
            finalPadding = 0;
            paddingDelta = getPaddingTop() - finalPadding;
            zoomDirection = 1;
            scrollHandler.sendMessage(Message.obtain(scrollHandler, 2, getPaddingTop(), 0));
        }
    }

}
