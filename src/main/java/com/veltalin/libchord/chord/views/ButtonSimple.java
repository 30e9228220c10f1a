/*
 * Shows a single-line button with fixed text size and padding, and a ChordGroupDrawable placed
 * above the text as its top compound drawable. Bounds and padding for the drawable come from half
 * the text size. They are recomputed on attach, measure and layout, so the drawable follows the
 * button's current width. setChordGroup forwards the group to the drawable.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.music.ChordGroup;

public class ButtonSimple extends Button {

    public ButtonSimple(Context context) {
        super(context);
        init();
    }

    public ButtonSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        init();
    }

    public ButtonSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = attrs;
        init();
    }

    /**
     * The field initializer has already set GRP0 when this body runs, so the other constructors
     * keep GRP0 and show the indicator.
     */
    public ButtonSimple(Context context, ChordGroup gr) {
        super(context);
        this.chordGroup = gr;
        init();
    }

    AttributeSet attributes;

    ChordGroup chordGroup = ChordGroup.GRP0;

    int index = 0;

    ChordGroupDrawable indicatorDrawable;

    Rect paddingRect;

    float textSize;

    int textColor;

    void init() {
        textSize = getContext().getResources().getDimension(DimenRes.tailleTextButtonSimple);
        setPadding(
                (int) getContext().getResources().getDimension(DimenRes.paddingButtonSimpleH),
                (int) getContext().getResources().getDimension(DimenRes.paddingButtonSimpleV),
                (int) getContext().getResources().getDimension(DimenRes.paddingButtonSimpleH),
                (int) getContext().getResources().getDimension(DimenRes.paddingButtonSimpleV));

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setMaxLines(1);

        // Reading the background padding requires a background, but the rectangle is then reset to
        // half the text size on every side.
        paddingRect = new Rect();
        getBackground().getPadding(paddingRect);
        paddingRect.set((int) (getTextSize() / 2f), (int) (getTextSize() / 2f),
                (int) (getTextSize() / 2f), (int) (getTextSize() / 2f));
        textColor = getCurrentTextColor();
        indicatorDrawable = new ChordGroupDrawable(this);
        if (chordGroup != null) {
            setCompoundDrawables(null, indicatorDrawable, null, null);
        }
    }

    /**
     * The bounds span the width minus the text size and are about one text size tall. Text size 24
     * and width 100 give 76 by 24, with 6 pixels between the drawable and the text. A null group
     * removes the drawable.
     */
    @Override
    protected void onAttachedToWindow() {
        indicatorDrawable.setBounds(new Rect(0, 0, getWidth() - paddingRect.right
                * 2, paddingRect.top * 2));
        setCompoundDrawablePadding(paddingRect.top / 2);
        setCompoundDrawables(null, chordGroup != null ? indicatorDrawable : null, null, null);
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        indicatorDrawable.setBounds(new Rect(0, 0, getWidth() - paddingRect.right
                * 2, paddingRect.top * 2));
        setCompoundDrawablePadding(paddingRect.top / 2);
        setCompoundDrawables(null, chordGroup != null ? indicatorDrawable : null, null, null);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getWidth() reflects the last layout, so the bounds set here are refreshed in onLayout
        // once the new width is known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        indicatorDrawable.setBounds(new Rect(0, 0, getWidth() - paddingRect.right
                * 2, paddingRect.top * 2));
        setCompoundDrawablePadding(paddingRect.top / 2);
        setCompoundDrawables(null, chordGroup != null ? indicatorDrawable : null, null, null);
    }

    /**
     * Only the drawable changes here; whether it is attached is decided again on the next attach,
     * measure or layout.
     */
    public void setChordGroup(ChordGroup gr) {
        this.chordGroup = gr;
        indicatorDrawable.setChordGroup(gr);
    }

}
