/*
 * Shows a chord's formatted name and a formula view for a chord supplied by the hosting activity,
 * which must implement ChordInfoDelegate. onAttach stores the host as delegate. onCreateView
 * inflates the layout and binds the two views. onStart copies the delegate's note-name direction
 * and then passes its chord to setTonicChord, which fills both views using that direction.
 * setTonicChord dereferences the bound views, so it can only run after onCreateView.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.views.TonicChordFormulaView;
import com.veltalin.chordfree.R;

public class ChordInfoFragment extends Fragment {

    CMTonicChord tonicChord;
    /**
     * Starts from the global setting; onStart replaces it with the delegate's value before any
     * chord is shown.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    @Bind(R.id.chordFingeringsChordNameTextView)
    TextView chordNameTextView;
    @Bind(R.id.chordFingeringsChordFormulaView)
    TonicChordFormulaView chordFormulaView;

    public void setTonicChord(CMTonicChord tonicChord) {

        this.tonicChord = tonicChord;

        // A null chord is stored but leaves both views showing whatever they showed before.
        if(tonicChord != null) {
            chordNameTextView.setText(ChordUtils.formatNotation(tonicChord.getName(this.noteNameDirection)));
            chordFormulaView.setNoteNameDirection(this.noteNameDirection);
            chordFormulaView.setTonicChord(tonicChord);
        }

    }

    ChordInfoDelegate delegate;

    public interface ChordInfoDelegate {
        @NonNull CMTonicChord getTonicChord();
        @NonNull NoteNameDirection getNoteNameDirection();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checking the host on attach makes a missing interface fail immediately, not later in
        // onStart.
        if(context instanceof ChordInfoDelegate) {
            delegate = (ChordInfoDelegate)context;
        } else {
            throw new RuntimeException("ChordInfoFragmentDelegate not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chord_info, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must come before setTonicChord, which formats the name and formula with this direction.
        this.noteNameDirection = delegate.getNoteNameDirection();
        setTonicChord(delegate.getTonicChord());
    }
}
