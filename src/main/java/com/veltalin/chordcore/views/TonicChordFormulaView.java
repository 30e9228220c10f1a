/*
 * Shows a chord formula as a centered row of columns spaced half the view's height apart. Each
 * chord tone's spelled name goes above a horizontal line, with its degree name below. A chord
 * split over a note outside it gets two more columns, a plus sign and that note, at mid-height
 * past the line's end. Text sizes are set on every draw, and both setters invalidate.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.ChordSpelling;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.ChordDegreeNames;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

public class TonicChordFormulaView extends View {
    @NonNull
    CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();
    TextPaint labelPaint;
    Paint linePaint = new Paint();
    TextPaint subscriptPaint;
    private NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    public boolean smallText = false;
    /**
     * Stored before initPaints reads styled attributes from it; the one-argument constructor
     * leaves it null.
     */
    AttributeSet attributes;

    public TonicChordFormulaView(Context context) {
        super(context);
        initPaints();
    }

    public TonicChordFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        initPaints();
    }

    public TonicChordFormulaView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.attributes = attrs;
        initPaints();
    }

    void initPaints() {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributes, StyleAttrs.DiagramStyleable.AppTheme, 0, 0);
        // Color at index 2 of the styleable, or dirtyBlack when that attribute is not set.
        int color = typedArray.getColor(2, ContextCompat.getColor(getContext(),R.color.dirtyBlack));
        typedArray.recycle();
        
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        
        // Both text paints are copied before the stroke width is set, so the 1 dp width applies
        // only to the line.
        labelPaint = new TextPaint(linePaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        subscriptPaint = new TextPaint(labelPaint);
        linePaint.setStrokeWidth(MenuIconTinter.dpToPx(1, getContext()));
    }

    /**
     * A split note gets its own columns only when it is not already a chord tone.
     */
    boolean showsSplitNote() {
        return tonicChord.isSplit() && ! tonicChord.isSplitIsInChord();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 14 or 18 sp depending on smallText; subscripts use 0.8 of that size.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, smallText ? 14 : 18, getResources().getDisplayMetrics()));
        
        subscriptPaint.setTextSize(labelPaint.getTextSize() * 0.8f);
        
        int count = tonicChord.getChord().getNumberOfNotesInChord();

        float xStep = getHeight()/2f;
        
        int totalDivisions = count + (showsSplitNote() ? 2 : 0);
        
        for (int i = 0; i < tonicChord.getChord().getNumberOfNotesInChord(); i++) {
            String intervalName = ChordSpelling.spellChordTone(
                tonicChord,
                tonicChord.getChord().getRepInt(i),
                noteNameDirection,
                Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents));
            
            String degreeStr = ChordDegreeNames.getDegreeName(tonicChord.getChord().getRepInt(i));
            if (tonicChord.getChord().getPonderation(i) > 1) {
                // Degrees whose ponderation is above 1 are shown in parentheses.
                degreeStr = "(" + degreeStr + ")";
            }
            
            // With width 300, height 100 and three tones, xStep is 50 and the columns fall at 100,
            // 150 and 200. With a split note, totalDivisions is 5 and the columns move to 50, 100
            // and 150, leaving 200 and 250 for the plus sign and the note.
            float xPos = getWidth()/2f + (i + 0.5f - (totalDivisions)/2f) * xStep;
            MenuIconTinter.drawCenteredText(canvas, intervalName, xPos, getHeight() * 0.25f, labelPaint);
            MenuIconTinter.drawCenteredText(canvas, degreeStr, xPos, getHeight() * 0.75f, subscriptPaint);
        }
        
        if (showsSplitNote()) {
            float xPos = getWidth()/2f + (count + 0.5f - (totalDivisions)/2f) * xStep;
            MenuIconTinter.drawCenteredText(canvas, "+", xPos, getHeight() * 0.5f, labelPaint);
            
            // Adding 12 before % 12 keeps the split note's interval above the root non-negative: a
            // split note at 2 over a root at 9 gives 5.
            MenuIconTinter.drawCenteredText(canvas, ChordSpelling.spellChordTone(tonicChord, (tonicChord.getSplitNote().getAbs() + 12 - tonicChord.getBaseNote().getAbs())%12, noteNameDirection, Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents)), xPos + xStep, getHeight() * 0.5f, labelPaint);
        }

        // The line covers only the chord-tone columns, from the first column's left edge to the
        // last column's right edge: 75 to 225 in the three-tone example, or 25 to 175 with a split
        // note.
        float x1 = getWidth()/2f + (-(totalDivisions)/2f) * xStep;
        float x2 = getWidth()/2f + ((count - (totalDivisions)/2f) * xStep);
        canvas.drawLine(x1, getHeight()/2f, x2, getHeight()/2f, linePaint);
    }

    public void setNoteNameDirection(NoteNameDirection _direction) {
        noteNameDirection = _direction;
        invalidate();
    }

    public void setTonicChord(@NonNull CMTonicChord _tonicChord) {
        tonicChord = _tonicChord;
        invalidate();
    }
}
