/*
 * Draws a chord fingering chart in two bands. The upper band is the dispatch area, 60% of the
 * content height. It holds a grid of fret lines on a log scale, one bar per chord degree rising to
 * that degree's bin value, and dashed brackets joining a degree to its octave copy. The lower band
 * holds the note names of the ordered pitches, each joined to its degree's bar by a curved
 * connector. setTonicChordFingering derives binValues, intervalLabels and originSlots from the
 * fingering, and onDraw reads only those plus the fingering, so the setter must run before data
 * appears. The paints are shared fields whose color, size, alignment and path effect are changed
 * during each draw.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.ChordDegreeNames;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChordFingeringDispatchView extends View {

    /**
     * Chooses how drawPonderationBox colors the degree bars: only the root, none, or all.
     */
    public static enum HighlightMode {None, Root, All};

    /**
     * Read from Settings once, when the view is constructed.
     */
    public NoteNameDirection noteNameStyle = Settings.SharedInstance.getNoteNameDirection();

    float maxTextSize;

    private Paint gridPaint;
    private Paint columnPaint;
    private Paint columnBorderPaint;
    private TextPaint notePaint;
    private TextPaint labelPaint;
    private Paint connectorPaint;

    //Data
    boolean isDiminished;
    /**
     * Starts at 1 so column widths are defined before any fingering is set.
     */
    int noteCount = 1;
    CMTonicChordFingering tonicChordFingering;
    int[] binValues;
    String[] intervalLabels;
    ArrayList<Integer> permutation;
    ArrayList<Integer> orderedPitches;
    /**
     * One entry per permutation value: its index in the chord's repInt and the value itself, or
     * null when the value isn't found there.
     */
    ArrayList<Hashtable<String, Integer>> originSlots;
    /**
     * Keys of each originSlots table: the index into repInt and the interval value that was looked
     * up.
     */
    final String originSlotIndexKey = "OriginSlotIndex";
    final String originSlotIntervalKey = "OriginSlotIntervalValue";

    //Views properties
    float dispatchHeightRatio = 0.6f;
    /**
     * init overwrites this from the DisplayChordColorOnlyRoot preference.
     */
    HighlightMode highlightMode = HighlightMode.All;


    /**
     * Constructors
     */
    public ChordFingeringDispatchView(final Context context) {
        super(context);
        init(null);
    }

    public ChordFingeringDispatchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChordFingeringDispatchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Initialization
     */
    private void init(AttributeSet attrs) {

        // Convert text size to pixels
        maxTextSize = MenuIconTinter.dpToPx(14f, getContext());

        // Get attributes
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, StyleAttrs.DiagramStyleable.AppTheme);

        // Initialize paints
        notePaint = new TextPaint();
        labelPaint = new TextPaint();
        gridPaint = new Paint();
        columnPaint = new Paint();

        // Label paint
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Align.CENTER);

        // Note paint
        notePaint.setTextAlign(Align.CENTER);

        // Grid paint
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(0);
        gridPaint.setAntiAlias(true);

        // Note paint
        notePaint.setAntiAlias(true);

        // Label paint
        labelPaint.setAntiAlias(true);

        columnPaint.setColor(Color.GRAY);
        columnPaint.setAntiAlias(true);

        columnBorderPaint = new Paint();
        columnBorderPaint.setAntiAlias(true);
        columnBorderPaint.setStyle(Paint.Style.STROKE);
        columnBorderPaint.setStrokeWidth(1);

        // The color at index 2 of the DiagramStyleable attributes, or dirtyBlack when it is
        // absent, is used for the grid, labels, notes and bar borders.
        gridPaint.setColor(typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.dirtyBlack)));
        labelPaint.setColor(typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.dirtyBlack)));
        notePaint.setColor(typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.dirtyBlack)));
        columnBorderPaint.setColor(typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.dirtyBlack)));

        connectorPaint = new Paint();
        connectorPaint.setAntiAlias(true);
        // onDraw sets the connector color and width again for each stroke, so this starting color
        // only matters before the first connector.
        connectorPaint.setColor(columnBorderPaint.getColor());
        connectorPaint.setStyle(Paint.Style.STROKE);

        // The TypedArray must not be read after recycle, so all attribute reads come before this
        // line.
        typedArray.recycle();

        //Data independent properties

        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot))
        {
            highlightMode = HighlightMode.Root;
        }
        else
        {
            highlightMode = HighlightMode.All;
        }
    }

    /**
     * Draw
     */
    Path createCurvePath(int x1, int y1, int x2, int y2, int controlOffset)
    {
        // A cubic curve whose first control point lies controlOffset below the start and whose
        // second lies controlOffset above the end, so it leaves and arrives vertically.
        Path myPath = new Path();
        myPath.moveTo(x1, y1);
        myPath.cubicTo(x1, y1 + controlOffset, x2, y2 - controlOffset, x2, y2);
        return myPath;

    }

    /**
     * Top slots sit just under the dispatch area at x = paddingLeft + (0.6 + col + 0.5) *
     * colWidth, for example paddingLeft + 110 with colWidth 100 and col 0. Bottom slots divide the
     * content width into colCount columns, using integer division of the pixel widths. They are
     * placed at (col + 0.5) times that width plus paddingLeft and a margin of 0.1 * colWidth, half
     * a row above the bottom padding. Both coordinates are truncated to int by Point.
     */
    Point getSlotPoint(float col, int colCount, boolean isTop, float colWidth, float rowHeight)
    {
        float sideMargin = colWidth * 0.1f;
        float sideColRatio = 0.6f;
        float x = (getWidth() - getPaddingLeft() - getPaddingRight()) / colCount;

        if(isTop)
        {
            x = colWidth;
        }

        //calculate y position
        float y = rowHeight * 0.5f + getPaddingTop() + getDispatchHeight();

        //calculate x position
        x = x * (col + 0.5f);
        x = x + (getPaddingLeft() + sideMargin);

        //Top slots are spaced by column width, bottom slots sit at the bottom edge
        if (isTop)
        {
            x = getPaddingLeft() + (sideColRatio + col + 0.5f) * colWidth;
        }
        else
        {
            y = getHeight() - getPaddingBottom() -  (rowHeight * 0.5f);
        }

        return new Point((int)x, (int)y);
    }

    /**
     * Heights use a log scale: y - ln(1 + fret) * y / ln(N + 1), where N is the drawn string
     * count, puts fret 0 at the bottom of the dispatch area and fret N at its top. With N = 6,
     * fret 1 lands at about 64% of y, so low frets are spread wider than high ones.
     */
    void drawStringSegment(float col, float fret, float nextCol, float nextFret, float colWidth, float rowHeight, Paint paint, Canvas canvas) {
        float x = getPaddingLeft() + (col + 0.5f) * colWidth;
        float nx = getPaddingLeft() + (nextCol + 0.5f) * colWidth;
        float y = getDispatchHeight() - rowHeight * 0.5f;
        canvas.drawLine(x, rowHeight * 0.5f + getPaddingTop() + (float) (y - Math.log(1 + fret) * y / Math.log(getDrawnNumberOfStrings() + 1)),
                nx, rowHeight * 0.5f + getPaddingTop() + (float) (y - Math.log(1 +nextFret) * y / Math.log(getDrawnNumberOfStrings() + 1)),
                paint);
    }

    /**
     * Draws three sides of a box, left side, top and right side, leaving the bottom open. The left
     * side starts at the fret height and the top is at nextFret + 1.5 on the same log scale, so a
     * larger nextFret makes a taller bracket. The dash pattern is colWidth / 10 drawn and colWidth
     * / 5 skipped. It is removed afterwards so that later text drawn with the same paint is not
     * dashed.
     */
    void drawDashedBox(float col, float fret, float nextCol, int nextFret, float colWidth, float rowHeight, Paint paint, Canvas canvas)
    {
        float x = getPaddingLeft() + (col + 0.1f) * colWidth;
        float nx = getPaddingLeft() + (nextCol + 0.1f) * colWidth;
        float y = getDispatchHeight() - rowHeight * 0.5f;
        float ny = getDispatchHeight() - rowHeight * 0.5f;

        float rowTopMargin = 0.5f;
        y = rowTopMargin * rowHeight + getPaddingTop() + (float) (y - Math.log(1 + fret) * y / Math.log(getDrawnNumberOfStrings() + 1));
        ny = rowTopMargin * rowHeight + getPaddingTop() + (float) (ny - Math.log(1 + nextFret + 1.5) * ny / Math.log(getDrawnNumberOfStrings() + 1));

        paint.setStyle(Paint.Style.STROKE);
        DashPathEffect dashPath = new DashPathEffect(new float[]{colWidth / 10, colWidth / 5}, 0);
        paint.setPathEffect(dashPath);
        Path dashedBoxPath = new Path();
        dashedBoxPath.moveTo(x, y);
        dashedBoxPath.lineTo(x, ny);
        dashedBoxPath.lineTo(nx, ny);
        dashedBoxPath.lineTo(nx, y);
        canvas.drawPath(dashedBoxPath, paint);
        paint.setPathEffect(null);

    }

    void drawFretText(float col, float fret, String text, float colWidth, float rowHeight, Paint paint, Canvas canvas) {
        // Text is capped at maxTextSize and at half a row; adding a third of the text size to y
        // lowers the baseline so the number sits roughly centered on its fret line.
        paint.setTextSize(Math.min(maxTextSize, rowHeight / 2 ));
        float y = getDispatchHeight() - rowHeight * 0.5f;
        float x = getPaddingLeft() + (col + 0.5f) * colWidth;
        y = (float) (y - Math.log(1 + fret) * y / Math.log(getDrawnNumberOfStrings() + 1) + paint.getTextSize() / 3);
        y = rowHeight * 0.5f + getPaddingTop() + y;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * The bar for 1-based degree interval uses top slot interval - 1 for its x position. It is 0.8
     * * colWidth wide and runs from its fret height down to the bottom of the dispatch area. It is
     * filled and then outlined, and the degree label goes just below it, in parentheses when
     * muted. columnPaint is recolored on every call according to highlightMode; in Root mode only
     * interval 1 gets the chord color.
     */
    void drawPonderationBox(float interval, float fret, String text, float colWidth, float rowHeight, boolean isMuted, TextPaint paint, Canvas canvas)
    {
        float sideMargin = colWidth * 0.8f;
        float x = getSlotPoint((int)interval - 1, noteCount, true, colWidth, rowHeight).x;
        float y = getDispatchHeight() - rowHeight * 0.5f;
        y =  rowHeight * 0.5f + getPaddingTop() + (float) (y - Math.log(1 + fret) * y / Math.log(getDrawnNumberOfStrings() + 1));
        Paint itemPaint = this.columnPaint;
        switch (highlightMode)
        {
            case Root:
            {
                if (interval == 1)
                {
                    itemPaint.setColor(MenuIconTinter.chordColor((int)interval - 1, noteCount, false, 0, 0));
                }
                else
                {
                    itemPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
                }
            }
                break;
            case None:
            {
                itemPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
            }
                break;
            case All:
            {
                itemPaint.setColor(MenuIconTinter.chordColor((int)interval - 1, noteCount, false, 0, 0));
            }
                break;
        }
        String theText = text;
        if (isMuted)
        {
            theText = "(" + theText + ")";
        }
        paint.setTextAlign(Align.CENTER);
        canvas.drawRect(x - sideMargin/2, y , x + sideMargin/2, getPaddingTop() + getDispatchHeight(), itemPaint);
        canvas.drawRect(x - sideMargin/2, y , x + sideMargin/2, getPaddingTop() + getDispatchHeight(), this.columnBorderPaint);
        canvas.drawText(theText, x, getPaddingTop() + getDispatchHeight() + paint.getTextSize() * 1.2f, paint);

    }

    /**
     * The right-aligned name is drawn at x + width / 2, so it ends up centered on x. The octave
     * number then starts at that same point, left-aligned, at 80% size and lowered by a quarter of
     * its own size.
     */
    void drawNoteLabel(float x, float y, String noteName, int oct, float colWidth, float rowHeight,
                       Paint paint, Canvas canvas)
    {
        // Set text size
        paint.setTextSize(Math.max(colWidth / 3, rowHeight / 1.5f));
        paint.setTextAlign(Align.RIGHT);

        float split = paint.measureText(noteName);

        // Draw note name
        canvas.drawText(noteName, x + split/2, y, paint);

        // Set text size
        paint.setTextSize(Math.max(colWidth / 3, rowHeight / 1.5f) * 0.8f);
        paint.setTextAlign(Align.LEFT);

        // Draw octave
        canvas.drawText("" + oct, x + split/2, y + paint.getTextSize() / 4, paint);


    }

    /**
     * The height of the upper band, as a fraction of the padded height.
     */
    float getDispatchHeight()
    {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) * dispatchHeightRatio;
    }

    /**
     * Uses the fingering's own tuning when it has one, else the current tuning in Settings; this
     * reads tonicChordFingering, so the fingering must not be null.
     */
    private int getDrawnNumberOfStrings()
    {
        if (tonicChordFingering.getTuning() != null)
        {
            return tonicChordFingering.getTuning().getNumberOfStrings();
        }
        return Settings.SharedInstance.getCurrentTuning().getNumberOfStrings();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (tonicChordFingering == null) {
            return;
        }
        int numberOfStrings = getDrawnNumberOfStrings();

        // Integer column width with one more column than notes, leaving room for the axis and its
        // labels; for example width 500 and 4 notes gives 100. Rows split the dispatch height into
        // string count + 1 rows.
        int colWidth = getWidth() / (this.noteCount + 1);
        int rowHeight = (int) (getDispatchHeight() / (numberOfStrings + 1));

        // Set text size
        notePaint.setTextSize(Math.max((float) colWidth / 3, (float) rowHeight / 1.5f));

        if (tonicChordFingering != null) {
            //Drawing Grid

            //Vertical axis
            drawStringSegment(0, 0, 0, 0.2f + numberOfStrings, colWidth, rowHeight, gridPaint, canvas);

            //Horizontal lines
            labelPaint.setTextAlign(Align.RIGHT);
            // One horizontal line per fret level from 0 to N inclusive, each numbered to the left
            // of the axis at column -0.2.
            for (int i = 0; i <= numberOfStrings; i++) {
                drawStringSegment(-0.1f, i, 0 + (float) this.noteCount + 0.2f, i, colWidth, rowHeight, gridPaint, canvas);
                drawFretText(-0.2f, i, "" + i, colWidth, rowHeight, labelPaint, canvas);
            }

            // A dashed bracket is drawn for each repInt value whose bit and whose +12 bit are both
            // set in signature24 and whose +12 value is also in repInt. It spans from that
            // degree's column to the column of the octave copy. localRepetitionCount grows with
            // each bracket drawn, so successive brackets get taller instead of overlapping. For
            // example, repInt [0, 4, 7, 12] with both bits set gives one bracket from column 1 to
            // column 4.
            int localRepetitionCount = 1;
            for (int obbIndex = 0; obbIndex < tonicChordFingering.getTonicChord().getChord().getRepInt().length; obbIndex++) {
                if (ChordUtils.isBitSet(tonicChordFingering.getTonicChord().getChord().getRepInt(obbIndex), tonicChordFingering.getTonicChord().getChord().signature24)) {
                    if (ChordUtils.isBitSet(tonicChordFingering.getTonicChord().getChord().getRepInt(obbIndex) + 12, tonicChordFingering.getTonicChord().getChord().signature24)) {
                        int obbNextIndex = ChordUtils.indexOfElement(tonicChordFingering.getTonicChord().getChord().getRepInt(), tonicChordFingering.getTonicChord().getChord().getRepInt(obbIndex) + 12);

                        if (obbNextIndex != -1) {
                            int oct = obbNextIndex + 1;

                            drawDashedBox(obbIndex + 1, 0, oct, localRepetitionCount, colWidth, rowHeight, notePaint, canvas);
                            localRepetitionCount = localRepetitionCount + 1;
                        }
                    }
                }
            }

            for (int i = 0; i < this.noteCount; i++) {
                labelPaint.setTextAlign(Align.CENTER);

                // A ponderation above 1 marks the degree as muted, which drawPonderationBox shows
                // by wrapping its label in parentheses.
                boolean isMuted = tonicChordFingering.getTonicChord().getChord().getPonderation(i) > 1;

                drawPonderationBox(i + 1, binValues[i], intervalLabels[i], colWidth, rowHeight, isMuted, notePaint, canvas);
            }

            // Bottom slots are laid out for position + 1 columns and each note is shifted half a
            // column right. Walking from the last pitch down means the connectors of lower indexes
            // are painted over later ones.
            int position = tonicChordFingering.getOrderedPitchesWithoutSplitBass().size();
            for (int i = position - 1; i >= 0; i--) {

                // Draw note labels -----------------------------------------------------------------------
                Point p = getSlotPoint(i + .5f, position + 1, false, colWidth, rowHeight);
                String text;
                int pitch = tonicChordFingering.getOrderedPitchesWithoutSplitBass().get(i);
                Note pitchObj = Note.getNote(pitch);
                // Integer division by 12 gives the octave number drawn beside the note name.
                int oct = pitch / 12;

                text = pitchObj.getName(noteNameStyle);

                drawNoteLabel(p.x, p.y, text, oct, colWidth, rowHeight, notePaint, canvas);

                // originSlots can be shorter than the pitch list, and holds null where a
                // permutation value is missing from repInt.
                if (i < originSlots.size() && originSlots.get(i) != null)
                {

                    // The connector starts at the top slot whose column is the repInt index of
                    // this permutation entry, which is the same column as that degree's bar.
                    Point origin = getSlotPoint((originSlots.get(i).get(originSlotIndexKey)), this.noteCount, true, colWidth, rowHeight);

                    notePaint.setTextAlign(Align.CENTER);
                    // The curve starts one text size below the bar's label and ends 1.25 text
                    // sizes above the note label, with rowHeight as the control offset.
                    Path myPath = createCurvePath(origin.x, (int) notePaint.getTextSize() + origin.y, p.x, p.y - (int) (notePaint.getTextSize() * 1.25), rowHeight );
                    // Each connector is stroked twice: a 4dp line in a theme color, then a 1dp
                    // line over it, giving an outlined look.
                    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)){
                        connectorPaint.setColor(ContextCompat.getColor(getContext(), R.color.darkBronze));
                    }
                    else {
                        connectorPaint.setColor(ContextCompat.getColor(getContext(), R.color.cream));
                    }
                    connectorPaint.setStrokeWidth(MenuIconTinter.dpToPx(4f, getContext()));
                    canvas.drawPath(myPath, connectorPaint);
                    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)){
                        connectorPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
                    }
                    else {
                        connectorPaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyBlack));
                    }
                    connectorPaint.setStrokeWidth(MenuIconTinter.dpToPx(1f, getContext()));
                    canvas.drawPath(myPath, connectorPaint);
                }
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        // Reapplying the current fingering on layout rebuilds the derived arrays and invalidates,
        // so the chart is redrawn after each layout pass.
        if (tonicChordFingering != null) {
            setTonicChordFingering(tonicChordFingering);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Properties
     */
    public void setTonicChordFingering(CMTonicChordFingering newTonicChordFingering) {
        tonicChordFingering = newTonicChordFingering;

        if (tonicChordFingering ==  null)
        {
            invalidate();
        }
        else {
            this.isDiminished = tonicChordFingering.getTonicChord().getChord().isDiminished();
            this.noteCount = tonicChordFingering.getTonicChord().getChord().getNumberOfNotesInChord();
            // Only the first noteCount bins are copied, so getBins must hold at least that many
            // entries.
            binValues = new int[this.noteCount];
            intervalLabels = new String[this.noteCount];
            for (int i=0;i<this.noteCount;i++)
            {
                binValues[i] = tonicChordFingering.getBins()[i];
            }
            for (int i=0;i<this.noteCount;i++) {
                intervalLabels[i] = ChordDegreeNames.getDegreeName(tonicChordFingering.getTonicChord().getChord().getRepInt(i));

                // For a diminished chord, interval 9 gets the label for -1 instead of its usual
                // degree name.
                if (this.isDiminished && tonicChordFingering.getTonicChord().getChord().getRepInt(i) == 9)
                {
                    intervalLabels[i] = ChordDegreeNames.getDegreeName(-1);
                }
            }
            permutation = tonicChordFingering.getPermutationWithoutSplitBass();
            orderedPitches = tonicChordFingering.getOrderedPitchesWithoutSplitBass();
            ArrayList<Hashtable<String, Integer>> newOriginSlots = new ArrayList<>();
            // Builds one entry per permutation value: the value's index in repInt, or null when it
            // is absent. For example, permutation [7, 0, 4] with repInt [0, 4, 7] gives indexes 2,
            // 0, 1. The finished list replaces originSlots only after it is complete.
            for (int i = 0; i< permutation.size(); i++)
            {
                int indexValue = ChordUtils.indexOfValue(permutation.get(i), tonicChordFingering.getTonicChord().getChord().getRepInt());
                if (indexValue != -1)
                {
                    Hashtable<String, Integer> originSlot = new Hashtable<>();
                    originSlot.put(originSlotIndexKey, indexValue);
                    originSlot.put(originSlotIntervalKey, permutation.get(i));
                    newOriginSlots.add(originSlot);
                }
                else
                {
                    newOriginSlots.add(null);
                }
            }
            originSlots = newOriginSlots;

            invalidate();
        }
    }

}
