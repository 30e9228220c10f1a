/*
 * Draws a single line across the vertical center of the view, running from the left padding plus
 * inset to the right padding plus inset. Color, inset and stroke width come from attributes, and
 * setColor changes the color at runtime.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordfree.R;

/**
 * Horizontal line drawn across the middle of the view, inset from both sides
 */
public class HorizontalSeparator extends View {

    public int color;
    private Paint paint;

    public float strokeWidth = 2f;
    /**
     * Field initializers run after the super constructor and before readAttributes, so this
     * resource inset is in place as its fallback.
     */
    private float inset = getResources().getDimension(R.dimen.default_inset);

    public HorizontalSeparator(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public HorizontalSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public HorizontalSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Read attributes
        TypedArray  customAttrs = getContext().obtainStyledAttributes(attrs, StyleAttrs.DiagramStyleable.HorizontalSeparator, defStyle, 0);

        // Each attribute falls back to a default when it is absent: lightGrey, the inset above,
        // and the thin stroke dimension.
        color = customAttrs.getColor(2, ContextCompat.getColor(getContext(), R.color.lightGrey));
        inset = customAttrs.getDimension(0, inset);
        this.strokeWidth = customAttrs.getDimension(1, getResources().getDimension(R.dimen.strokeWidthThin));

        customAttrs.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x2 is the right padding, measured from the right edge. Example: width 300, no padding
        // and inset 16 give a line from x = 16 to x = 284.
        int x1 = getPaddingLeft();
        int x2 = getPaddingRight();

        // Draw separator
        canvas.drawLine(x1+inset, getHeight()/2F, getWidth()-x2-inset, getHeight()/2F, paint);
    }

    /**
     * The paint caches the color read at construction, so it is updated too.
     */
    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);

        invalidate();
    }
}
