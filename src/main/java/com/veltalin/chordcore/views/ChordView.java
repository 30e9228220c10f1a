/*
 * Draws a twelve-segment pitch wheel for one tonic chord and leaves all touches unhandled. Each
 * draw pass asks getNoteRole about every wheel position, and about the same position one octave
 * up, to decide which 30-degree wedges to fill. The root is filled in blueLed, and the other chord
 * tones in dirtyWhite or a gradient step between the two colors. A thin circle with twelve spokes
 * sits inside the wedges, and note names go around the rim, with names outside the chord drawn
 * further in and in the dimmed color. setTonicChord swaps the chord and requests a redraw, and
 * onMeasure keeps the view square so one radius fits both axes.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

public class ChordView extends View {
    /**
     * Theme color for the names of notes outside the chord; set in initPaints.
     */
    int dimmedColor = 0;
    /**
     * Read from Settings once per instance, so a later change to the preference reaches an
     * existing view only if this field is reassigned.
     */
    public NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
	/**
	 * Default chord, so the view can draw before setTonicChord is called.
	 */
	CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();
    /**
     * When true, wheel position 0 (the top wedge) shows the root instead of note 0; see baseIndex
     * in onDraw.
     */
    boolean startsAtRoot = false;
    /**
     * Picks a flat dirtyWhite fill or a per-interval gradient for non-root chord tones; read once
     * per instance.
     */
    boolean colorOnlyRoot = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot);
    boolean drawText = true;
    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint strokePaint;

	public ChordView(Context context) {
        super(context);
		initPaints(null);
    }

    public ChordView(Context context, AttributeSet attrs) {
        super(context, attrs);
		initPaints(attrs);
    }

    public ChordView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
		initPaints(attrs);
    }

	/**
	 * Stroke and text share the theme color chosen here; fillPaint gets its color per wedge in
	 * onDraw.
	 */
	private void initPaints(AttributeSet attributes) {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            dimmedColor = ContextCompat.getColor(getContext(), R.color.dirtyWhite);
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
        } else {
            dimmedColor = ContextCompat.getColor(getContext(), R.color.dirtyBlack);
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyBlack));
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyBlack));
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }
    
    /**
     * Classifies one absolute position against the chord: 0 when it equals the root's getAbs(), 1
     * when notePos minus the root is one of the chord's getRepInt() values, and -1 otherwise or
     * when no chord is set. The offset is not wrapped, so a position below the root gives a
     * negative offset, and onDraw also asks about notePos + 12. Example: with the root at 7 and 7
     * among the chord values, position 2 gives offset -5 and -1, while 14 gives 7 and 1.
     */
    int getNoteRole(int notePos) {
        // 0 means root note, 1 means other notes, -1 means not present
        if (tonicChord != null) {
            if (notePos == tonicChord.getBaseNote().getAbs()) {
                return 0;
            } else {
                if (ChordUtils.containsValue(tonicChord.getChord().getRepInt(), notePos - tonicChord.getBaseNote().getAbs())) {
                    return 1;
                }
            }
        }
        
        return -1;
    }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Content area inside the padding; onMeasure makes the view square, so its width serves as
        // the wheel's diameter.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                               getWidth() - getPaddingRight(),
                               getHeight() - getPaddingBottom());

        float radius = rect.width() / 2f;

        int dirtyWhite = ContextCompat.getColor(getContext(), R.color.dirtyWhite);
        int blueLed = ContextCompat.getColor(getContext(), R.color.blueLed);
        
		// Offsetting every position by the root's index puts the root in the top wedge (i = 0);
		// notePos can then run up to 11 above the root.
		int baseIndex = 0;
		if (this.startsAtRoot){
			baseIndex = tonicChord.getBaseNote().getAbs();
		}
        
        // Same center as rect, scaled down by 1.1 on each axis: a 110-pixel square gives a
        // 100-pixel circle, so the outline and spokes sit inside wedges that use the full rect.
        RectF insideRect = new RectF((int)(rect.centerX() - .5f * rect.width()/1.1f), (int)(rect.centerY() - .5f * rect.height()/1.1f),
                                     (int)(rect.centerX() + .5f * rect.width()/1.1f), (int)(rect.centerY() + .5f * rect.height()/1.1f));
        
        strokePaint.setStrokeWidth(MenuIconTinter.dpToPx(.5f, getContext()));
        canvas.drawOval(insideRect, strokePaint);
        // Spokes point at i * 30 - 15 degrees clockwise from the top (x uses sin, y subtracts cos
        // because screen y grows downward), on the borders between wedges centered at multiples of
        // 30 degrees; length radius / 1.1 reaches the inner circle.
        for (int i = 0; i < 12; i++){
            canvas.drawLine(insideRect.centerX(), insideRect.centerY(), (int)(insideRect.centerX() + radius/1.1f * Math.sin(i * Math.PI/6f - Math.PI/12f)), (int)(insideRect.centerY() - radius/1.1f * Math.cos(i * Math.PI/6f - Math.PI/12f)), strokePaint);
        }
        
        for (int i = 0; i < 12; i++){
            boolean inChord = false;
            int notePos = i + baseIndex;
            int role = getNoteRole(notePos);
            // Catches chord tones below notePos in absolute terms, whose plain offset from the
            // root would be negative.
            int octaveRole = getNoteRole(notePos + 12);
            if (role >= 0 || octaveRole >= 0) {
                inChord = true;
            }
            if (inChord) {
                // Role 0 occurs only at the root's own position; every other chord tone takes the
                // else branch.
                if (role == 0) {
                    fillPaint.setColor(blueLed);
                } else {
                    if (this.colorOnlyRoot) {
                        fillPaint.setColor(dirtyWhite);
                    } else {
                        // Adding 12 before % keeps the gradient step non-negative when the root
                        // index exceeds notePos. The step picks a color between dirtyWhite and blueLed.
                        fillPaint.setColor(MenuIconTinter.chordColor((notePos - tonicChord.getBaseNote().getAbs() + 12)%12, 12, false, dirtyWhite, blueLed));
                    }
                }
            
                // Canvas arc angles run clockwise from 3 o'clock, so the top is -90 degrees.
                // Starting at i * 30 - 105 and sweeping 30 centers wedge i on i * 30 degrees from
                // the top, in line with its label. The fill is drawn before the stroke so the
                // outline stays on top.
                canvas.drawArc(rect, i*30 - 105, 30, true, fillPaint);
                canvas.drawArc(rect, i*30 - 105, 30, true, strokePaint);
            }
        }
        
        for (int i = 0; i < 12; i++){
            int notePos = i + baseIndex;
            int role = getNoteRole(notePos);
            int octaveRole = getNoteRole(notePos + 12);
            // Chord-tone labels sit at 0.8 of the radius; the others are pulled in by a further
            // factor of 1.1.
            float textRadius = 0.8f * radius;
            if (role >= 0 || octaveRole >= 0) {
                // Chord-tone labels use dirtyBlack in both themes, whatever color initPaints gave
                // textPaint.
                textPaint.setAlpha(255);
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyBlack));
            } else {
                textPaint.setAlpha(127);
                textRadius /= 1.1f;
                textPaint.setColor(dimmedColor);
            }

            // Same clockwise-from-top angle as the center of wedge i, without the 15-degree spoke
            // offset.
            int textPosX = (int)(rect.centerX() + textRadius * Math.sin(i * Math.PI/6f));
            int textPosY = (int)(rect.centerY() - textRadius * Math.cos(i * Math.PI/6f));

            if (this.drawText) {
                // notePos % 12 maps positions shifted past 11 by startsAtRoot back onto the twelve
                // note names; 0.5 * radius is the size limit passed to the fitting routine.
                MenuIconTinter.drawFittedText(canvas, Note.getNote(notePos % 12).getName(noteNameDirection), textPosX, textPosY, 0.5f * radius, textPaint);
            }
        }
    }

    /**
     * Makes the view a square on the larger content side, then adds the padding back and passes
     * exact specs, so the result can exceed the space offered. With no padding, 300 by 200 and 200
     * by 300 both give 300 by 300. viewRatioX is the width-to-height ratio, and the added 0.5
     * rounds to the nearest int.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int hh = MeasureSpec.getSize(heightMeasureSpec);
        
        
        int w = ww - getPaddingLeft() - getPaddingRight();
        int h = hh - getPaddingTop() - getPaddingBottom();
        
        int desiredWidth = w;
        int desiredHeight = h;
        final int viewRatioX = 1;
        
        if (desiredWidth < (int) ((viewRatioX * h + 0.5))) {
            desiredWidth = (int) ((viewRatioX * h + 0.5));
        } else {
            desiredHeight = (int) ((desiredWidth / viewRatioX + 0.5));
        }
        
        desiredWidth += getPaddingLeft() + getPaddingRight();
        desiredHeight += getPaddingTop() + getPaddingBottom();
        
        super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }
    
    /**
     * Returning false leaves every touch unconsumed, so it is offered to the parent views.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

    public void setDrawText(boolean _drawText) {
        drawText = _drawText;
    }

    public void setStartsAtRoot(boolean _startsAtRoot) {
        this.startsAtRoot = _startsAtRoot;
    }

    /**
     * Swaps the chord and calls invalidate so that onDraw repaints with it.
     */
    public void setTonicChord(CMTonicChord _chord) {
        tonicChord = _chord;
		invalidate();
	}
}
