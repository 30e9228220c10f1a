/*
 * Draws a bitmap copy of a view being dragged inside a parent, moving it along the layout
 * orientation by the drag offset and across it by a separate current offset while the real view
 * stays hidden. begin records the view, its visibility and its start position and takes the
 * snapshot; animateEnter hides the view and slides the copy across; setOffset follows the drag;
 * animateReturn slides the copy onto the view's present slot and fades the shadow, then reset
 * restores the view. The parent must call draw from its own drawing pass, and each animator frame
 * invalidates that parent.
 */
package com.veltalin.chordcore.widgets.draglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * this draw a snapshot of the view dragged
 * <p/>
 * The view is hidden accordingly to the current state
 * <p/>
 * all the code is orientation dependent, horizontal or vertical
 */
public class DragSnapAnimator {

    /**
     * Clamp limits and base for computeDuration, in milliseconds; baseDuration also fixes the
     * length of the enter slide.
     */
    private final long minDuration = 150;

    private final long baseDuration = 150;

    private final long maxDuration = 300;

    private final int orientation;

    /**
     * A distance equal to speedFactor takes baseDuration; it stays zero until setSpeedFactor is
     * called.
     */
    private float speedFactor;

    private BitmapDrawable snapshot;
    private Drawable shadow;

    private View draggedView;

    /**
     * Drag offset along the orientation, applied as a canvas translation on top of the snapshot's
     * original bounds.
     */
    private int offset;
    private int shadowPadding;

    private int position;
    private int previousVisibility;
    private ValueAnimator enterAnimator;
    private boolean animating;
    private int originSize;
    private int travelDistance;

    private ValueAnimator returnAnimator;
    private ValueAnimator settleAnimator;

    private int originOffset;
    /**
     * How far the snapshot sits past the view's present slot along the orientation, kept current
     * by updateDistance.
     */
    private int distance;
    private int currentOffset;
    /**
     * True from begin until reset; the settle listeners check it so frames arriving after reset do
     * nothing.
     */
    private boolean active;

    public DragSnapAnimator(int orientation) {
        this.orientation = orientation;
        reset();
    }

    /**
     * Example: distance 100 with speedFactor 100 gives 150; distance 400 gives 600, clamped to
     * 300. With speedFactor zero the quotient is infinite, giving 300, or NaN for distance zero,
     * which casts to 0 and gives 150.
     */
    private long computeDuration(float distance) {
        return Math.min(maxDuration, Math.max(minDuration, (long) (baseDuration * Math.abs(distance) / speedFactor)));
    }

    public View getDraggedView() {
        return draggedView;
    }


    /**
     * Bounds use the view's left and top at this moment, so the copy stays at the original slot
     * and moves only through translation in draw.
     */
    private BitmapDrawable createSnapshot(View v) {
        int top = v.getTop();
        int left = v.getLeft();
        Bitmap b = drawToBitmap(v);
        BitmapDrawable drawable = new BitmapDrawable(v.getResources(), b);
        Rect bounds = new Rect(left, top, v.getWidth() + left, v.getHeight() + top);
        drawable.setBounds(bounds);
        return drawable;
    }

    /**
     * Renders at the view's current size; createBitmap throws if width or height is zero.
     */
    private static Bitmap drawToBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }


    public void takeSnapshot() {
        snapshot = createSnapshot(draggedView);
    }


    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    /**
     * Needs a dragged view, because updateDistance reads its current position.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        updateDistance();
    }


    public void draw(Canvas c) {
        // Draws only while active and either the enter phase has set animating or a settle
        // animator exists.
        if (!active || !(animating || isSettling())) {
            return;
        }
        c.save();
        // the drag offset runs along the orientation, the current offset across it
        switch (orientation) {
            case LinearLayout.VERTICAL:
                c.translate(currentOffset, offset);
                break;

            case LinearLayout.HORIZONTAL:
                c.translate(offset, currentOffset);
                break;
        }
        int left = snapshot.getBounds().left;
        int right = snapshot.getBounds().right;
        int top = snapshot.getBounds().top;
        int bottom = snapshot.getBounds().bottom;
        // Drawn before the snapshot so the copy covers it, grown by shadowPadding on every side.
        if (shadow != null) {
            shadow.setBounds(left - shadowPadding, top - shadowPadding, right + shadowPadding, bottom + shadowPadding);
            shadow.draw(c);
        }
        snapshot.draw(c);
        c.restore();
    }


    public void animateEnter(final View parent) {
        // INVISIBLE keeps the view's layout space while only the copy shows; reset restores the
        // visibility saved by begin.
        draggedView.setVisibility(View.INVISIBLE);
        animating = true;
        enterAnimator = ValueAnimator.ofFloat(0.0f, travelDistance).setDuration(baseDuration);
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setCurrentOffset(((Float) valueAnimator.getAnimatedValue()).intValue());
                parent.invalidate();
            }
        });
        enterAnimator.start();
    }

    public void begin(View view, int position) {
        draggedView = view;

        // Saved before anything hides the view, for reset to put back.
        previousVisibility = draggedView.getVisibility();
        takeSnapshot();
        this.position = position;

        switch (orientation) {
            case LinearLayout.VERTICAL:
                originOffset = view.getTop();
                originSize = view.getHeight();
                break;

            case LinearLayout.HORIZONTAL:
                originOffset = view.getLeft();
                originSize = view.getWidth();
                break;
        }
        // Clears values left by earlier setOffset calls; dropping settleAnimator makes draw depend
        // on animating alone.
        offset = 0;
        distance = 0;
        settleAnimator = null;
        active = true;
    }


    /**
     * Example: view started at top 200, the layout has moved it to 260, offset is 80; distance =
     * 200 - 260 + 80 = 20, so the copy at 280 is 20 past the view, and animateReturn moves offset
     * to 60 to land it on 260.
     */
    public void updateDistance() {
        switch (orientation) {
            case LinearLayout.VERTICAL:
                distance = originOffset - draggedView.getTop() + offset;
                break;

            case LinearLayout.HORIZONTAL:
                distance = originOffset - draggedView.getLeft() + offset;
                break;
        }
    }

    public void setPosition(int newPosition) {
        position = newPosition;
    }


    public void animateReturn(final View parent) {
        //animate offset back and fade the shadow
        settleAnimator = ValueAnimator.ofFloat(offset, offset - distance).setDuration(computeDuration(distance));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (!active) {
                    return;
                }
                // setOffset recomputes distance from the view; the active check keeps this off the
                // null view left by reset.
                setOffset(((Float) valueAnimator.getAnimatedValue()).intValue());

                // Fades with progress, e.g. fraction 0.5 gives alpha 127.
                int alpha = (int) (255 * (1 - valueAnimator.getAnimatedFraction()));
                if (shadow != null) {
                    shadow.setAlpha(alpha);
                }
                parent.invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // From here draw continues because isSettling is true.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!active) {
                    return;
                }
                // Cleared before reset so reset does not end this animator again inside its own
                // end callback.
                settleAnimator = null;

                reset();

                if (shadow != null) {
                    // Full alpha again for the next drag.
                    shadow.setAlpha(0xFF);
                }
            }
        });
        settleAnimator.start();
        //animate current offset back to zero
        returnAnimator = ValueAnimator.ofFloat(currentOffset, 0).setDuration(computeDuration(distance));
        returnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setCurrentOffset(((Float) valueAnimator.getAnimatedValue()).intValue());
                parent.invalidate();
            }
        });
        returnAnimator.start();
    }


    public void setShadowPadding(int shadowPadding) {
        this.shadowPadding = shadowPadding;
    }


    public boolean isSettling() {
        return settleAnimator != null;
    }

    public void reset() {
        // Set first: ending settleAnimator below fires its update and end listeners, which then
        // return early instead of calling setOffset on a null view or resetting twice.
        active = false;
        if (draggedView != null) {
            draggedView.setVisibility(previousVisibility);
        }
        draggedView = null;
        // -1 marks these fields as having no drag.
        previousVisibility = -1;
        snapshot = null;
        position = -1;
        originOffset = -1;
        originSize = -1;
        offset = 0;
        distance = 0;
        if (settleAnimator != null) {
            settleAnimator.end();
        }
        settleAnimator = null;
    }

    public void setTravelDistance(int travelDistance) {
        this.travelDistance = travelDistance;
    }

    public int getOffset() {
        return offset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public ValueAnimator getSettleAnimator() {
        return settleAnimator;
    }

    public boolean isActive() {
        return active;
    }

    public int getOriginSize() {
        return originSize;
    }


    public int getOriginOffset() {
        return originOffset;
    }

    public int getPosition() {
        return position;
    }

    public boolean isAnimating() {
        return animating;
    }

}
