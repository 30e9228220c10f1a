/*
 * Gives a button a ring-segment background with rounded corners, aimed by its public angle field.
 * onMeasure derives the drawable's radii, center and bounds from the measured width and installs
 * the drawable as the background. The drawable joins six arcs into one closed Path, fills the path
 * with a theme color that is blended for accidentals, and turns it into a Region for hit testing.
 * onTouchEvent passes on only touches inside that region. onMeasure must run before any draw or
 * hit test, since center stays null until then.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordfree.R;

public class NoteSelectorButton extends AppCompatButton {
    class ArcButtonDrawable extends ShapeDrawable {
        public float innerRadius;
        public float outerRadius;
        public Point center;
        /**
         * Half a turn, so gapAngle is 2 * PI / 13.5, about 0.465 rad or 26.7 degrees: the width of
         * one segment. Segments sit 30 degrees apart, leaving about 3.3 degrees between
         * neighbours.
         */
        public double halfSweep = Math.PI;
        public double gapAngle = 2 * halfSweep / (12 + 1.5f);
        public Paint fillPaint;
        private Path cachedPath;
        /**
         * Built on the first hit test and cleared, together with cachedPath, in onBoundsChange.
         */
        private Region cachedRegion;

        ArcButtonDrawable() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.BLACK);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        
        /**
         * Mixes the RGB channels linearly, ratio of c1 plus (1 - ratio) of c2, truncated to int;
         * alpha is dropped, so the result is opaque. With ratio 0.9, a channel of 100 mixed with
         * white gives 90 + 25.5, truncated to 115.
         */
        private int blendColors(int c1, int c2, float ratio) {
            float iRatio = 1.0f - ratio;
            
            float a1 = Color.red(c1) * ratio;
            float a2 = Color.green(c1) * ratio;
            float a3 = Color.blue(c1) * ratio;
            float b1 = Color.red(c2) * iRatio;
            float b2 = Color.green(c2) * iRatio;
            float b3 = Color.blue(c2) * iRatio;
            return Color.rgb((int) (a1 + b1), (int) (a2 + b2), (int) (a3 + b3));
        }

        // Outline of a ring segment centered on the button's angle, with rounded corners
        private Path buildPath(){
            if (cachedPath != null) {
                return cachedPath;
            }
            
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            
            int contentWidth = getWidth() - paddingLeft - paddingRight;
            int contentHeight = getHeight() - paddingTop - paddingBottom;
            
            double angle = NoteSelectorButton.this.angle;
            double halfSpan = gapAngle / 2.0;
            // Angle, seen from baseCenter, between a side edge and an inner corner's center:
            // gapAngle / 12, about 2.2 degrees.
            double cornerAngle = gapAngle / 12.0;
            float midRadius = innerRadius + (outerRadius - innerRadius) / 2.0f;
            // (1.2 - 1.0) * 1.0 * 0.5 is 0.1, so the inner arc lies a tenth of the band width
            // inside innerRadius. With onMeasure's radii for a 60-pixel content width (inner 50,
            // outer 75), this gives 47.5, and midRadius is 62.5.
            float innerArcRadius = innerRadius - (1.2f - 1.0f) * 1.0f * 0.5f * (outerRadius - innerRadius);
            // A circle centered at d = r / (1 - sin c) on the ray at cornerAngle, with radius d *
            // sin c, touches both the side ray and the inner arc from outside, forming the rounded
            // corner. For r = 47.5, d is about 49.4 and the radius about 1.9.
            float innerCornerDistance = (float) (innerArcRadius / (1.0 - Math.sin(cornerAngle)));
            float innerCornerRadius = (float) (innerCornerDistance * Math.sin(cornerAngle));
            float outerArcRadius = outerRadius;
            double cornerSweep = Math.PI / 2 - cornerAngle;
            // The outer corner's center at D = R / (1 + sin a), with radius D * sin a, touches the
            // outer arc from inside and the side ray. For R = 75 this gives D of about 73.1 and a
            // radius of about 1.9.
            double outerCornerAngle = Math.asin(innerCornerRadius / outerArcRadius);
            float outerCornerDistance = (float) (1.0f * outerArcRadius / (1.0 + Math.sin(outerCornerAngle)));
            float outerCornerRadius = (float) (outerCornerDistance * Math.sin(outerCornerAngle));
            // acos of a small negative ratio, just over 90 degrees, turns the corner from the
            // outer arc onto the side edge.
            double outerCornerSweep = Math.acos(-outerCornerRadius / outerCornerDistance);

            // The ring arcs' center lies midRadius from the view center, opposite to angle, since
            // -sin(angle + PI/2) is -cos(angle) and cos(angle + PI/2) is -sin(angle). For angle
            // -PI/2 it lies midRadius below the center, so the middle of the band passes through
            // the button.
            Point baseCenter = new Point((int) (-midRadius * Math.sin(angle + Math.PI / 2) + center.x),
                                         (int) (midRadius * Math.cos(angle + Math.PI / 2) + center.y));

            Point pInnerCorner1 = new Point((int) (baseCenter.x + innerCornerDistance * Math.cos(angle - halfSpan + cornerAngle)),
                                            (int) (baseCenter.y + innerCornerDistance * Math.sin(angle - halfSpan + cornerAngle)));
            Point pOuterCorner1 = new Point((int) (baseCenter.x + outerCornerDistance * Math.cos(angle - halfSpan + outerCornerAngle)),
                                            (int) (baseCenter.y + outerCornerDistance * Math.sin(angle - halfSpan + outerCornerAngle)));
            Point pInnerCorner2 = new Point((int) (baseCenter.x + innerCornerDistance * Math.cos(angle + halfSpan - cornerAngle)),
                                            (int) (baseCenter.y + innerCornerDistance * Math.sin(angle + halfSpan - cornerAngle)));
            Point pOuterCorner2 = new Point((int) (baseCenter.x + outerCornerDistance * Math.cos(angle + halfSpan - outerCornerAngle)),
                                            (int) (baseCenter.y + outerCornerDistance * Math.sin(angle + halfSpan - outerCornerAngle)));
            
            Path result = new Path();
            
            // The outline runs along the outer arc with increasing angle (clockwise on screen),
            // then outer corner 2 and inner corner 2, then the inner arc backwards with a negative
            // sweep, then inner corner 1 and outer corner 1. arcTo is called without forceMoveTo,
            // so straight lines join consecutive arcs and form the side edges.
            addArc(result, baseCenter,
                   outerArcRadius,
                   angle - halfSpan + outerCornerAngle,
                   angle + halfSpan - outerCornerAngle,
                   false);
            
            addArc(result, pOuterCorner2,
                   outerCornerRadius,
                   angle + halfSpan - outerCornerAngle,
                   angle + halfSpan - outerCornerAngle + outerCornerSweep,
                   false);
            
            addArc(result, pInnerCorner2,
                   innerCornerRadius,
                   angle + halfSpan - cornerAngle + Math.PI - cornerSweep,
                   angle + halfSpan - cornerAngle + Math.PI,
                   false);
            
            addArc(result, baseCenter,
                   innerArcRadius,
                   angle + halfSpan - cornerAngle,
                   angle - halfSpan + cornerAngle,
                   false);
            
            addArc(result, pInnerCorner1,
                   innerCornerRadius,
                   angle - halfSpan + cornerAngle - Math.PI,
                   angle - halfSpan + cornerAngle - Math.PI + cornerSweep,
                   false);
            
            addArc(result, pOuterCorner1,
                   outerCornerRadius,
                   angle - halfSpan + outerCornerAngle - outerCornerSweep,
                   angle - halfSpan + outerCornerAngle,
                   false);

            result.close();
            
            return result;
        }

        /**
         * Angles are in radians; down negates the sweep, and every call in buildPath passes false.
         */
        void addArc(Path path, Point centerPt, float radius,
                    double startAngle, double endAngle, boolean down) {
            RectF rc = circleBounds(centerPt, radius);
            double delta = endAngle - startAngle;
            if (down) {
                delta = delta * -1;
            }
            path.arcTo(rc, toDegrees(startAngle),
                       toDegrees(delta), false);
        }
        
        
         float toDegrees(double rad) {
            return (float) (360 * rad / (2 * Math.PI));
        }
        
        RectF circleBounds(Point centerPt, float radius) {
            return new RectF(centerPt.x - radius, centerPt.y - radius,
                             centerPt.x + radius, centerPt.y + radius);
        }

        /**
         * The path is clipped to its bounds rounded outward to whole pixels; the region is kept
         * until onBoundsChange clears it.
         */
        public Region getHitRegion() {
            if (cachedRegion == null) {
                cachedRegion = new Region();
                RectF bounds = new RectF();
                Path path = buildPath();
                path.computeBounds(bounds, true);
                Rect rect = new Rect();
                bounds.roundOut(rect);
                cachedRegion.setPath(path, new Region(rect));
            }
            return cachedRegion;
        }

        /**
         * The geometry depends on these bounds, so both caches are dropped.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            cachedPath = null;
            cachedRegion = null;
        }
        
        /**
         * Builds a new path on each call; the standard size is twice the band width divided by
         * 1.25, which is 40 for a 25-pixel band.
         */
        @Override
        public Shape getShape() {
            Path path = buildPath();
            float w = (outerRadius - innerRadius) * 2f / 1.25f;
            float h = (outerRadius - innerRadius) * 2f / 1.25f;
            return new PathShape(path, w, h);
        }

        /**
         * Sets fillPaint's color on every draw, replacing any color given through setButtonColor.
         * Accidentals mix 90 percent of the normal color with 10 percent white in the dark theme,
         * and with 10 percent black in the light theme.
         */
        @Override
        public void draw(Canvas canvas)
        {
            Paint finalPaint = fillPaint;
            
            if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
                if (! accidental) {
                    int defaultColor = getResources().getColor(R.color.materialButtonNormalColorDark);
                    fillPaint.setColor(defaultColor);
                } else {
                    fillPaint.setColor(
                        blendColors(
                            getResources().getColor(R.color.materialButtonNormalColorDark),
                            Color.WHITE,
                            .9f));
                }
            } else {
                if (! accidental) {
                    int defaultColor = getResources().getColor(R.color.materialButtonNormalColor);
                    fillPaint.setColor(defaultColor);
                } else {
                    fillPaint.setColor(
                        blendColors(
                            getResources().getColor(R.color.materialButtonNormalColor),
                            Color.BLACK,
                            .9f));
                }
            }
            
            Path path = buildPath();
            canvas.drawPath(path, finalPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

    /**
     * onMeasure divides the radii by this value, and getScaledSize multiplies by it.
     */
    static float getBaseScale() {
        return 1.5f;
    }
    public double angle = -Math.PI / 2;
    public boolean accidental = false;
    public int buttonColor = Color.WHITE;
    ArcButtonDrawable background;
    public NoteSelectorButton(Context context) {
        super(context);
        initView(null, 0);
    }

    public NoteSelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public NoteSelectorButton(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * 2 * 1.5 * 2 / 6.25 is 0.96, so a size of 100 comes back as 96.
     */
    public static float getScaledSize(float _size) {
        return (2 * getBaseScale() * 2f * _size) / 6.25f;
    }

    private void initView(AttributeSet attrs, int defStyle) {
        background = new ArcButtonDrawable();
        initState();
        
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTextColor(getResources().getColor(R.color.dirtyWhite));
        } else {
            setTextColor(getResources().getColor(R.color.dirtyBlack));
        }
    }

    private void initState() {
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    /**
     * super runs first to set the measured size, while the geometry uses the spec sizes. The
     * center is half the spec width and height, with padding ignored. The radii are 1.25 and about
     * 0.833 times the content width, so 75 and 50 for 60 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
        int contentWidth = w - paddingLeft - paddingRight;
        int contentHeight = h - paddingTop - paddingBottom;
        
        Point center = new Point((int) (w / 2f), (int) (h / 2f));
        background.setBounds(paddingLeft, paddingTop, paddingLeft
                                 + contentWidth, contentHeight + paddingTop);
        background.outerRadius = 0.5f * contentWidth
            * 3.0f * 1.25f / getBaseScale();
            
        background.innerRadius = 0.5f * contentWidth
            * 2.0f * 1.25f / getBaseScale();
        
        background.center = center;
        
        setBackground(background);
    }

    /**
     * Touches outside the segment return false unhandled, so the view's rectangular corners do not
     * react; event coordinates and the path are both view-local.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (background != null && ! background.getHitRegion().contains((int) e.getX(), (int) e.getY())) {
            return false;
        }
        
        return super.onTouchEvent(e);
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        if (background != null) background.fillPaint.setColor(color);
    }
}
