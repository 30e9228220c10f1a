/*
 * Draws a one-octave ruler of 13 semitone positions for a tonic scale. Each scale note gets a
 * vertical line with its note name on top and its degree name at the bottom, the semitone count
 * between neighbouring notes sits on a horizontal center line, and semitones marked by neither get
 * thin ticks. onMeasure fixes the size and spacing from the width alone and rebuilds the paints.
 * setTonicScale must be called before anything is drawn or any touch is handled. A touch maps its
 * x position to a scale note, highlights that note until the finger lifts, and reports it to
 * noteListener once each time the touched note changes.
 */
package com.veltalin.chordcore.views.scaleviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordPreferences;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

public class ScaleScaleView extends View{

    AttributeSet attributes;
    /**
     * Receives each newly touched note; it may stay null, in which case touches only highlight.
     */
    public NoteSelectListener noteListener;

    // Drawing
    Paint strokePaint;
    Paint thinPaint;
    Paint textPaint;
    int textColor;
    /**
     * Horizontal distance between adjacent semitone positions, set to width/13 in onMeasure;
     * semitone k is centered at noteSpacing/2 + k*noteSpacing.
     */
    float noteSpacing;
    float tickSize;
    float padding;
    /**
     * Only ever grows, because onDraw keeps the maximum measured height of "X"; it sets the top
     * offset of the note lines and the baseline of note names.
     */
    float textHeight = 0;

    // View dimensions
    int width, height;
    /**
     * Number of notes in the scale, cached by setTonicScale; touch handling loops from 0 to this
     * value inclusive, so the closing note can be hit too.
     */
    int noteCount;

    // Internal
    private NoteNameDirection noteNameDirection;
    CMTonicScale tonicScale;

    // Touch
    // Last touched note
    int lastNote = -1;
    /**
     * Index of the scale note drawn highlighted, or -1; lastNote above holds the index last
     * reported, so a held finger reports again only when it reaches a different note.
     */
    int selectedNote = -1;

    // Colors
    int regularColor;
    int thinColor;
    int selectedColor;
    int glowColor;

    // Semitones that already have a line drawn on them
    boolean[] markedNotes;
    private int displayMode = 0;

    Fragment parentFragment;

    public ScaleScaleView(Context context) {
        super(context);
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        // 13 slots cover semitones 0 to 12 inclusive, so the note one octave above the tonic also
        // has a slot.
        this.markedNotes = new boolean[13];
        readAttributes();
    }

    public ScaleScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        this.markedNotes = new boolean[13];
        this.attributes = attrs;
        readAttributes();
    }

    public ScaleScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        this.markedNotes = new boolean[13];
        this.attributes = attrs;
        readAttributes();
    }

    /**
     * Loads colors from theme attributes: regular, thin and text colors all read index 2 and
     * selected and glow both read index 6, falling back to the app's dirtyBlack and blueLed
     * colors.
     */
    private void readAttributes() {

        displayMode = ChordPreferences.getNoteAlteration(getContext());

        // Read attributes
        TypedArray customAttrs = getContext().obtainStyledAttributes(attributes, StyleAttrs.DiagramStyleable.AppTheme);

        regularColor = customAttrs.getColor(2, getResources().getColor(R.color.dirtyBlack));
        thinColor = customAttrs.getColor(2, getResources().getColor(R.color.dirtyBlack));
        textColor = customAttrs.getColor(2, getResources().getColor(R.color.dirtyBlack));
        selectedColor = customAttrs.getColor(6, getResources().getColor(R.color.blueLed));
        glowColor = customAttrs.getColor(6, getResources().getColor(R.color.blueLed));

        // A TypedArray must be recycled once read, and no value may be read from it afterwards.
        customAttrs.recycle();

        // Attaching the listener here gives every constructor path touch handling.
        setOnTouchListener(touchListener);
    }

    /**
     * Builds all three paints from tickSize, so it has to run again after onMeasure sets tickSize.
     * The second setStrokeWidth call in each pair overrides the tick-based width with a dimension
     * resource. Example: width 720 gives tickSize 17, text size 42.5 and padding 8.5.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(regularColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth((int) tickSize / 3.5F);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.strokeWidthRegular));

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setColor(thinColor);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth((int) tickSize / 4.5F);
        thinPaint.setStrokeWidth(getResources().getDimension(R.dimen.strokeWidthThin));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(2.5F * tickSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Gap kept between the labels and the ends of lines, and around interval numbers.
        padding = tickSize / 2;

    }

    float getDx() {
        return noteSpacing;
    }

    CMTonicScale getTonicScale() {
        return tonicScale;
    }

    int getnNotes() {
        return noteCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect textBounds = new Rect();
        // The height of a capital X stands in for the label height; since textHeight only grows,
        // the layout never shrinks between frames.
        textPaint.getTextBounds("X", 0, 1, textBounds);
        textHeight = Math.max(textHeight, textBounds.height());

        // Restores STROKE because the end of the previous onDraw left strokePaint in FILL.
        strokePaint.setStyle(Paint.Style.STROKE);

        // Draw
        if (tonicScale != null) {
            // Names and main lines
            int n = tonicScale.getScale().getNumberOfNotes();

            for (int i = 0; i <= n; i++) {
                // The paints are shared across iterations, so each note either sets the highlight
                // color and a glow shadow or resets both.
                if (selectedNote == i) {
                    strokePaint.setColor(selectedColor);
                    textPaint.setColor(selectedColor);
                    strokePaint.setShadowLayer(2.5F, 0, 0, glowColor);
                    textPaint.setShadowLayer(2.5F, 0, 0, glowColor);

                } else {
                    strokePaint.setColor(regularColor);
                    textPaint.setColor(textColor);
                    strokePaint.setShadowLayer(0, 0, 0, glowColor);
                    textPaint.setShadowLayer(0, 0, 0, glowColor);
                }

                // Line
                canvas.drawLine(noteSpacing / 2 + noteSpacing * tonicScale.getScale().getNthNoteHeight(i), textHeight + padding,
                        noteSpacing / 2 + noteSpacing * tonicScale.getScale().getNthNoteHeight(i), height - textHeight - padding, strokePaint);
                // Note name
                canvas.drawText(tonicScale.getNoteNameInScale(i, noteNameDirection), (noteSpacing / 2) + (noteSpacing * tonicScale.getScale().getNthNoteHeight(i)),
                        textHeight, textPaint);
                // Degree name
                canvas.drawText(tonicScale.getDegreeNameInScale(i, noteNameDirection), (noteSpacing / 2) + (noteSpacing * tonicScale.getScale().getNthNoteHeight(i)),
                        height, textPaint);

                // Remember note
                markedNotes[tonicScale.getScale().getNthNoteHeight(i)] = true;
            }

            // Clears the highlight so interval lines and numbers never inherit the last note's
            // glow.
            strokePaint.setColor(regularColor);
            textPaint.setColor(textColor);
            strokePaint.setShadowLayer(0, 0, 0, glowColor);
            textPaint.setShadowLayer(0, 0, 0, glowColor);

            // Intervals between neighbouring notes
            for (int i = 0; i <= n - 1; i++) {
                // Interval
                int interval = tonicScale.getScale().getNthNoteHeight(i+1) - tonicScale.getScale().getNthNoteHeight(i);
                // Text bound
                textPaint.getTextBounds("" + interval, 0, ("" + interval).length(), textBounds);
                // step is the pixel width of the interval number; each half-line stops padding +
                // step/2 short of the midpoint, leaving a gap for the text. Example: notes at
                // semitones 0 and 2 with noteSpacing 55 center the "2" at x = 27.5 + 55*1 = 82.5.
                int step = textBounds.width();

                // Draw first line
                canvas.drawLine((noteSpacing / 2) + (noteSpacing * tonicScale.getScale().getNthNoteHeight(i)) + (padding * 0), height / 2,
                        (noteSpacing / 2) + (noteSpacing * (tonicScale.getScale().getNthNoteHeight(i) + interval / 2F)) - padding - (step /2), height / 2, strokePaint);
                // Draw second line
                canvas.drawLine((noteSpacing / 2) + (noteSpacing * (tonicScale.getScale().getNthNoteHeight(i) + interval / 2F)) + padding + (step / 2), height / 2,
                        (noteSpacing / 2) + (noteSpacing * (tonicScale.getScale().getNthNoteHeight(i) + interval)) - (padding * 0), height / 2, strokePaint);
                // Interval number
                canvas.drawText(interval + "", noteSpacing / 2 + noteSpacing * (tonicScale.getScale().getNthNoteHeight(i) + interval / 2F),
                        height / 2 + textBounds.height() / 2F, textPaint);

                textPaint.setTypeface(Typeface.DEFAULT);

                // Remember note
                if (interval % 2 == 0)
                    markedNotes[tonicScale.getScale().getNthNoteHeight(i) + interval / 2] = true;
            }

            // Ticks for the remaining semitones
            for (int i = 0; i <= 12; i++) {
                // Ticks go only on semitones with neither a note line nor an interval number; an
                // even interval marks its midpoint, e.g. interval 2 from semitone 4 marks 5.
                // markedNotes persists across frames and is cleared only by setTonicScale.
                if (!markedNotes[i]) {
                    // Line
                    canvas.drawLine(noteSpacing / 2 + i * noteSpacing, height / 2 - textBounds.height() / 2F - padding - tickSize,
                            noteSpacing / 2 + i * noteSpacing, height / 2 + textBounds.height() / 2F + padding + tickSize, thinPaint);
                }
            }

            // Extends the center line from the left edge to the first semitone position, then from
            // the note at index n to the right edge.
            canvas.drawLine(0, height/2, noteSpacing/2, height/2, strokePaint);
            canvas.drawLine(noteSpacing/2 + noteSpacing*tonicScale.getScale().getNthNoteHeight((n-1)+1), height/2,
                    width, height/2, strokePaint);

            // Leaves strokePaint in FILL; the start of onDraw switches it back.
            strokePaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Height is derived from the width alone at a ratio of 8:36, ignoring the height spec. With
     * width 720, noteSpacing is 55, height 160 and tickSize 17; the integer divisions truncate, so
     * 13 spacings cover 715 of the 720 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        noteSpacing = width/13;
        height = width * 8 / 36;
        tickSize = height/9;

        initPaints();

        setMeasuredDimension(width, height);
    }

    /**
     * A touch at x belongs to scale note i when it lies within half a spacing of that note's
     * center. Example with noteSpacing 55: x = 140 gives (140 - 27.5)/55 ≈ 2.05, which matches a
     * note at semitone 2.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (tonicScale != null) {
                float x = event.getX();

                // Reset selected note
                selectedNote = -1;
                // Because selectedNote is cleared first, a touch between notes shows no highlight.
                for (int i = 0; i <= getnNotes(); i++) {
                    if (Math.abs((x - getDx() / 2) - (tonicScale.getScale().getNthNoteHeight(i)) * getDx()) < getDx() / 2) {
                        // Reports only when the touched note changes. lastNote is kept when the
                        // finger moves off every note, so coming back to the same note does not
                        // report it again.
                        if (i != lastNote) {
                            if (i >= 0) {
                                int note = 0;
                                if (noteListener != null) {
                                    // The value reported is the note's semitone offset from the
                                    // tonic plus the tonic's getAbs(), sent with octave false and
                                    // origin 0.
                                    note = getTonicScale().getScale().getNthNoteHeight(i) + getTonicScale().tonic.getAbs();
                                    noteListener.onNoteSelected(note, false, 0);
                                }
                            }
                        }
                        lastNote = i;

                        // Select current note
                        selectedNote = i;
                        break;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }

                // Lifting clears both indices, so the highlight goes away and the next touch
                // reports again, even on the same note.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedNote = -1;
                    lastNote = -1;
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    selectedNote = -1;
                    lastNote = -1;
                }

                // Redraws so the highlight follows the finger.
                invalidate();

                return true;
            }

            // Consumes every event, even with no scale set.
            return true;
        }
    };

    /**
     * tscale must not be null. It replaces the note-name direction taken from Settings with the
     * scale's own and clears markedNotes, so semitones marked for the previous scale get ticks
     * again.
     */
    public void setTonicScale(CMTonicScale tscale) {
        this.tonicScale = tscale;
        this.noteNameDirection = tonicScale.keyRelatedNoteNameDirection();
        this.markedNotes = new boolean[13];
        initPaints();
        this.noteCount = tscale.getScale().getNumberOfNotes();
        invalidate();
    }

    public void setfParent(Fragment parent) {
        this.parentFragment = parent;
    }

}
