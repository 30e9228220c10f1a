/*
 * Draws a two-row table of 24 interval cells, where cell i stands for i semitones from the chord's
 * base note, and restyles them for one chord at a time. setTonicChord stores the chord and
 * restyles every cell in one pass. Each cell shows one of three looks: bold, underlined and
 * colored for the bass offset; blue for intervals in the chord's repInt; dimmed and disabled for
 * the rest. The default tonicChord field is not drawn until setTonicChord is called, since neither
 * constructor calls refreshStructure.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordfree.R;

public class ChordDiatonicStructureView extends TableLayout {
    /**
     * Index i in this array is interval i: entries 0 to 11 are row 0 and entries 12 to 23 are row
     * 1, one octave higher.
     */
    int[] chordStructureIds = {R.id.chord_structure_0_0, R.id.chord_structure_0_1, R.id.chord_structure_0_2, R.id.chord_structure_0_3, R.id.chord_structure_0_4, R.id.chord_structure_0_5, R.id.chord_structure_0_6, R.id.chord_structure_0_7, R.id.chord_structure_0_8, R.id.chord_structure_0_9, R.id.chord_structure_0_10, R.id.chord_structure_0_11, R.id.chord_structure_1_0, R.id.chord_structure_1_1, R.id.chord_structure_1_2, R.id.chord_structure_1_3, R.id.chord_structure_1_4, R.id.chord_structure_1_5, R.id.chord_structure_1_6, R.id.chord_structure_1_7,
    R.id.chord_structure_1_8, R.id.chord_structure_1_9, R.id.chord_structure_1_10, R.id.chord_structure_1_11};

    // Data
    CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();

    /**
     * Constructors
     */
    public ChordDiatonicStructureView(final Context context) {
        super(context);
        initView(null);
    }

    public ChordDiatonicStructureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * Initialization
     */
    private TextView getCell(int i) {
        return (TextView) findViewById(chordStructureIds[i]);
    }

    private void initView(@Nullable final AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_chord_structure, this);

        ButterKnife.bind(this, this);
    }

    private void refreshStructure(CMTonicChord chord)
    {
        // The bass offset is folded into 0..11; for example bass height 0 with base note 7 gives
        // -7, then (-7 + 12) % 12 = 5.
        int diff = chord.getBassHeight()-chord.getBaseNote().getAbs();
        diff = (diff + 12) % 12;

        boolean tonicFound = false;
        for (int i = 0;i<24;i++)
        {
            TextView cell = getCell(i);
            // Only cell 9 gets its label rewritten, with a different symbol when the chord is
            // diminished.
            if(i == 9 && chord.getChord().isDiminished())
            {
                cell.setText(R.string.chord_interval_symbol_9_alt);
            }
            else if (i == 9)
            {
                cell.setText(R.string.chord_interval_symbol_9);
            }

            // (i - diff) % 12 == 0 matches both diff and diff + 12; tonicFound keeps only the
            // first match, so the bass mark stays in row 0.
            if ( ((i-diff)%12 == 0) && !tonicFound)
            {
                tonicFound = true;
                cell.setAlpha(1.0f);
                cell.setEnabled(true);
                cell.setTypeface(null, Typeface.BOLD);
                cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The bass cell is blue when the split bass is part of the chord and orange
                // otherwise.
                if (chord.isSplitIsInChord()) {
                    cell.setTextColor(ContextCompat.getColor(getContext(), R.color.blueLed));
                }
                else {
                    cell.setTextColor(ContextCompat.getColor(getContext(), R.color.orangeLed));
                }

            }
            else if (ChordUtils.containsValue(chord.getChord().getRepInt(), i))
            {
                // The underline is cleared explicitly because a cell could have been the
                // underlined bass cell in an earlier refresh.
                cell.setPaintFlags(cell.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
                cell.setAlpha(1.0f);
                cell.setEnabled(true);
                cell.setTypeface(null, Typeface.NORMAL);
                cell.setTextColor(ContextCompat.getColor(getContext(), R.color.blueLed));
            }
            else
            {
                cell.setPaintFlags(cell.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
                cell.setTypeface(null, Typeface.NORMAL);
                // Intervals outside the chord are dimmed to 25% opacity and disabled, with a text
                // color that follows the dark theme preference.
                cell.setAlpha(0.25f);
                if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)){
                    cell.setTextColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
                }
                else {
                    cell.setTextColor(ContextCompat.getColor(getContext(), R.color.dirtyBlack));
                }
                cell.setEnabled(false);
            }
        }

    }

    /**
     * Properties
     */
    public void setTonicChord(CMTonicChord newChord)
    {
        // This is the only caller of refreshStructure, so the table reflects whatever chord was
        // set last.
        tonicChord = newChord;
        refreshStructure(tonicChord);

    }
}
