/*
 * Draws a strip of text labels over a BannerDrawable background and slides them as a scroll
 * position changes. A PositionListener caller sets an integer page with setPosition and a
 * fractional offset with setOffset; both redraw, and onDraw places each label at getPageX(offset +
 * position, i). For each entry, getSlot splits the scroll range into five zones whose bounds come
 * from that label's measured width, the margin and the view width. getPageOffset and
 * getEntryOffset then give a slope and an intercept per zone, so a label tracks the scroll near
 * its own page, pins to an edge, then scrolls away. Every geometry method reads the widths cached
 * by setEntries and the viewWidth set by onMeasure, so both must be set before drawing.
 */
package com.veltalin.libchord.core.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.core.ui.ColumnColors;
import com.veltalin.libchord.core.ui.views.BorderType;

import java.util.ArrayList;

public class BannerViewPager extends View implements PositionListener {
    /* display  banner and text in it */
    private float textSize = 16;
    float arrowSize;
    TypedArray themeAttributes;
    private Rect textBounds;
    private Paint textPaint;
    /**
     * With margin 20, the constructors give itemSize 15, halfItem 7.5 and itemGap 10.
     */
    float halfItem; // half of itemSize
    float margin; // margin between the edge and the text
    float itemSize;
    float itemGap;
    float offset; // offset from the position in fraction
    int position;
    Paint fillPaint;
    ArrayList entries;
    ArrayList textWidths;
    Paint shaderPaint;
    BannerDrawable banner;
    // level of our led state indicator
    int stateLed;

    int entryCount = 0;
    // color of the background
    int backgroundColor;
    // frame style
    BorderType viewStyle = BorderType.HOLO;
    int viewWidth;
    int viewHeight;
    // listener for touch events
    View.OnTouchListener touchListener = new BannerTouchListener(this);
    AttributeSet attrs;

    public BannerViewPager(Context context) {
        super(context);
        margin = 20;
        itemSize = margin * 0.75f;
        halfItem = itemSize / 2;
        itemGap = itemSize / 1.5f;
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        margin = 20;
        itemSize = margin * 0.75f;
        halfItem = itemSize / 2;
        itemGap = itemSize / 1.5f;
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        margin = 20;
        itemSize = margin * 0.75f;
        halfItem = itemSize / 2;
        itemGap = itemSize / 1.5f;
        init();
    }

    float getScrollOffset(int p) {
        return -viewWidth;
    }

    /**
     * Gives the slope of a label's x against scroll position: slots 0, 2 and 4 move by -viewWidth
     * per page, while slots 1 and 3 return 0 so the label holds still at an edge. The first entry
     * in slot 0 and the last in slot 4 also get 0.
     */
    float getPageOffset(int slot_def, int p) {
        float out = 0;
        switch (slot_def) {
            case 0:
                if (p > 0)
                    out = getScrollOffset(p - 1);
                break;
            case 2:
                out = getScrollOffset(p);
                break;
            case 4:
                if (p < entries.size() - 1)
                    out = getScrollOffset(p + 1);
                break;
        }
        return out;
    }

    /**
     * Zones for entry p, in scroll order: 0 before start, 1 from start to center (pinned right), 2
     * from center to end (moving), 3 from end to gap (pinned left), 4 past gap. The checks run in
     * order, so a position on a shared bound takes the earlier zone.
     */
    int getSlot(float pos, int p) {
        int out = 2;
        if (pos < getEntryStart(p)) out = 0;
        else if (pos >= getEntryStart(p) && pos < getEntryCenter(p)) out = 1;
        else if (pos >= getEntryCenter(p) && pos <= getEntryEnd(p)) out = 2;
        else if (pos >= getEntryEnd(p) && pos < getEntryGap(p)) out = 3;
        else if (pos >= getEntryGap(p)) out = 4;
        return out;
    }

    void init() {
        textBounds = new Rect();

        // The styled attributes are read twice; themeAttributes is recycled at the end of init,
        // after its last use.
        themeAttributes = getContext().obtainStyledAttributes(attrs, AppStyleable.AppTheme);
        TypedArray temp = getContext().obtainStyledAttributes(attrs, AppStyleable.AppTheme);
        backgroundColor = temp.getColor(56, ColorRes.module_bg_D);
        arrowSize = getResources().getDimension(DimenRes.module_arrow_small);

        entries = new ArrayList();
        textWidths = new ArrayList();
        textPaint = new Paint();
        textSize = getResources().getDimension(DimenRes.tailleTextBannerPager);
        textPaint.setColor(themeAttributes.getColor(55, ColorRes.bordure_simple_trait_D));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setColor(themeAttributes.getColor(55, ColorRes.bordure_simple_trait_D));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The text size must be set before setEntries below measures the labels, or the cached
        // widths would not match the drawn text.
        textPaint.setTextSize(textSize);

        banner = new BannerDrawable(this);

        shaderPaint = new Paint();
        shaderPaint.setShader(ColumnColors.createShader(1, 6, themeAttributes.getColor(55, ColorRes.bordure_simple_trait_D), 0, 1));
        shaderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        themeAttributes.recycle();

        // Placeholder entries keep textWidths filled, since every geometry method indexes it by
        // entry.
        ArrayList placeholderEntries = new ArrayList();
        placeholderEntries.add("1");
        placeholderEntries.add("2");
        setEntries(placeholderEntries);
    }

    /**
     * Slope times position plus intercept for the current zone. In slot 2 this is viewWidth/2 + (p
     * - pos) * viewWidth: with width 400 and p = 1, pos 1 gives x = 200 and pos 1.25 gives 100.
     */
    float getPageX(float pos, int p) {
        return (getPageOffset(getSlot(pos, p), p) * pos) + getEntryOffset(getSlot(pos, p), p);
    }

    /**
     * Scroll position where entry p starts moving in from the right; below it, slot 0 applies. Its
     * value is chosen so slot 0 gives the same x here as the pinned slot 1, and the label does not
     * jump.
     */
    float getEntryStart(int p) {
        float out;
        if (p > 0)
            out = (p - 1.5f) + (((margin + itemSize + (Integer) textWidths.get(p)) + ((Integer) textWidths.get(p - 1)) / 2f) / viewWidth);
        else out = (p - 1.5f) + ((margin + itemSize + (Integer) textWidths.get(p)) / viewWidth);
        return out;
    }

    float getEntryOffset(int slot_def, int p) {
        float out = 0;
        switch (slot_def) {
            case 0:
                // At pos equal to getEntryStart this gives viewWidth - margin - width/2, the same
                // x as slot 1.
                out = (-margin - (Integer) textWidths.get(p) / 2f) + (viewWidth * (1 + getEntryStart(p)));
                break;
            case 1:
                out = viewWidth - margin - (Integer) textWidths.get(p) / 2f;
                break;
            case 2:
                out = (viewWidth / 2f) - (p * getScrollOffset(p));
                break;
            case 3:
                out = margin + ((Integer) textWidths.get(p) / 2f);
                break;
            case 4:
                // At pos equal to getEntryGap this gives margin + width/2, the same x as slot 3.
                out = margin + ((Integer) textWidths.get(p) / 2f) + (viewWidth * getEntryGap(p));
                break;
        }
        return out;
    }

    /**
     * The first label fades in as pos goes from 0.5 to 1 (pos 0.75 gives 0.5) and stays at 1
     * after. The last label is 1 below entryCount - 2 and fades out until entryCount - 1.5: with 3
     * entries, pos 1.25 gives 0.5. Every other label gets 0, and with one entry the last-entry
     * checks win.
     */
    float getFadeAlpha(float pos, int p) {
        float out = 0;
        if (p == 0 && (0.5f <= pos && pos <= 1)) out = (pos - 0.5f) * 2f;
        if (p == 0 && pos > 1) out = 1;
        if (p == entryCount - 1 && ((entryCount - 2) <= pos && pos <= (entryCount - 1 - 0.5f)))
            out = ((entryCount - 1.5f) - pos) * 2f;
        if (p == entryCount - 1 && (entryCount - 2) > pos) out = 1;
        return out;
    }

    /**
     * Where entry p stops being pinned right and starts tracking the scroll. Slot 2 at this point
     * gives viewWidth - margin - width/2, matching slot 1.
     */
    float getEntryCenter(int p) {
        return (p - 0.5f) + (((margin * 2f) + (Integer) textWidths.get(p)) / (viewWidth * 2));
    }

    /**
     * Rises by 2 per page and is 0 at p + 0.5; for example pos = p gives -1.
     */
    float getLocalOffset(float pos, int p) {
        return 2 * (pos - (p + 0.5f));
    }

    float getEntryEnd(int p) {
        return (p + 0.5f) - (((margin * 2f) + (Integer) textWidths.get(p)) / (viewWidth * 2));
    }

    /**
     * Falls by 2 per page; pos = p gives -1 and pos = p + 0.5 gives -2.
     */
    float getMirrorOffset(float pos, int p) {
        return -2 * ((pos - p) + 0.5f);
    }

    float getEntryGap(int p) {
        float out;
        if (p < entryCount - 1)
            out = (p + 1.5f) - ((margin + itemSize + (Integer) textWidths.get(p)) + ((Integer) textWidths.get(p + 1)) / 2f) / viewWidth;
        else out = (p + 1.5f) - ((margin + itemSize + (Integer) textWidths.get(p)) / viewWidth);
        return out;
    }

    /**
     * Right edge of label p plus halfItem. In slot 4 it is held at least margin - itemGap; in slot
     * 1, at most viewWidth - margin + itemGap - arrowSize/2. These clamps apply only while pos is
     * at most p + 2. The width is halved with integer division.
     */
    float getClampedMax(float pos, int p) {
        float out;
        if (getSlot(pos, p) == 4 && pos - p - 1 <= 1) {
            out = Math.max(margin - itemGap, getPageX(pos, p) + (Integer) textWidths.get(p) / 2 + halfItem);
        } else if (getSlot(pos, p) == 1 && pos - p - 1 <= 1) {
            out = Math.min(viewWidth - margin + itemGap - (arrowSize / 2f), getPageX(pos, p) + (Integer) textWidths.get(p) / 2 + halfItem);
        } else {
            out = getPageX(pos, p) + (Integer) textWidths.get(p) / 2 + halfItem;
        }
        return out;
    }

    /**
     * Left-edge counterpart of getClampedMax: at least margin - itemGap + arrowSize/2 in slot 3,
     * at most viewWidth - margin + itemGap in slot 0.
     */
    float getClampedMin(float pos, int p) {
        float out;
        if (getSlot(pos, p) == 3 && p - pos - 1 <= 1) { // clamp in slot 3
            out = Math.max(margin - itemGap + (arrowSize / 2f), getPageX(pos, p) - (Integer) textWidths.get(p) / 2 - halfItem);
        } else if (getSlot(pos, p) == 0 && p - pos - 1 <= 1) {
            out = Math.min(viewWidth - margin + itemGap, getPageX(pos, p) - (Integer) textWidths.get(p) / 2 - halfItem);
        } else {
            out = getPageX(pos, p) - (Integer) textWidths.get(p) / 2 - halfItem;
        }
        return out;
    }

    float getCurrentPosition() {
        return position;
    }

    /**
     * Fractional scroll position; position 2 with offset 0.3 gives 2.3.
     */
    float getCurrentScroll() {
        return offset + position;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    public int getStateLed() {
        return stateLed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        banner.setBounds(0, 0, this.getWidth(), this.getHeight());
        banner.draw(canvas);
        if (!entries.isEmpty()) {
            for (int i = 0; i < entryCount; i++) {
                // The baseline sits half the height of "x" below the vertical center, which
                // setEntries leaves in textBounds, so the text looks centered.
                canvas.drawText((String) entries.get(i), getPageX(offset + position, i), (getHeight() / 2) + (textBounds.height() / 2), textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When the layout asks for wrap_content, the height becomes twice the text size, such as
        // 48 for 24. This reads getLayoutParams, so the view must have layout params when it is
        // measured.
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            float padding = 2;
            viewHeight = (int) (padding * textSize);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * The list is kept as given and each item is cast to String, so other element types throw
     * ClassCastException.
     */
    public void setEntries(ArrayList entries) {
        this.entries = entries;
        entryCount = entries.size();
        textWidths.clear();
        for (Object s : entries) {
            textPaint.getTextBounds((String) s, 0, ((String) s).length(), textBounds);
            textWidths.add(textBounds.width());
        }
        // Measured last so textBounds keeps the height of "x" for onDraw's baseline.
        textPaint.getTextBounds("x", 0, 1, textBounds);
        setOnTouchListener(touchListener);
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    public void setOffsetInPix(float pos) {

    }

    @Override
    public void setPosition(int pos) {
        this.position = pos;
        invalidate();
    }

    /**
     * The cached textWidths keep their old measurement until setEntries runs again.
     */
    public void setTextSize(float size) {
        if (textPaint != null) {
            textPaint.setTextSize(size);
        }
    }

}
