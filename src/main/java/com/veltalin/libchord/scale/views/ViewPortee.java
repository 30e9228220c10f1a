/*
 * A custom Android view that draws a five-line staff with a clef, key-signature accidentals and
 * the notes of a scale: one column per scale note plus the first note repeated at the end.
 * setScale derives the key from the scale, adjusting some keys when mode is nonzero, then calls
 * layoutNotes to build the note drawers and prepareDrawing to compute sizes. Those sizes come from
 * the width taken in onMeasure, and prepareDrawing also renders three bitmaps from fixed vector
 * paths. onDraw strokes the staff lines and then hands the canvas to the clef, accidental and note
 * drawers, each of which was constructed with this view. A touch listener is attached during init.
 */
package com.veltalin.libchord.scale.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.c.ChordPattern;
import com.veltalin.libchord.c.Key;
import com.veltalin.libchord.c.NoteNameVariation;
import com.veltalin.libchord.c.NoteName;
import com.veltalin.libchord.c.NoteNames;
import com.veltalin.libchord.c.Scale;
import com.veltalin.libchord.c.ScaleNote;
import com.veltalin.libchord.scale.adapters.ScaleAdapter;

public class ViewPortee extends View {

    AttributeSet attributes;

    NoteView[] noteDrawers;
    ClefView clefDrawer;
    AccidentalView accidentalDrawer;

    Paint paint;

    Bitmap bitmapBottom;
    Bitmap bitmapMiddle;
    Bitmap bitmapTop;

    float staffTop = 7.5f;

    Scale tonicScale;
    Key tonicKey;
    int keySignature;

    int measuredWidth;
    int measuredHeight;

    int widthSpec;
    int heightSpec;

    int traitColor;
    int outlinedColor;
    int textColor;
    int rootOnlyColor;
    int highlightColor;
    int subColor;

    /**
     * Set in onMeasure to a thirty-sixth of the width; every other size in prepareDrawing is a
     * multiple of it.
     */
    float unit;
    float scale;
    float headSize;

    float leftMargin;
    float offsetX;
    float accidentalOffset;
    float noteOffset;
    float dx;

    int noteCount;

    int mode;

    int hitIndexA = -1;
    int hitIndexB = -1;

    ScaleAdapter parentAdapter;
    Fragment parentFragment;

    View.OnTouchListener touchListener = new ScaleTouchListener(this);

    public void setParentAdapter(ScaleAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public ViewPortee(Context context) {
        super(context);

        init();
    }

    public ViewPortee(Context context, AttributeSet attrs) {
        super(context, attrs);

        attributes = attrs;

        init();
    }

    public ViewPortee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        attributes = attrs;

        init();
    }

    /**
     * Runs from every constructor. setScale runs here before onMeasure, while scale is still 0, so
     * prepareDrawing creates the paint but returns before building bitmaps; onMeasure later
     * repeats it with real sizes.
     */
    private void init() {
        setScale(new Scale(new ChordPattern("test", "101011010101"), NoteName.F), NoteNameVariation.NORMAL);

        TypedArray array = getContext().obtainStyledAttributes(attributes, AppStyleable.AppTheme);
        {
            traitColor = array.getColor(120,
                    ColorRes.scale_trait_color_D);

            outlinedColor = array.getColor(121,
                    ColorRes.scale_outlined_color_D);

            subColor = array.getColor(122,
                    ColorRes.scale_sub_color_D);

            textColor = array.getColor(123,
                    ColorRes.scale_text_color_D);

            rootOnlyColor = array.getColor(61,
                    ColorRes.RootOnly_D);

            highlightColor = array.getColor(1,
                    ColorRes.highlight_D);
        }

        // The TypedArray must be recycled after the colors are read, so all reads stay inside the
        // block above.
        array.recycle();

        mode = 0;
        setOnTouchListener(touchListener);
    }

    /**
     * Derives all layout sizes from unit and scale, and from keySignature and noteCount set
     * earlier by setScale. With width 720, unit is 20. A signature of 2 gives accidentalOffset 22,
     * leftMargin 80 - 10 = 70 and noteOffset (int)(60 + 22*2) = 104. Seven notes then give dx =
     * (720 - 104) / 8.5 ≈ 72.5.
     */
    private void prepareDrawing() {
        clefDrawer = new ClefView(this);

        // The paint is created before the scale == 0 early return, so onDraw has a paint even
        // before the view is measured.
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setTextSize(2f * scale);
        paint.setColor(traitColor);
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth((int) unit / 10);

        leftMargin = 4f * unit;
        offsetX = 0;

        if (keySignature > 0) {
            accidentalOffset = 1.1f * unit;
            leftMargin -= 0.5f * unit;
        } else if (keySignature < 0) {
            accidentalOffset = 1f * unit;
        }

        // Each key-signature accidental pushes the first note right by accidentalOffset; a zero
        // signature leaves accidentalOffset at its previous value, which is multiplied by 0 here.
        noteOffset = (int) (3f * unit
                + (float) accidentalOffset * Math.abs(keySignature));

        staffTop = 7.5f * scale;

        // Divides the width left after noteOffset among noteCount + 1 drawn notes plus half a
        // column of spare room; it is skipped when there are no notes, to avoid dividing by zero.
        if (noteCount != 0)
            dx = (measuredWidth - noteOffset) / ((noteCount + 1.5f));

        headSize = 0.8f * scale;

        // Without a measured size the bitmaps would have zero width and height, which
        // Bitmap.createBitmap rejects, so bitmap building waits for onMeasure.
        if (scale == 0)
            return;

        Path seg1 = new Path();
        Path seg2 = new Path();

        int height;
        int width;
        Matrix ma = new Matrix();

        Paint subPaint = new Paint();
        subPaint.setColor(traitColor);
        subPaint.setAntiAlias(true);
        subPaint.setStyle(Paint.Style.FILL);

        RectF bounds = new RectF();

        // All three bitmaps share this size, 1.1 by 2 staff units, for example 22 by 40 pixels
        // when scale is 20.
        width = (int) (1.1f * scale);
        height = (int) (2f * scale);

        seg1.moveTo(19, 9.5f);
        seg1.rCubicTo(0, 13.083f, 0, 122.5f, 0, 122.5f);
        seg1.rQuadTo(17.5f, -21, 42, -21);
        seg1.rCubicTo(19, 0, 37, 12, 37, 32);
        seg1.rCubicTo(-0.001f, 50.085f, -54.077f, 89.954f, -74.747f, 102.3f);
        seg1.rCubicTo(-18.752f, 11.2f, -23.252f, 0.2f, -23.252f, -2.8f);
        seg1.rQuadTo(0f, -225.345f, 0f, -233f);
        seg1.rCubicTo(0, -9.5f, 19, -9.5f, 19, 0);

        seg1.moveTo(19, 139.999f + 9.5f);
        seg1.rLineTo(0, 82);
        seg1.rCubicTo(0, 0, 53, -39, 53, -80.499f);

        seg1.rCubicTo(0, -17.001f, -9, -24.501f, -18.5f, -24.501f);
        seg1.rCubicTo(-18.5f, 0, -34.5f, 23, -34.5f, 23);

        bitmapTop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c1 = new Canvas(bitmapTop);

        // the scale factor of the first shape is reused for the other two
        seg1.computeBounds(bounds, true);
        // Takes the smaller of the two ratios, so the path keeps its aspect ratio and fits inside
        // the bitmap in both directions.
        float r = Math.min(width / bounds.width(), height / bounds.height());

        ma.setScale(r, r);

        seg1.transform(ma);

        c1.drawPath(seg1, subPaint);

        seg2.moveTo(52, 26);
        seg2.rCubicTo(0, 8, 0, 40.5f, 0, 40.5f);
        seg2.rLineTo(37.5f, -11f);

        seg2.rCubicTo(0, 0, 0, -35.5f, 0, -44);
        seg2.rCubicTo(0, -11.482f, 18.5f, -11.482f, 18.5f, 0);
        seg2.rCubicTo(0, 9.5f, 0, 39, 0, 39);
        seg2.rQuadTo(0f, 0f, 17f, -4f);
        seg2.rCubicTo(15.088f, -3.55f, 16.39f, 25.387f, 6f, 29f);
        seg2.rCubicTo(-23, 8, -23, 8, -23, 8);
        seg2.rLineTo(0f, 62.5f);
        seg2.rCubicTo(0f, 0f, 0f, 0f, 17f, -4f);
        seg2.rCubicTo(15.088f, -3.55f, 16.39f, 25.387f, 6f, 29f);
        seg2.rCubicTo(-23, 8, -23, 8, -23, 8);
        seg2.rQuadTo(0f, 39f, 0f, 47.5f);
        seg2.rCubicTo(0f, 11.5f, -18.5f, 11.5f, -18.5f, 0);
        seg2.rCubicTo(0f, -8f, 0f, -41.5f, 0f, -41.5f);
        seg2.rLineTo(-37.5f, 10.5f);

        seg2.rCubicTo(0, 0, 0, 35, 0, 46);
        seg2.rCubicTo(0, 11.5f, -18.5f, 11.5f, -18.5f, 0);

        seg2.rCubicTo(0, -6.5f, 0, -41, 0, -41);
        seg2.rQuadTo(0f, 0f, -17f, 4f);
        seg2.rCubicTo(-15.088f, 3.55f, -16.39f, -25.387f, -6f, -29f);

        seg2.rCubicTo(23, -8, 23, -8, 23, -8);
        seg2.rLineTo(0f, -62.5f);
        seg2.rCubicTo(0f, 0f, 0f, 0f, -17f, 4f);
        seg2.rCubicTo(-15.088f, 3.551f, -16.39f, -25.387f, -6f, -29f);
        seg2.rCubicTo(23, -8.001f, 23, -8.001f, 23, -8.001f);
        seg2.rLineTo(0f, -46.5f);
        seg2.rCubicTo(0f, -11.482f, 18.5f, -11.482f, 18.5f, 0);

        seg2.moveTo(52, 136f + 26);
        seg2.rLineTo(37.5f, -11f);
        seg2.rLineTo(0, -62);
        seg2.rLineTo(-37.5f, 11f);
        seg2.rLineTo(0, 62f);

        bitmapMiddle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c2 = new Canvas(bitmapMiddle);

        seg2.computeBounds(bounds, true);

        seg2.transform(ma);

        c2.drawPath(seg2, subPaint);

        // seg3 is transformed by the same matrix ma, so it is drawn at the same scale as seg1 and
        // seg2.
        Path seg3 = new Path();

        seg3.moveTo(74.5f, 212);
        seg3.rCubicTo(0, 11.5f, -18.5f, 11.5f, -18.5f, 0);
        seg3.rCubicTo(0, -8f, 0.001f, -42.111f, 0.001f, -42.111f);
        seg3.rLineTo(-37.499f, 11f);
        seg3.rCubicTo(-13.384f, 3.926f, -18.501f, 3.5f, -18.501f, -6.389f);
        seg3.rLineTo(0, -163.5f);
        seg3.rCubicTo(0, -11f, 18.499f, -11f, 18.499f, 0.5f);
        seg3.rCubicTo(0, 8, 0, 40.5f, 0, 40.5f);
        seg3.rLineTo(37.499f, -11f);
        seg3.rCubicTo(13.501f, -3.611f, 18.501f, -3.612f, 18.501f, 6.389f);
        seg3.rLineTo(0, 163.5f);

        seg3.moveTo(74.5f - 56f, 212 - 64.5f);
        seg3.rLineTo(37.499f, -11f);
        seg3.rLineTo(0, -62);
        seg3.rLineTo(-37.499f, 11f);
        seg3.rLineTo(0, 62f);

        bitmapBottom = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas c3 = new Canvas(bitmapBottom);

        seg3.transform(ma);

        c3.drawPath(seg3, subPaint);
    }

    /**
     * Maps a vertical staff position to a pixel y; with staffTop 150 and scale 20, position 0
     * gives 150 - 10 = 140, and each higher position moves up by scale.
     */
    float staffY(float y) {
        return staffTop - (y + 0.5f) * scale;
    }

    /**
     * Returns a vertical staff position, not a pixel x. Each octave adds 3.5 and each pitch class
     * adds a step of 0.5. Index 7 in octave 1 gives 3.5 + 2 = 5.5.
     */
    float noteX(NoteName name, int octave, Key k) {
        float x;
        boolean flat;
        int i = name.getIndex();
        int accidental = NoteNames.getAccidental(NoteName.fromIndex(i), k);
        // A note with no accidental of its own takes its flat or sharp spelling from the sign of
        // the key signature; otherwise -1 means flat and 1 means sharp.
        if (accidental == 0) {
            flat = k.getSignature() < 0;
        } else {
            if (accidental == -1)
                flat = true;
            else
                flat = false;
            if (accidental == 1)
                flat = false;
        }
        // Pitch classes that can be spelled two ways move up half a step when spelled flat.
        // Indexes 0, 4, 5 and 11 move only in keys with six or more sharps or flats.
        switch (i % 12) {
            case 0:
                x = 0;
                if (k.getSignature() >= 7)
                    x = -0.5f;
                break;

            case 1:
                x = 0;
                if (flat)
                    x = 0.5f;
                break;

            case 2:
                x = 0.5f;
                break;

            case 3:
                x = 0.5f;
                if (flat)
                    x = 1;
                break;

            case 4:
                x = 1f;
                if (k.getSignature() <= -7)
                    x = 1.5f;
                break;

            case 5:
                x = 1.5f;
                if (k.getSignature() >= 6)
                    x = 1f;
                break;

            case 6:
                x = 1.5f;
                if (flat)
                    x = 2f;
                break;

            case 7:
                x = 2f;
                break;

            case 8:
                x = 2f;
                if (flat)
                    x = 2.5f;
                break;

            case 9:
                x = 2.5f;
                break;

            case 10:
                x = 2.5f;
                if (flat)
                    x = 3f;
                break;

            case 11:
                x = 3f;
                if (k.getSignature() <= -6)
                    x = 3.5f;
                break;

            default:
                x = 0;
        }
        x = (3.5f * octave) + x;

        if (getContext() != null) {
            // A nonzero user preference shifts the position half a step further: down for flats
            // when it is -1, up for sharps otherwise.
            if (AppUtils.getAccidentalPreference(getContext()) != 0) {
                if (AppUtils.getAccidentalPreference(getContext()) == -1) {
                    if (accidental == -1) x -= 0.5f;
                } else {
                    if (accidental == 1) x += 0.5f;
                }
            }
        }

        return x;
    }

    /**
     * Builds noteCount + 1 drawers, the last one wrapping back to note 0 one octave up. The scale
     * must have at least one note, since i % noteCount throws ArithmeticException when noteCount
     * is 0.
     */
    public void layoutNotes(Scale scale, Key k) {
        noteCount = scale.getNoteCount();
        noteDrawers = new NoteView[noteCount + 1];

        // once the notes wrap around, all following notes stay in the upper octave
        boolean up = false;
        int previous = 0;

        for (int i = 0; i <= noteCount; ++i) {
            ScaleNote sn = scale.getNote(i % noteCount, mode);

            // For indexes 5, 7, 9, 10, 0 the drop from 10 to 0 sets up, so the last note and any
            // after it are drawn in octave 1.
            if (previous > sn.getName().getIndex())
                up = true;

            noteDrawers[i] = new NoteView(this, i, sn.getName(), up ? 1 : 0, NoteNames.getAccidentalOf(sn, k));
            previous = sn.getName().getIndex();
        }

        // When two neighbouring notes land on the same staff position, the second one's accidental
        // is changed to 2 after a -1 or 1 followed by 0. After a 2 it is changed to 1, so the same
        // line shows two different spellings.
        for (int i = 0; i < noteCount; ++i) {

            if (noteX(noteDrawers[i].getNoteName(), noteDrawers[i].getOctave(), k) == noteX(
                    noteDrawers[i + 1].getNoteName(), noteDrawers[i + 1].getOctave(), k)) {
                AppUtils.log("Rectif pr\u00e9vue " + i + " " + (i + 1));
                AppUtils.log("avec " + noteDrawers[i].getAccidental() + " " + noteDrawers[i + 1].getAccidental());
                if ((noteDrawers[i].getAccidental() == -1) && (noteDrawers[i + 1].getAccidental() == 0))
                    noteDrawers[i + 1].setAccidental(2);
                else if ((noteDrawers[i].getAccidental() == 1) && (noteDrawers[i + 1].getAccidental() == 0))
                    noteDrawers[i + 1].setAccidental(2);
                else if (noteDrawers[i].getAccidental() == 2)
                    noteDrawers[i + 1].setAccidental(1);
            }
        }
    }

    public void setfParent(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setTonicScale(Scale scale) {
        setScale(scale, NoteNameVariation.NORMAL);
    }

    /**
     * Must run before the view is drawn: layoutNotes has to finish before prepareDrawing, because
     * dx depends on noteCount.
     */
    public void setScale(Scale scale, NoteNameVariation notevariation) {
        tonicScale = scale;

        tonicKey = tonicScale.getKey();

        // For a nonzero mode, some keys are replaced by their equivalent with the opposite kind of
        // accidental. Mode -1 turns F5 into S7 and F6 into S6; any other nonzero mode turns S5
        // into F7 and S6 into F6.
        if (mode != 0) {
            if (mode == -1) {
                if (tonicKey == Key.F5)
                    tonicKey = Key.S7;
                if (tonicKey == Key.F6)
                    tonicKey = Key.S6;
            } else {
                if (tonicKey == Key.S5)
                    tonicKey = Key.F7;
                if (tonicKey == Key.S6)
                    tonicKey = Key.F6;
            }
        }

        keySignature = tonicKey.getSignature();
        accidentalDrawer = new AccidentalView(this, keySignature);

        layoutNotes(tonicScale, tonicKey);
        prepareDrawing();
        invalidate();
    }

    float getDx() {
        return dx;
    }

    Scale getTonicScale() {
        return tonicScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);

        // Draws five lines at staffTop + (i - 5.5) * scale. With staffTop 150 and scale 20 they
        // fall at 40, 60, 80, 100 and 120.
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, staffTop + (float) (i - 5.5) * scale,
                    measuredWidth, staffTop + (float) (i - 5.5) * scale, paint);
        }

        // The paint goes back to FILL before the drawers run, because lines were drawn in STROKE
        // style.
        paint.setStyle(Paint.Style.FILL);

        clefDrawer.draw(canvas);
        if (accidentalDrawer != null)
            accidentalDrawer.draw(canvas);
        if (noteDrawers != null)
            for (int i = 0; i < noteDrawers.length; ++i)
                noteDrawers[i].draw(canvas);
    }

    /**
     * Only the width from the spec is used; the height is fixed at 8/36 of the width. A width of
     * 720 gives unit 20 through integer division, and a height of 720 * 8 / 36 = 160.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;

        measuredWidth = MeasureSpec.getSize(widthSpec);

        unit = measuredWidth / 36;
        scale = unit;

        measuredHeight = measuredWidth * 8 / 36;

        // Sizes are recomputed on every measure pass, which also rebuilds the paint, clef drawer
        // and bitmaps.
        prepareDrawing();

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
