/*
 * Draws a frame that reaches past the view's edges and whose inner edge is a rounded rectangle, so
 * the content area looks like a recessed hole with a shadow and a thin outline. The path is an
 * outer rectangle plus an inner rounded rectangle wound the opposite way, which makes the inside a
 * hole. The path is rebuilt on every layout because it depends on the view size. Attributes pick
 * which sides are inset, the corner radius, the inset, the shadow radius and the fill color.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordfree.R;

public class BezelView extends View {

    /**
     * Null until the first layout or draw; onDraw builds it if layout has not run yet.
     */
    Path outline;

    public BezelView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public BezelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public BezelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * The outer rectangle extends 20 dp past every edge, so its border is never seen. Example:
     * roundedSides 5 (bits 1 and 4) insets only the left and right sides of the hole, while its
     * top and bottom stay at the outer rectangle.
     */
    private void buildPath() {
        outline = new Path();
        RectF bounds = new RectF();

        int padding = 20;
        int distance = (int)MenuIconTinter.dpToPx(padding, getContext());

        bounds.left = 0 - distance;
        bounds.top = 0 - distance;
        bounds.right = getWidth() + distance;
        bounds.bottom = getHeight() + distance;

        float innerL = (roundedSides & 0x1) != 0 ? inset : bounds.left;
        float innerT = (roundedSides & 0x2) != 0 ? inset : bounds.top;
        float innerR = (roundedSides & 0x4) != 0 ? getWidth() - inset : bounds.right;
        float innerB = (roundedSides & 0x8) != 0 ? getHeight() - inset : bounds.bottom;

        // CW outer and CCW inner windings cancel inside the inner shape, which leaves it unfilled.
        outline.addRect(bounds, Path.Direction.CW);
        outline.addRoundRect(new RectF(innerL, innerT, innerR, innerB), new float[]{cornerRadius,cornerRadius,
                cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius}, Path.Direction.CCW);
    }

    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Bit mask with 1 for left, 2 top, 4 right and 8 bottom; a set bit moves that side of the hole
     * in by inset, and 15 sets all four.
     */
    private int roundedSides = 15;
    private float shadowRadius = 0;
    private int fillColor = 0;
    private float cornerRadius = 0;
    private float inset = 0;

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray  customAttrs = getContext().obtainStyledAttributes(attrs, StyleAttrs.DiagramStyleable.BezelView, defStyle, 0);

        roundedSides = customAttrs.getInt(0, 0xF);
        shadowRadius  = customAttrs.getDimension(4, MenuIconTinter.dpToPx(4, getContext()));
        cornerRadius  = customAttrs.getDimension(2,  MenuIconTinter.dpToPx(2, getContext()));
        fillColor = customAttrs.getColor(3, ContextCompat.getColor(getContext(), R.color.dirtyWhite));
        inset  = customAttrs.getDimension(1,  MenuIconTinter.dpToPx(8, getContext()));

        customAttrs.recycle();

        // The paints are built once; onDraw swaps fillPaint's color and shadow on every draw.
        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.lightGrey));
        strokePaint.setStrokeWidth(MenuIconTinter.dpToPx(0.5f, getContext()));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (outline == null)
            buildPath();

        int shadowColor = ContextCompat.getColor(getContext(), R.color.dirtyBlack);

        // The first pass paints the frame in the shadow color with a shadow offset down by half
        // its radius. The second pass repaints the same path in fillColor without a shadow, so
        // only the shadow spilling into the hole stays visible.
        fillPaint.setColor(shadowColor);
        fillPaint.setShadowLayer(shadowRadius, 0, shadowRadius/2,  shadowColor);
        canvas.drawPath(outline, fillPaint);

        fillPaint.setColor(fillColor);
        fillPaint.setShadowLayer(0, 0, 0,  0);
        canvas.drawPath(outline, fillPaint);

        // The thin outline traces both the outer and the inner edge of the path.
        canvas.drawPath(outline, strokePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        buildPath();
        invalidate();
    }
}
