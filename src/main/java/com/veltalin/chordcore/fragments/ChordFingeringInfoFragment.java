package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleRun;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.views.ChordFingeringDispatchView;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

/**
 * ChordFingeringInfoFragment displays extra information for a given chord fingering, such as
 * other arpeggio fingerings and other possible chord fingerings
 *
 */
public class ChordFingeringInfoFragment extends Fragment {

    // region Fields

    // tonic chord information is stored
    CMTonicChord chord;

    // tonic chord fingering instance is stored for various interactions
    CMTonicChordFingering chordFingering;

    // notation direction to be used within
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    // fragment delegate variable
    ChordFingeringInfoFragmentDelegate delegate;

    // tonic scale fingering instance stored to display chord arpeggios
    CMTonicScaleFingering scaleFingering;

    /**
     * Bound views stay null until onCreateView, so every setter checks them before use.
     */
    @Bind(R.id.arpeggioDiagramView)
    FastDiagramView arpeggioDiagramView;

    @Bind(R.id.chordFingeringsDispatchView)
    ChordFingeringDispatchView dispatchView;

    @Bind(R.id.arpeggiosButtonLayout)
    View arpeggiosButtonLayout;

    // endregion

    // region Setters

    public void setChord(CMTonicChord chord) {
        // update internal chord instance
        this.chord = chord;

        // calculate new scale fingering for arpeggios
        scaleFingering = (new FingeringManager(new CMTonicScale(chord, noteNameDirection),
                Settings.SharedInstance.getCurrentTuning(),
                CMTonicScaleFingererParameters.makeArpeggiosFingererParameters())).calculate();

        // if arpeggios diagram view is setup, update it
        if (arpeggioDiagramView!=null) {
            // The scale fingering is recomputed on every call, even when no view is bound yet.
            arpeggioDiagramView.setTonicScaleFingering(scaleFingering);
        }
    }

    public void setChordFingering(CMTonicChordFingering fingering) {
        // update the internal fingering value
        chordFingering = fingering;
        // if the dispatch view is setup, then update it
        if (dispatchView!=null) {
            // The dispatch view receives the fingering as given, including null.
            dispatchView.setTonicChordFingering(fingering);
        }
        // if arpeggios diagram view is setup, and current scale fingering is available
        if (arpeggioDiagramView!=null && scaleFingering!=null) {
            // create a CMTonicScaleRun from the chord fingering
            CMTonicScaleRun run = CMTonicScaleRun.makeRunFromTonicChordFingering(fingering);
            // set run to current fingering
            scaleFingering.setRun(run);
            // update arpeggio diagram view
            arpeggioDiagramView.setTonicScaleFingering(scaleFingering);
        }
    }

    // endregion

    // region Delegate

    // interface that the host activity needs to implement to work with ChordFingeringInfoFragment
    public interface ChordFingeringInfoFragmentDelegate {
        // receive note naming direction
        @NonNull
        NoteNameDirection getNoteNameDirection();

        // receive the chord instance
        @NonNull
        CMTonicChord getTonicChord();

        // receive the chord fingering
        @Nullable
        CMTonicChordFingering getChordFingering();
    }

    // endregion

    // region Lifecycle

    @Override
    public void onAttach(Context context) {
        // Only checks the delegate here; values are requested in onResume so they are refreshed
        // each time the fragment returns.
        super.onAttach(context);
        // verify that context implements ChordFingeringInfoFragmentDelegate
        if (context instanceof ChordFingeringInfoFragmentDelegate) {
            // acquire context as delegate
            delegate = (ChordFingeringInfoFragmentDelegate) context;
        }
        else {
            // Attaching to a host that does not implement the delegate fails immediately.
            throw new RuntimeException("ChordFingeringInfoFragmentDelegate not implemented");
        }
    }

    /**
     * The arpeggio diagram has touch disabled, so it only displays the run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create root view for fragment, ensuring container is the root for the inflated layout
        // and avoiding attaching to root container straight away
        View view = inflater.inflate(R.layout.fragment_chord_fingering_info, container, false);
        // bind all views to code
        ButterKnife.bind(this, view);

        // Diagram initializations
        arpeggioDiagramView.touchEnabled = false;

        // dot color
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            // The dot fill colour follows the theme, so dots stay visible on a dark background.
            arpeggioDiagramView.dotFillColor = ContextCompat.getColor(getContext(), R.color.dirtyWhite);
        }
        else {
            arpeggioDiagramView.dotFillColor = ContextCompat.getColor(getContext(), R.color.dirtyBlack);
        }

        // transparent background for arpeggio fingerings container view
        arpeggiosButtonLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.clearColor));

        // return generated view
        return view;
    }

    /**
     * After detach the delegate is null, and onResume uses it without a check.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // remove delegate
        delegate = null;
    }

    // called when the fragment becomes visible
    @Override
    public void onResume() {
        // The order matters: the direction must be set before setChord builds the CMTonicScale,
        // and setChord must run before setChordFingering, which needs scaleFingering.
        super.onResume();
        // check for new note naming direction
        noteNameDirection = delegate.getNoteNameDirection();
        // request chord
        CMTonicChord chord = delegate.getTonicChord();
        // set chord to view
        setChord(chord);
        // request and set current chord fingering
        setChordFingering(delegate.getChordFingering());
    }

    // endregion
}
