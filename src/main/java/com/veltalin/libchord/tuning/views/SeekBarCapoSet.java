/*
 * A SeekBar for choosing a capo fret, with progress from 0 to 12, drawn with its own progress and
 * thumb drawables and colored from the theme. Each constructor creates the paints, rects and
 * change listener and reads the display density, then calls init. init loads the colors, installs
 * both drawables, sets the range and attaches the listener. onMeasure derives the text size,
 * per-step scale and spacings from the given width, and the height from the text size. setCapo
 * maps two negative codes onto the custom flag and otherwise passes the value to setProgress.
 */
package com.veltalin.libchord.tuning.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.platform.DeviceUtils;

public class SeekBarCapoSet extends SeekBar {

    int diatonicOnColor;
    int diatonicOnGlowColor;
    int diatonicOnBisColor;
    int diatonicOnBisGlowColor;
    int diatonicOffColor;
    int stripeColor;
    int selectorColor;

    /**
     * Upper bound of the progress range, so progress runs from 0 to 12 inclusive; onMeasure also
     * divides the width by it, so changing it changes the text size and the scale.
     */
    int maxProgress = 12;

    //成员变量
    float baseOffset = 0.0f;
    /**
     * Width in pixels of one progress step, set in onMeasure; tickSpacing is a tenth of it.
     */
    float scale = 1.0f;
    float textSize;
    float textHalfHeight;
    final float density;
    float thumbSize = 40.0f;
    float labelOffset = 0.0f;
    float trackOffset = 30.0f;
    Rect textBounds = new Rect();

    String rootNoteName = "C";

    float tickSpacing = 4.0f;
    float labelSpacing = 8.0f;
    int stepSize = 1;
    int stripeCount = 6;
    int startFret = 1;
    /**
     * Set by setCapo, and true only for the -2 code.
     */
    boolean custom;
    private int measuredWidth;
    Paint trackPaint;
    Paint labelPaint;
    Paint subLabelPaint;
    Paint selectorPaint;
    Paint glowPaint;
    RectF trackRect;
    RectF selectorRect;
    SeekBar.OnSeekBarChangeListener seekListener;
    //指向父Fragment对象
    Fragment parentFragment;

    Context context;
    AttributeSet attributes;

    /**
     * Every constructor builds the same objects before calling init, because init attaches
     * seekListener and reads attributes; with this constructor attributes stays null.
     */
    public SeekBarCapoSet(Context context) {
        super(context);
        this.custom = false;
        this.trackPaint = new Paint();
        this.labelPaint = new Paint();
        this.subLabelPaint = new Paint();
        this.selectorPaint = new Paint();
        this.glowPaint = new Paint();
        this.trackRect = new RectF();
        this.selectorRect = new RectF();
        this.seekListener = new SeekBarListener(this);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.context = context;

        init();
    }

    public SeekBarCapoSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.custom = false;
        this.trackPaint = new Paint();
        this.labelPaint = new Paint();
        this.subLabelPaint = new Paint();
        this.selectorPaint = new Paint();
        this.glowPaint = new Paint();
        this.trackRect = new RectF();
        this.selectorRect = new RectF();
        this.seekListener = new SeekBarListener(this);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.context = context;
        this.attributes = attrs;

        init();
    }

    public SeekBarCapoSet(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        this.custom = false;
        this.trackPaint = new Paint();
        this.labelPaint = new Paint();
        this.subLabelPaint = new Paint();
        this.selectorPaint = new Paint();
        this.glowPaint = new Paint();
        this.trackRect = new RectF();
        this.selectorRect = new RectF();
        this.seekListener = new SeekBarListener(this);
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        this.context = context;
        this.attributes = attributes;

        init();
    }

    private void init() {
        setPadding(0, 0, 0, 0);

        //取得主题配色
        TypedArray themedAttrs = getContext().obtainStyledAttributes(attributes, AppStyleable.AppTheme);

        // Colors are read by fixed index from the AppTheme styleable, and each falls back to its
        // ColorRes default when the theme leaves it unset.
        diatonicOnColor = themedAttrs.getColor(67, ColorRes.diatonic_on_D);
        diatonicOnGlowColor = themedAttrs.getColor(69, ColorRes.diatonic_on_glow_D);
        diatonicOnBisColor = themedAttrs.getColor(68, ColorRes.diatonic_on_bis_D);
        diatonicOnBisGlowColor = themedAttrs.getColor(70, ColorRes.diatonic_on_bis_glow_D);
        diatonicOffColor = themedAttrs.getColor(71, ColorRes.diatonic_off_D);

        stripeColor = themedAttrs.getColor(73, ColorRes.seekbar_capo_stripe_D);
        selectorColor = themedAttrs.getColor(72, ColorRes.seekbar_capo_selector_D);

        // Recycled as soon as all the colors are read, so themedAttrs must not be used after this
        // line.
        themedAttrs.recycle();


        // Both drawables receive this view, so the fields they can reach have to exist before this
        // call.
        this.setProgressDrawable(new CapoProgressDrawable(this));
        this.setThumb(new CapoThumbDrawable(this));

        this.setMax(maxProgress);
        this.setOnSeekBarChangeListener(this.seekListener);
    }

    /**
     * -2 sets custom mode and -1 clears it, and both leave progress at 0; any other value, e.g. 5,
     * clears custom and sets progress 5, which setProgress keeps within 0..maxProgress.
     */
    public void setCapo(int capo) {
        if (capo == -2) {
            this.setCustom(true);
            setProgress(0);
        } else if (capo == -1) {
            this.setCustom(false);
            setProgress(0);
        } else {
            this.setCustom(false);
            setProgress(capo);
        }
        // Redraws even when progress is unchanged, since only the custom flag may have changed.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Integer division gives half the width of one of 13 slots; e.g. 520 px gives 520 / 26 =
        // 20.
        textSize = (int) (measuredWidth / ((maxProgress + 1) * 2));

        labelPaint.setTextSize((int) textSize);
        subLabelPaint.setTextSize((int) textSize);

        // The height of "XX" at this size sets the vertical offsets; the halves and quarters below
        // are integer divisions.
        labelPaint.getTextBounds("XX", 0, 2, textBounds);
        textHalfHeight = textBounds.height() / 2;

        labelOffset = textBounds.height() / 4;
        float f2 = measuredWidth;
        float f3 = maxProgress;
        float padding = 0.0f;
        // The extra half step of room applies only when both the build flag and the device check
        // allow it.
        if (BuildFlags.extraSpacing) {
            if (DeviceUtils.useExtraSpacing(getContext())) {
                padding = 0.5f;
            }
        }
        // E.g. 520 px over 12 steps gives about 43.3 px per step, or 41.6 px with the 0.5 padding.
        scale = f2 / (f3 + padding);
        tickSpacing = scale / 10f;
        labelSpacing = 3 * labelOffset;

        // The height ignores heightMeasureSpec and is four text sizes, so 80 px for the 20 px
        // example.
        int measuredHeight = (int) (textSize * 4);

        setMeasuredDimension(measuredWidth, measuredHeight);


    }

    public void setCustom(boolean cus) {
        this.custom = cus;
    }

    public void setParentFragment(Fragment fragment) {
        this.parentFragment = fragment;
    }




}
