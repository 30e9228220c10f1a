/*
 * Draws a button as a vertical column of LEDs, one per text entry, each with a label and joined by
 * lines. The lit LEDs come from the LedPattern for the current state. setEntries chooses the
 * pattern from the entry count and starts the layout chain: updateMaxLabelWidth, then
 * updateLayoutPositions, then recalculateSizes, which sets the radius, paints and row geometry
 * that onDraw reads. The same chain runs on size changes and on setTargetTextSize. getMaxTextSize
 * searches for the largest label size that still fits the width. A pattern must be set before
 * nextState or setState is called.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;

import java.util.ArrayList;

public class ButtonLed extends Button {

    public ButtonLed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = attrs;
        init();
    }

    public ButtonLed(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init();
    }

    private AttributeSet attributes;
    /**
     * Scratch paint used only by measureTextWidth, so measuring never disturbs the drawing paints.
     */
    Paint measurePaint = new Paint();
    /**
     * Upper bound for getMaxTextSize, taken from a dimension resource.
     */
    float maxTextSize;
    /**
     * Three quarters of the text size the button was declared with.
     */
    float minTextSize;

    private int onTopColor;
    private int onBottomColor;
    private int offTopColor;
    private int offBottomColor;
    private int onBisTopColor;
    private int onBisBottomColor;

    private TypedArray styledAttributes;
    private LedPattern pattern;

    private Rect paddingRect;

    private int measuredHeight;
    private int measuredWidth;

    /**
     * Holds the LED radius, a third of ledTextSize; drawCircle uses it directly as the radius.
     */
    private float ledSize = 1.0f;
    private float horizontalSpacing;
    private float verticalSpacing;
    private float ledTextSize = 10.0f;
    private int labelOffset;
    private int maxLabelWidth;
    private float rowSpacing;
    private int textHeight;
    private int firstRowY;

    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    ViewGroup parentGroup;

    /**
     * Returns the width left over at text size val once the padding, the LED diameter (2*val/3),
     * two text paddings (val/2.5 each) and the text are taken away. Width 200, paddings 10 and 10,
     * val 30 and text 100 wide give 200-20-20-24-100 = 36. A positive result means the text fits.
     */
    private float measureTextWidth(float val, String s) {
        measurePaint.setTextSize(val);
        measurePaint.getTextBounds(s, 0, s.length(), textBounds);
        return measuredWidth - paddingLeft - paddingRight
                - ledRadius(val) * 2.0f - 2.0f * textPadding(val) - textBounds.width();
    }

    Rect textBounds = new Rect();

    private float ledRadius(float val) {
        return val / 3.0f;
    }

    private float textPadding(float val) {
        return val / 2.5f;
    }

    private void init() {
        maxTextSize = getContext().getResources().getDimension(DimenRes.tailleTexteButtonMax);
        minTextSize = getTextSize() * 0.75f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

        ledTextSize = minTextSize * getResources().getDisplayMetrics().density * 0.75f;
        styledAttributes = getContext().obtainStyledAttributes(attributes,
                AppStyleable.AppTheme);
        // The numbers are indexes into AppStyleable.AppTheme; each color falls back to its
        // ColorRes default.
        onTopColor = styledAttributes.getColor(63,
                ColorRes.led_on_top_D);
        onBottomColor = styledAttributes.getColor(64,
                ColorRes.led_on_bottom_D);
        offTopColor = styledAttributes.getColor(74,
                ColorRes.led_off_top_D);
        offBottomColor = styledAttributes.getColor(75,
                ColorRes.led_off_bottom_D);
        onBisTopColor = styledAttributes.getColor(65,
                ColorRes.led_on_bis_top_D);
        onBisBottomColor = styledAttributes.getColor(66,
                ColorRes.led_on_bis_bottom_D);

        paddingRect = new Rect();
        // The background drawable's padding serves as the content inset, so the button needs a
        // background. The values are copied into ints because paddingRect is reused later as a
        // scratch rectangle.
        getBackground().getPadding(paddingRect);
        paddingLeft = paddingRect.left;
        paddingTop = paddingRect.top;
        paddingRight = paddingRect.right;
        paddingBottom = paddingRect.bottom;
        entries = new ArrayList();

        textPaint = new Paint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(styledAttributes.getColor(
                11, ColorRes.couleur_liseret_led_D));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        ledTextSize = minTextSize;
        // Recycled only after the last styled read, which is the stroke color above.
        styledAttributes.recycle();
        recalculateSizes();
    }

    /**
     * The stroke width from the dimension resource replaces the one just set. rowSpacing 30 and
     * firstRowY 40 hold only until updateLayoutPositions derives them from the real height.
     */
    private void recalculateSizes() {
        ledSize = ledRadius(ledTextSize);
        textPaint.setTextSize(ledTextSize);
        strokePaint.setStrokeWidth(ledTextSize / 10);
        strokePaint.setStrokeWidth(getResources().getDimension(
                DimenRes.epaisseurLiseretButtonLed));
        fillPaint.setStrokeWidth(ledTextSize / 10);
        firstRowY = 0;
        horizontalSpacing = textPadding(ledTextSize);
        verticalSpacing = 1.5f * ledSize;
        rowSpacing = 30.0f;
        firstRowY = 40;
        invalidate();
    }

    /**
     * Finds the widest non-empty label; an entry "6" is measured as the width of "7bb". Bounds go
     * into paddingRect, which overwrites the background padding already copied into fields.
     */
    private void updateMaxLabelWidth() {
        maxLabelWidth = 0;
        for (String entry : entries) {
            if (entry.equals(""))
                continue;
            textPaint.getTextBounds(entry, 0, entry.length(), paddingRect);
            if (entry.equals("6")) {
                textPaint.getTextBounds("7bb", 0, 3, paddingRect);
            }
            maxLabelWidth = Math.max(maxLabelWidth, paddingRect.width());
        }

        // The height of "X" sets the wrap_content height in onMeasure.
        textPaint.getTextBounds("X", 0, 1, paddingRect);
        textHeight = paddingRect.height();

        updateLayoutPositions();
    }

    private void updateLayoutPositions() {
        recalculateSizes();
        // Free width after padding, LED diameter and widest label. Labels are drawn this far right
        // of the LED, so the widest one ends at the right padding. Width 200, paddings 10 each,
        // radius 5 and label 60 give 110.
        labelOffset = (int) (measuredWidth - paddingLeft - paddingRight - ledSize * 2.0f - maxLabelWidth);
        // Because recalculateSizes has just reset horizontalSpacing, this clamp always starts from
        // the default value.
        if (labelOffset < 2 * horizontalSpacing) {
            horizontalSpacing = labelOffset / 2;
        }

        // Content height is split into equal rows with the same integer math: height 120, paddings
        // 10/10 and 3 entries give rowSpacing 33 and firstRowY 26. Zero entries take the else
        // branch, which avoids dividing by zero.
        if (entryCount > 1) {
            rowSpacing = (getHeight() - paddingTop - paddingBottom) / entryCount;
            firstRowY = (int) (rowSpacing / 2.0f) + paddingTop;
        } else {
            rowSpacing = getHeight() - paddingTop - paddingBottom;
            firstRowY = (int) (rowSpacing / 2.0f) + paddingTop;
        }

        // verticalSpacing trims each end of the connecting lines and is kept to at most half a
        // row.
        if (rowSpacing < 2.0f * verticalSpacing) {
            verticalSpacing = rowSpacing / 2.0f;
        }
    }

    /**
     * GREEN draws lit LEDs with the on colors; ORANGE uses the "bis" colors.
     */
    private LedMode mode = LedMode.GREEN;

    /**
     * Advances and wraps modulo the pattern's state count without redrawing; pattern is null until
     * setEntries or setPatternLed runs.
     */
    public int nextState() {
        state ++;
        state %= pattern.getStateCount();
        return state;
    }

    int state = 0;

    public void setState(int i) {
        state = i % pattern.getStateCount();
        invalidate();
    }

    private Paint fillPaint;

    /**
     * A negative size resets to the minimum. Otherwise the button text takes i divided by the
     * density, but never less than minTextSize, while the LED labels take i unscaled. Either way
     * the layout chain reruns.
     */
    public void setTargetTextSize(float i) {
        if (i < 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            ledTextSize = minTextSize * (getResources().getDisplayMetrics().density) * 0.75f;
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize,
                    i / (getResources().getDisplayMetrics().density)));
            ledTextSize = i;
        }
        updateMaxLabelWidth();
    }

    private Paint strokePaint;

    private Paint textPaint;

    private ArrayList<String> entries;

    private int entryCount;

    public void setParentGroup(ViewGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    /***
     * Get entries
     * 
     * @return entries
     **/
    public ArrayList getEntries() {
        return entries;
    }

    /**
     * Picks the entry with the least room at size 5, then grows the size in steps of 10 until it
     * no longer fits. It then bisects between the last fitting step and the first failing one,
     * stopping once the leftover is positive and under 0.5, or once the midpoint stops moving. The
     * result is 5 + mC, capped by maxTextSize. When wrap_content is not used, it is also limited
     * so all rows fit in 75% of the content height. No entries give 0.
     */
    public float getMaxTextSize() {
        float mC;
        float mDC;
        float maxText;
        String chaine = "";
        float minWidth = measuredWidth;
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                if (measureTextWidth(5f, entries.get(i)) < minWidth) {
                    chaine = entries.get(i);
                    minWidth = measureTextWidth(5f, chaine);
                }
            }

            maxText = 0f;
            do {
                maxText += 10f;
            } while (measureTextWidth(maxText + 5f, chaine) > 0);
            mDC = maxText - 10f;
            do {
                mC = (mDC + maxText) / 2f;
                if (measureTextWidth(mC + 5f, chaine) < 0) {
                    maxText = mC;
                } else {
                    mDC = mC;
                }
            } while ((measureTextWidth(mC + 5f, chaine) <= 0 || Math.abs(measureTextWidth(mC + 5f, chaine)) >= 0.5f)
                    && (mDC + maxText) / 2f != mC);
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return Math.min(maxTextSize, 5f + mC);
            } else if (entryCount * (5f + mC) > (measuredHeight - paddingTop - paddingBottom) * 0.75f) {
                if (entryCount != 0) {
                    return Math.min(maxTextSize, (measuredHeight - paddingTop - paddingBottom) * 0.75f / (float) entryCount);
                } else {
                    return 0f;
                }
            } else {
                return Math.min(maxTextSize, 5f + mC);
            }
        } else {
            return 0f;
        }
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public int getStateLed() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each row paints its filled LED, then its label, then the LED outline over the fill, and
        // the connecting lines come last.
        if (!entries.isEmpty()) {
            for (int j = 0; j < entryCount; j++) {

                // With one entry the LED is centred in the whole height, shifted by the difference
                // between top and bottom padding.
                if (entryCount == 1) {
                    firstRowY = (getHeight() + paddingTop - paddingBottom) / 2;
                }
                if (ledSize != 0.0f) {
                    // A lit LED gets a gradient in the current mode's colors, centred near the
                    // LED. An unlit one uses the off colors, centred three-quarters of a radius
                    // above the LED with three times its radius.
                    if (pattern.isLedOn(state, j)) {
                        if (mode == LedMode.GREEN) {

                            fillPaint.setColor(0xFF00FF00); // Green

                            fillPaint.setShader(new RadialGradient(
                                    0.75f * ledSize, // x
                                    firstRowY + j * rowSpacing + 0.1f * ledSize, // y
                                    2.1f * ledSize, // radius
                                    onTopColor,
                                    onBottomColor, Shader.TileMode.CLAMP));

                            fillPaint.setShader(new RadialGradient(
                                    paddingLeft + ledSize, // x
                                    firstRowY + j * rowSpacing + ledSize * 1.0f / 6.0f, // y
                                    ledSize * 1.75f, // radius
                                    onTopColor,
                                    onBottomColor, Shader.TileMode.CLAMP));
                        }
                        if (mode == LedMode.ORANGE) {

                            fillPaint.setColor(0xFFFF0000); // red

                            fillPaint.setShader(new RadialGradient(
                                    paddingLeft + ledSize, // x
                                    firstRowY + j * rowSpacing + ledSize * 1.0f / 6.0f, // y
                                    ledSize * 1.75f, // radius
                                    onBisTopColor,
                                    onBisBottomColor, Shader.TileMode.CLAMP));
                        }

                    } else {
                        fillPaint.setColor(
                                0xFFFF0000); // red

                        fillPaint.setShader(new RadialGradient(
                                paddingLeft + ledSize, // x
                                firstRowY + j * rowSpacing - ledSize * 3.0f
                                / 4.0f, // y
                                ledSize * 3.0f, // radius
                                offTopColor,
                                offBottomColor, Shader.TileMode.CLAMP));
                    }
                }

                canvas.drawCircle(paddingLeft + ledSize, firstRowY + j * rowSpacing, ledSize, fillPaint);

                textPaint.getTextBounds(entries.get(j), 0, entries.get(j).length(), paddingRect);
                // Every label is centred on the height of "X", so all labels share one baseline
                // offset, whatever their glyphs.
                textPaint.getTextBounds("X", 0, 1, paddingRect);
                // Entries "X1" and "X2" draw an LED and outline but no label.
                if (!entries.get(j).equals("X1")
                        && !entries.get(j).equals("X2")) {
                    canvas.drawText(entries.get(j), (paddingLeft + 2.0f * ledSize) + labelOffset,
                            firstRowY + j * rowSpacing + (paddingRect.height() / 2), textPaint);
                }
                canvas.drawCircle(paddingLeft + ledSize, firstRowY + j * rowSpacing, ledSize, strokePaint);
            }
            // One line per gap between neighbouring LEDs, inset by verticalSpacing at both ends.
            if (entryCount > 1) {
                for (int i = 0; i < entryCount - 1; i++) {
                    canvas.drawLine(paddingLeft + ledSize, firstRowY + i * rowSpacing + verticalSpacing,
                            paddingLeft + ledSize, firstRowY + (i + 1) * rowSpacing - verticalSpacing,
                            strokePaint);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode. With wrap_content the height becomes the
        // paddings plus (entryCount+1) text heights, so 3 entries, text 12 and paddings 8/8 give
        // 64.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // with wrap_content, the height is derived from the entries
            measuredHeight = paddingTop + paddingBottom + (entryCount + 1) * textHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rowSpacing and firstRowY depend on getHeight(), so they must be recomputed whenever the
        // size changes.
        updateLayoutPositions();
    }

    /**
     * The passed list itself is kept. One, two or three entries get the matching pattern, and any
     * other count falls back to the one-entry pattern.
     */
    public void setEntries(ArrayList eArray) {
        entries = eArray;
        entryCount = entries.size();
        switch (entryCount) {
        case 1:
            pattern = LedPattern.SWOFF1;
            break;
        case 2:
            pattern = LedPattern.SWOFF2;
            break;
        case 3:
            pattern = LedPattern.SWOFF3;
            break;
        default:
            pattern = LedPattern.SWOFF1;
            break;
        }
        setOnClickListener(clickListener);
        updateMaxLabelWidth();
    }

    private View.OnClickListener clickListener = new LedClickListener(this);

    public void setModeLed(LedMode led) {
        this.mode = led;
        invalidate();
    }
    
    /**
     * Neither redraws nor brings the current state into the new pattern's range.
     */
    public void setPatternLed(LedPattern led){
        this.pattern = led;
    }

    /**
     * Changes only the button's own text; the LED label size is left as it was.
     */
    public void setTextSizeForced(float f) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }


}
