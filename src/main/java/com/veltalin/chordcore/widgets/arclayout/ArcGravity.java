/*
 * Maps Android gravity flags to one of nine arc placements. Each placement carries a start angle
 * and a sweep in degrees, plus an anchor point inside a rectangle that getPosition returns.
 * fromGravity picks the row from the vertical bits and the column from the horizontal bits.
 * getStepAngle divides the sweep among the children, and getItemStartAngle or getItemAngleReversed
 * turns an item index into its angle, forward or backward. Angles follow cos and sin, so 0 points
 * right and 90 points down in screen coordinates, where y grows downward.
 */
package com.veltalin.chordcore.widgets.arclayout;

import android.graphics.Point;
import android.view.Gravity;

public enum ArcGravity {
    /**
     * CENTER spans a full circle and keeps the default getPosition, which is the centre of the
     * rectangle.
     */
    CENTER(270, 360) {
    },

    /**
     * From 270 through 450 degrees: the half circle from up through right to down, opening away
     * from the left edge.
     */
    LEFT(270, 180) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(left, midpointBase(top, bottom));
        }
    },
    RIGHT(90, 180) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(right, midpointBase(top, bottom));
        }
    },
    TOP(0, 180) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(midpoint(left, right), top);
        }
    },

    /**
     * From 0 to 90 degrees: the quarter from right to down, pointing into the rectangle from its
     * top-left corner.
     */
    TOP_LEFT(0, 90) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(left, top);
        }
    },
    TOP_RIGHT(90, 90) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(right, top);
        }
    },
    BOTTOM(180, 180) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(midpoint(left, right), bottom);
        }
    },

    BOTTOM_LEFT(270, 90) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(left, bottom);
        }
    },
    BOTTOM_RIGHT(180, 90) {

        @Override
        public Point getPosition(int left, int top, int right, int bottom) {
            return new Point(right, bottom);
        }
    };

    public final int startAngle;
    public final int sweepAngle;

    ArcGravity(int startAngle, int sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public static int midpoint(int a, int b) {
        return (a + b) / 2;
    }

    public static ArcGravity fromGravity(int gravity) {
        // Only the masked bits count, so an unresolved START matches the LEFT case. For example,
        // BOTTOM|RIGHT gives BOTTOM_RIGHT, while flags with no top or bottom fall to the middle
        // row.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                return fromTopGravity(gravity);
            case Gravity.BOTTOM:
                return fromBottomGravity(gravity);
            default:
                return fromMiddleGravity(gravity);
        }
    }

    /**
     * Rounded horizontal component of a vector of length {@code radius} at {@code angle} degrees.
     */
    public static int getXOffset(int radius, float angle) {
        // For example, radius 100 at 90 degrees gives a cosine of almost zero, which rounds to 0.
        return Math.round(ArcUtils.scaledCos(radius, angle));
    }

    /**
     * Rounded vertical component of a vector of length {@code radius} at {@code angle} degrees.
     */
    public static int getYOffset(int radius, float angle) {
        // For example, radius 100 at 270 degrees gives -100, which points up on screen.
        return Math.round(ArcUtils.scaledSin(radius, angle));
    }

    /**
     * Integer division truncates, so (3 + 6) / 2 gives 4.
     */
    public static int midpointBase(int a, int b) {
        return (a + b) / 2;
    }

    private static ArcGravity fromTopGravity(int gravity) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                return TOP_LEFT;
            case Gravity.RIGHT:
                return TOP_RIGHT;
            default:
                return TOP;
        }
    }

    private static ArcGravity fromMiddleGravity(int gravity) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                return LEFT;
            case Gravity.RIGHT:
                return RIGHT;
            default:
                return CENTER;
        }
    }

    private static ArcGravity fromBottomGravity(int gravity) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                return BOTTOM_LEFT;
            case Gravity.RIGHT:
                return BOTTOM_RIGHT;
            default:
                return BOTTOM;
        }
    }

    public Point getPosition(int left, int top, int right, int bottom) {
        return new Point(midpoint(left, right), midpointBase(top, bottom));
    }

    public float getStepAngle(int childCount) {
        // Float division means a count of 0 yields Infinity rather than an exception. A sweep of
        // 180 with 4 children gives 45.
        return sweepAngle / (float) childCount;
    }

    public float getItemStartAngle(int itemIndex, float angle) {
        // For LEFT with a step of 45, the bias is 247.5, so items 0 to 3 fall at 292.5, 337.5,
        // 382.5 and 427.5, each in the middle of its slice. A full circle has no half-step shift,
        // so its first item lands one step past the start.
        float bias = sweepAngle >= 360 ? startAngle : startAngle - angle / 2;
        return angle + bias + itemIndex * angle;
    }

    public float getItemAngleReversed(int itemIndex, float angle) {
        float bias = sweepAngle >= 360 ? startAngle : startAngle + angle / 2;
        // Integer division makes this 0 for sweeps under 360 and 1 for a full circle, so only the
        // full circle gets the extra step. For LEFT with a step of 45, items 0 to 3 come out at
        // 427.5 down to 292.5, mirroring the forward order.
        float offset = (sweepAngle / 360) * angle;
        return bias + sweepAngle - (itemIndex * angle + angle) + offset;
    }

}
