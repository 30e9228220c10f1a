/*
 * Draws a horizontal row of outlined, rounded cells across the view's width, with one centered
 * text label in each cell. The constructors all end in initPaints, which reads the theme colors
 * and sets up the stroke and text paints. onMeasure fixes the height at a fifth of the width and
 * sizes the text from that height, and onDraw lays its cells out from those measured values.
 * setTonicChord stores a chord and derives a column count and width from its note count.
 */
package com.veltalin.libchord.harmo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.theory.TonicChord;

public class ViewTonicChord extends View {
    int columnCount = 1;
    float columnWidth = 1;
    RectF cellRect = new RectF();
    Paint labelPaint, strokePaint, fillPaint, glowPaint;
    String label = "";
    AttributeSet attributes;
    private int traitColor;
    private int viewWidth;
    private int cellHeight;
    private int textColor;
    TonicChord tonicChord;

    public ViewTonicChord(Context context) {
        super(context);
        initPaints();
    }

    public ViewTonicChord(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initPaints, which passes this field to obtainStyledAttributes;
        // the one-argument constructor leaves it null.
        this.attributes = attrs;
        initPaints();
    }

    public ViewTonicChord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = attrs;
        initPaints();
    }

    private void initPaints() {
        labelPaint = new Paint();
        strokePaint = new Paint();
        fillPaint = new Paint();
        glowPaint = new Paint();


        // Values are read by index from the AppTheme styleable, and each getColor falls back to
        // its second argument when the theme leaves that attribute unset.
        final TypedArray androidAttr = getContext().obtainStyledAttributes(attributes, AppStyleable.AppTheme);
        traitColor = androidAttr.getColor(120,
                ColorRes.scale_trait_color_D);

        androidAttr.getColor(121,
                ColorRes.scale_outlined_color_D);

        androidAttr.getColor(122, ColorRes.scale_sub_color_D);
        textColor = androidAttr.getColor(123, ColorRes.scale_text_color_D);

        androidAttr.getColor(67, ColorRes.diatonic_on_D);
        androidAttr.getColor(69,
                ColorRes.diatonic_on_glow_D);

        // Comes after the last read, because a recycled TypedArray must not be used again.
        androidAttr.recycle();

        strokePaint.setColor(traitColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(DimenRes.epaisseurTraitStd));

        labelPaint.setColor(textColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        columnCount = 4;
        columnWidth = viewWidth / columnCount;
        label = "X";

        Rect labelTextBounds = new Rect();
        labelPaint.getTextBounds(label, 0, 1, labelTextBounds);

        for (int i = 0; i < columnCount; i++) {
            // The cell is inset vertically by the stroke width so its outline stays inside the
            // measured height.
            cellRect.set(i * columnWidth, strokePaint.getStrokeWidth(), (i + 1) * columnWidth,
                    cellHeight - strokePaint.getStrokeWidth());
            // Corner radius uses integer division, so a cellHeight of 100 gives a radius of 16.
            canvas.drawRoundRect(cellRect, cellHeight / 6, cellHeight / 6, strokePaint);
            // x is the middle of column i; the baseline sits half the glyph-bounds height below
            // the vertical center, which centers the glyph vertically.
            canvas.drawText(label, (0.5f + i) * columnWidth,
                    cellHeight / 2 + labelTextBounds.height() / 2, labelPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is taken from the spec size whatever its mode. For example, 500 px gives a
        // cellHeight of 100, a text size of 33 and a measured size of 500×100.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        cellHeight = viewWidth / 5;
        labelPaint.setTextSize(cellHeight / 3);
        setMeasuredDimension(viewWidth, cellHeight);
    }

    public void setTonicChord(TonicChord tonicChord) {
        this.tonicChord = tonicChord;
        // One column per chord note, plus one if there is an extra note, so 3 notes and an extra
        // note give 4 columns, each 125 px wide in a 500 px view. viewWidth stays 0 until
        // onMeasure has run.
        columnCount = tonicChord.getChord().getNoteCount();
        if (tonicChord.hasExtraNote())
            columnCount++;
        // Skipped when there are no columns, so no division by zero takes place.
        if (columnCount != 0)
            columnWidth = (float) viewWidth / columnCount;
    }

}
