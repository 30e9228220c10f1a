/*
 * Shows a note name with its octave number to its right and slightly lower, sized from the height
 * it is given. init reads the naming preferences and the theme text color. onMeasure sets both
 * text sizes and a fixed width. setNote turns a note number into the two strings and redraws.
 */
package com.veltalin.libchord.tuning.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.ColorRes;

public class ViewNoteOctave extends View {
    int noteWidth = 10;
    int noteHeight = 10;

    String noteName = "E";
    String octave = "3";
    float maxTextWidth = 0f;

    //音名变量
    NoteNameVariation nameVariation = NoteNameVariation.NORMAL;
    private int accidentalStyle = 0;

    Paint notePaint;
    Paint octavePaint;

    AttributeSet attributes;

    public ViewNoteOctave(Context context) {
        super(context);
        init();
    }

    public ViewNoteOctave(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.attributes = attributes;
        init();
    }

    public ViewNoteOctave(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        this.attributes = attributes;
        init();
    }

    public void init() {

        // Naming settings are read once here; accidentalStyle never changes after this, and
        // nameVariation only through setNoteNameVariation.
        nameVariation = AppUtils.getNoteNameVariation(getContext());
        accidentalStyle = AppUtils.getAccidentalStyle(getContext());

        notePaint = new Paint();
        octavePaint = new Paint();
        notePaint.setAntiAlias(true);
        octavePaint.setAntiAlias(true);

        TypedArray themedAttrs = getContext().obtainStyledAttributes(attributes, AppStyleable.AppTheme);
        int mainTextColor = themedAttrs.getColor(76, ColorRes.couleur_texte_standard_D);
        notePaint.setColor(mainTextColor);
        octavePaint.setColor(mainTextColor);

        notePaint.setTextAlign(Paint.Align.CENTER);
        octavePaint.setTextAlign(Paint.Align.LEFT);



    }

    @Override
    public void onDraw(Canvas canvas) {

        // The note name is centered horizontally, with its baseline a quarter of its text size
        // below the middle.
        canvas.drawText(noteName, getWidth() / 2f, getHeight() / 2f + (notePaint.getTextSize() / 4), notePaint);
        // The octave starts at the right edge of the centered note name and sits a further quarter
        // of its own text size lower.
        canvas.drawText(octave, getWidth() / 2f + notePaint.measureText(noteName) / 2f, getHeight() / 2f + (notePaint.getTextSize() / 4) + (octavePaint.getTextSize() / 4), octavePaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        noteHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The note text is half the height and the octave text four fifths of that; e.g. a height
        // of 100 gives 50 and 40.
        notePaint.setTextSize(noteHeight / 2);
        octavePaint.setTextSize(notePaint.getTextSize() / 1.25f);

        //测量每个可能的音名显示尺寸，取最大值，避免在切换音名的时候出现大小变化
        maxTextWidth = 0f;
        for (NoteName n : NoteName.values()) {
            maxTextWidth = Math.max(maxTextWidth, notePaint.measureText(n.getName(accidentalStyle, nameVariation) + "88"));
        }
        // The width fits the widest possible name plus the two characters "88", so it stays the
        // same when setNote switches notes.
        noteWidth = (int) maxTextWidth;

        setMeasuredDimension(noteWidth, noteHeight);

    }

    public void setNote(int dnote) {
        noteName = NoteName.fromNoteNumber(dnote).getName(accidentalStyle, nameVariation);
        // The octave is the note number divided by 12 with integer division; e.g. 40 gives "3".
        octave = (dnote / 12) + "";

        invalidate();
    }

    public void setNoteNameVariation(NoteNameVariation variation) {
        // Only stores the variation: the shown name is rebuilt on the next setNote, and the width
        // on the next measure.
        nameVariation = variation;

    }

}
