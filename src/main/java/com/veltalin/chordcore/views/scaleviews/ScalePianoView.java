/*
 * Draws a keyboard fifteen white keys wide on which the tonic is always centred on the fifth white
 * key. Every scale note is hatched in four octave copies, and a touch can pick one of them.
 * onMeasure fixes the key width from the available width, and updatePaints derives the black-key
 * and marker sizes from it and rebuilds the paints. setTonicScale recomputes keyOffset and also
 * calls updatePaints, so the paints exist before any draw. onDraw paints in layers: white
 * outlines, the white-key selection, white-key marks, black keys, the black-key selection, then
 * black-key marks. The touch listener writes the selection fields and onDraw reads them after each
 * invalidate.
 */
package com.veltalin.chordcore.views.scaleviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

/**
 * Piano keyboard view highlighting the notes of a scale.
 */
public class ScalePianoView extends View {


    int backgroundColor;
    int keyOutlineColor;
    int accentColor;
    int noteColor;
    int labelColor;
    int selectedColor;
    int shadowColor;
    int lineColor;

    int scaleShaderColor;
    int tonicShaderColor;

    int viewWidth;
    int viewHeight;
    float strokeWidth;

    int noteCount;
    /**
     * One flag per pitch class, true for each class present in the current scale; for a scale on
     * pitch classes 0, 2, 4, 5, 7, 9 and 11, exactly those indices are set.
     */
    boolean[] activePitchClasses = new boolean[12];
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    /**
     * White-key index of the tonic plus 3; the (7 - keyOffset) * whiteKeyWidth shift then lands
     * every tonic at 4.5 white-key widths.
     */
    int keyOffset;
    Paint outlinePaint;
    Paint fillPaint;
    Paint labelPaint;
    Paint highlightPaint;
    /**
     * Set by onMeasure to viewWidth / 15 with integer division; every other key dimension derives
     * from it.
     */
    float whiteKeyWidth;
    /**
     * Used as the drawn width of a black key, 0.6 white-key widths; black keys are drawn three
     * fifths of the view tall.
     */
    float blackKeyHeight;
    float blackKeyHalfWidth;

    float shortBlackKeyHalfWidth;

    float halfStrokeWidth;
    float maxLabelHeight = 0;
    Rect labelBounds = new Rect();
    /**
     * Touch selection shared with onDraw: the scale position, the octave copy from -1 to 2, and
     * (octave + 1) * 12 + pitch class. Each is -1 when nothing is selected, and the +1 keeps
     * octave -1 from going negative.
     */
    int selectedNoteIndex = -1;
    int selectedOctave = -1;
    int selectedAbsNote = -1;
    RectF highlightRect = new RectF();
    Shader scaleShader;
    Shader tonicShader;
    /**
     * Receives octave * 12 + pitch class each time a touch moves onto a different scale note; may
     * be null.
     */
    public NoteSelectListener noteListener;

    /**
     * Pitch classes of the white and black keys within one octave.
     */
    final static int[] whiteKeyOffsets = {0, 2, 4, 5, 7, 9, 11};
    final static int[] blackKeyOffsets = {1, 3, 6, 8, 10};

    /**
     * Maps pitch classes 0, 2, 4, 5, 7, 9 and 11 to white-key positions 0 to 6; any other value
     * gives 0.
     */
    private int whiteKeyIndex (Note note) {
        int whiteKeyIndex = 0;
        switch (note.getAbs()) {
            case 0: {
                whiteKeyIndex = 0;
                break;
            }
            case 2: {
                whiteKeyIndex = 1;
                break;
            }
            case 4: {
                whiteKeyIndex = 2;
                break;
            }
            case 5: {
                whiteKeyIndex = 3;
                break;
            }
            case 7: {
                whiteKeyIndex = 4;
                break;
            }
            case 9: {
                whiteKeyIndex = 5;
                break;
            }
            case 11: {
                whiteKeyIndex = 6;
                break;
            }
        }
        return whiteKeyIndex;
    }

    /**
     * Numbers each black key by the white key on its left, so index 2 is skipped and pitch class 6
     * maps to 3; non-black values give 0.
     */
    private int blackKeyIndex(Note note) {
        int blackKeyIndex = 0;
        switch (note.getAbs()) {
            case 1: {
                blackKeyIndex = 0;
                break;
            }
            case 3: {
                blackKeyIndex = 1;
                break;
            }
            case 6: {
                blackKeyIndex = 3;
                break;
            }
            case 8: {
                blackKeyIndex = 4;
                break;
            }
            case 10: {
                blackKeyIndex = 5;
                break;
            }
        }
        return blackKeyIndex;
    }


    /**
     * Centre x within one octave before the keyOffset shift: a white key sits mid-slot at (0.5 +
     * index) widths, and a black key sits on the boundary to its right at (1 + index) widths, so
     * pitch class 6 lands at 4 widths.
     */
    private int keyX (Note note) {
        boolean blackKey = !Note.isDiatonicNote(note) ? true : false;
        if (blackKey == false) {
            int x = (int)((0.5f + whiteKeyIndex(note)) * whiteKeyWidth);

            return x;
        } else {
            return (int)((1.0f + blackKeyIndex(note)) * whiteKeyWidth);
        }

    }


    private int isBlackKey(Note note) {
        return !Note.isDiatonicNote(note)  ? 1 : 0;
    }


    /**
     * Drawable whose draw, alpha and colour-filter calls all do nothing, so drawing one leaves the
     * canvas unchanged.
     */
    class BlankDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }


    private ArrayList<BlankDrawable> overlays;



    int getDecalage() {
        return keyOffset;
    }

    float getDx() {
        return  whiteKeyWidth;
    }

    /**
     * Truncates the black-key marker half width to whole pixels; the touch listener uses it as its
     * hit radius.
     */
    int getRadiusToucheNoire() {
        return (int)shortBlackKeyHalfWidth;
    }

    CMTonicScale getTonicScale()
    {
        return tonicScale;
    }

    int getnNotes() {
        return (int)tonicScale.getScale().getNumberOfNotes();
    }
    equalWeightedNotesTouchListener touchListener = new equalWeightedNotesTouchListener();

    /**
     * Matches each touch to a scale note by x alone and returns true, so the view keeps receiving
     * the rest of the gesture.
     */
    class equalWeightedNotesTouchListener implements OnTouchListener {
        @Override
        public boolean  onTouch (View view,MotionEvent event){

            float x = event.getX();
            event.getY();
            // Cleared first, so a touch that misses every note leaves nothing highlighted.
            selectedNoteIndex = -1;


            /* find the touched scale note, over each visible octave */
            for (int i = 0; i < getnNotes(); ++i) {
                for (int octaveNumber = -1; octaveNumber <= 2; ++octaveNumber) {
                    Note note = getTonicScale().getNoteAtPosition(i);
                    // Same centre formula as onDraw: with keyOffset 3 and a tonic at pitch class
                    // 0, the tonic sits at 4.5 widths in octave 0 and at 11.5 widths in octave 1.
                    float noteCenter = keyX(note) + (7 - getDecalage()) * getDx() + octaveNumber * 7 * getDx();
                    int rayon = getRadiusToucheNoire();
                    // Hit zone is about 0.225 white-key widths either side of the centre, so
                    // touches between scale notes select nothing.
                    if (Math.abs(x - noteCenter) < rayon) {
                        // The callback fires only on a change, so dragging within one key reports
                        // once. For pitch class 0 in octave 1, selectedAbsNote becomes 24 and the
                        // listener gets 12.
                        if ((octaveNumber + 1) * 12 + getTonicScale().getNoteAtPosition(i).getAbs() != selectedAbsNote) {
                            selectedAbsNote = (octaveNumber + 1) * 12 + getTonicScale().getNoteAtPosition(i).getAbs();
                            if (noteListener != null) {
                                noteListener.onNoteSelected(selectedAbsNote - 12, false, 0);
                            }

                            selectedOctave = octaveNumber;
                            selectedNoteIndex = i;

                        } else {
                            selectedOctave = octaveNumber;
                            selectedNoteIndex = i;

                        }
                        // Leaves only the octave loop; a later scale position that also hits
                        // overwrites the choice.
                        break;
                    }
                }

            }

            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {

            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Lifting the finger clears the whole selection, so onDraw stops highlighting.
                selectedNoteIndex = -1;
                selectedOctave = -1;
                selectedAbsNote = -1;
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // onDraw needs both selectedNoteIndex and selectedAbsNote, so clearing
                // selectedAbsNote alone already removes the highlight.
                selectedOctave = -1;
                selectedAbsNote = -1;
            }
            invalidate();
            return true;
        }
    }

    public ScalePianoView(Context context) {
        super(context);
        initView();
    }
    AttributeSet attributes;

    public ScalePianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        initView();

    }

    public ScalePianoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attributes = attrs;
        initView();
    }

    CMTonicScale tonicScale;

    /**
     * Reads colours from the theme with resource fallbacks, attaches the touch listener and
     * installs the scale from makeStandardMajorScale. setTonicScale then builds the paints before
     * any measure.
     */
    private void initView() {

        overlays = new ArrayList<BlankDrawable>();
        // Load attributes
        final TypedArray
                a =
                getContext().obtainStyledAttributes(attributes, StyleAttrs.DiagramStyleable.AppTheme);


        keyOutlineColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        accentColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        noteColor = a.getColor(2,getResources().getColor(R.color.dirtyBlack));
        labelColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        selectedColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        shadowColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        lineColor = getResources().getColor(R.color.dirtyBlack);
        backgroundColor = getResources().getColor(R.color.dirtyWhite);
        scaleShaderColor = a.getColor(7, getResources().getColor(R.color.neutralGrey));
        tonicShaderColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        a.recycle();
        setOnTouchListener(touchListener);
        tonicScale = CMTonicScale.makeStandardMajorScale();

        setTonicScale(tonicScale);
    }

    /**
     * Derives marker sizes from whiteKeyWidth and rebuilds every paint and shader. Before the
     * first measure, whiteKeyWidth is still 0. With whiteKeyWidth 66, the black key is 39.6 wide,
     * the white marker half width is 24.75 and the black marker half width is 14.85.
     */
    private void updatePaints() {
        blackKeyHeight = 0.6f * whiteKeyWidth;
        blackKeyHalfWidth = 0.5f * whiteKeyWidth * 0.75f;

        shortBlackKeyHalfWidth = blackKeyHeight * 0.5f * 0.75f;

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(lineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The cast applies to strokeWidth only, so a strokeWidth of 22 gives 5.5.
        outlinePaint.setStrokeWidth((int) strokeWidth / 4.0f);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(selectedColor);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeWidth((int) strokeWidth / 4.0f);
        highlightPaint.setShadowLayer(2.5f, 0, 0, shadowColor);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(strokeWidth * 2);
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth((int) whiteKeyWidth / 15.0f);

        scaleShader = MenuIconTinter.createHatchShader(2, 4, scaleShaderColor, 0, 1);
        tonicShader = MenuIconTinter.createHatchShader(2, 4, tonicShaderColor, 0, -1);
        if (this.tonicScale != null) {
            for (int i = 0; i < this.tonicScale.getScale().getNumberOfNotes(); ++i) {
                labelPaint.getTextBounds(tonicScale.getNoteNameInScale(i, noteNameDirection), 0,
                        tonicScale.getNoteNameInScale(i, noteNameDirection).length(), labelBounds);
                maxLabelHeight = Math.max(maxLabelHeight, labelBounds.height());
            }
        }

        halfStrokeWidth = (float)strokeWidth / 2;


    }

    /**
     * Replaces the scale and recomputes everything derived from it; its methods are called at
     * once, so the argument must be non-null.
     */
    public void setTonicScale(CMTonicScale tonicScale) {
        this.tonicScale = tonicScale;
        this.noteNameDirection = this.tonicScale.keyRelatedNoteNameDirection();
        activePitchClasses = new boolean[12];
        noteCount = (int) tonicScale.getScale().getNumberOfNotes();

        for (int i = 0; i < noteCount; ++i) {
            activePitchClasses[tonicScale.getNoteAtPosition(i).getAbs() % 12] = true;
        }
        // For a tonic at white-key index 1, keyOffset is 4, giving a centre of 1.5 + 3 = 4.5
        // widths, the same spot any tonic gets.
        keyOffset = this.whiteKeyIndex(this.tonicScale.getDiatonicTonic()) + 3;

        for (BlankDrawable view : overlays) {

        }

        this.updatePaints();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        Paint otherPaint = new Paint();
        otherPaint.setColor(Color.TRANSPARENT);
        otherPaint.setStyle(Paint.Style.STROKE);
        // The black keys leave outlinePaint in FILL_AND_STROKE, so it is reset to outline-only
        // before the white keys.
        outlinePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        /* draw white keys */
        for (int i = 0; i <= 15; ++i) {
            canvas.drawRect(whiteKeyWidth * i, 0, whiteKeyWidth * (i + 1), viewHeight, outlinePaint);
        }

        /* highlight selected key */
        if (selectedAbsNote != -1 && selectedNoteIndex != -1) {

            if (Note.isDiatonicNote(Note.getNote(selectedAbsNote))) {

            // Marker spans the centre ± blackKeyHalfWidth and is inset 0.125 white-key widths from
            // the top and the bottom.
            canvas.drawRect(0.0f + keyX(tonicScale.getNoteAtPosition(selectedNoteIndex)) + (7 - keyOffset) * whiteKeyWidth + selectedOctave * 7 * whiteKeyWidth - blackKeyHalfWidth,
                    (whiteKeyWidth - blackKeyHalfWidth * 2) / 2,
                    0.0f + keyX(tonicScale.getNoteAtPosition(selectedNoteIndex)) + (7 - keyOffset) * whiteKeyWidth + selectedOctave * 7 * whiteKeyWidth + blackKeyHalfWidth,
                    viewHeight - ((whiteKeyWidth - blackKeyHalfWidth * 2) / 2),
                    highlightPaint);

            }
        }

        if (tonicScale != null) {
            for (int i = 0; i < tonicScale.getScale().getNumberOfNotes(); ++i) {

                // White-key scale notes only; position 0, the tonic, gets its own hatch, and of
                // the four octave copies some fall outside the view.
                if (isBlackKey(tonicScale.getNoteAtPosition(i)) == 0) {
                    if (i == 0) {
                        fillPaint.setShader(tonicShader);
                    } else {
                        fillPaint.setShader(scaleShader);
                    }
                    for (int octave = -1; octave <= 2; ++octave) {
                        canvas.drawRect(0.0f + keyX(tonicScale.getNoteAtPosition(i)) + (7 - keyOffset) * whiteKeyWidth + octave * 7 * whiteKeyWidth - blackKeyHalfWidth,
                                (whiteKeyWidth - blackKeyHalfWidth * 2) / 2,
                                0.0f + keyX(tonicScale.getNoteAtPosition(i)) + (7 - keyOffset) * whiteKeyWidth + octave * 7 * whiteKeyWidth + blackKeyHalfWidth,
                                viewHeight - ((whiteKeyWidth - blackKeyHalfWidth * 2) / 2),
                                fillPaint);
                    }
                }
            }

        }
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        /* draw black keys */
        for (int i = -1; i <= 16; ++i) {
            // (i + keyOffset + 14) % 7 is the position of the white key right of boundary i;
            // boundaries before positions 0 and 3 get no black key. With keyOffset 3, boundary 5
            // gives 1 and gets a key, while boundary 7 gives 3 and gets none. Adding 14, a
            // multiple of 7, keeps the operand positive without changing the residue.
            switch ((i + keyOffset + 14) % 7) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    canvas.drawRect(i * whiteKeyWidth - blackKeyHeight / 2,
                            0,
                            i * whiteKeyWidth + blackKeyHeight / 2,
                            viewHeight * 3 / 5.0f,
                            outlinePaint);
                    break;


            }
        }



        // Drawn after the black keys so the selection stays visible on top of them.
        if (selectedAbsNote != -1 && selectedNoteIndex != -1) {
            if (!Note.isDiatonicNote(Note.getNote(selectedAbsNote))) {
                // Smaller marker: centre ± shortBlackKeyHalfWidth, inset 0.075 white-key widths
                // from the top and from the black key's bottom.
                canvas.drawRect(0.0f + keyX(tonicScale.getNoteAtPosition(selectedNoteIndex)) + (7 - keyOffset) * whiteKeyWidth + selectedOctave * 7 * whiteKeyWidth - shortBlackKeyHalfWidth,
                        (blackKeyHeight - shortBlackKeyHalfWidth * 2) / 2,
                        0.0f + keyX(tonicScale.getNoteAtPosition(selectedNoteIndex)) + (7 - keyOffset) * whiteKeyWidth + selectedOctave * 7 * whiteKeyWidth + shortBlackKeyHalfWidth,
                        viewHeight * 3 / 5.0f - (blackKeyHeight - shortBlackKeyHalfWidth * 2) / 2,
                        highlightPaint);
            }
        }

        if (tonicScale != null) {

            for (int i = 0; i < tonicScale.getScale().getNumberOfNotes(); ++i) {

                if (isBlackKey(tonicScale.getNoteAtPosition(i)) != 0) {
                    if (i == 0) {

                        fillPaint.setShader(tonicShader);
                    } else {
                        fillPaint.setShader(scaleShader);
                    }
                    for (int octave = -1; octave <= 2; ++octave) {
                    canvas.drawRect(0.0f +
                                    keyX(tonicScale.getNoteAtPosition(i)) + (7 - keyOffset) * whiteKeyWidth + octave * 7 * whiteKeyWidth - shortBlackKeyHalfWidth,
                            (blackKeyHeight - shortBlackKeyHalfWidth * 2) / 2,
                            0.0f + keyX(tonicScale.getNoteAtPosition(i)) + (7 - keyOffset) * whiteKeyWidth + octave * 7 * whiteKeyWidth + shortBlackKeyHalfWidth,
                            viewHeight * 3 / 5.0f - (blackKeyHeight - shortBlackKeyHalfWidth * 2) / 2,
                            fillPaint);

                    }

                }
            }


        }

        // Overlays are drawn last, above every key and marker.
        for (BlankDrawable view : overlays) {
            view.draw(canvas);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, and the height is derived from it
        // rather than from the height spec.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: a 1000-pixel width gives whiteKeyWidth 66.
        whiteKeyWidth = viewWidth / 15;
        viewHeight = (int) (whiteKeyWidth * 3);
        // Height is 8/36 of the width, 222 pixels for 1000, so strokeWidth comes out as 22 after
        // integer division.
        viewHeight = viewWidth * 8 / 36;
        strokeWidth = viewHeight / 10;
        updatePaints();
        setMeasuredDimension(viewWidth, viewHeight);

    }


}
