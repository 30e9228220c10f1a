package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordfree.R;

/**
 * ChordFingeringFragment is a Fragment that displays an interactive chord diagram.
 * It's a utility component that communicates interactions back to it's delegate
 *
 */
public class ChordFingeringFragment extends Fragment implements NoteTouchListener{

    /**
     * Set only in onAttach; press and release call it without a null check, so touches are
     * expected only while attached.
     */
    ChordFingeringFragmentDelegate delegate;
    @Bind(R.id.diagramView)
    FastDiagramView diagramView;

    /**
     * These three values are read from the delegate in onAttach, which runs before onCreateView
     * applies them to diagramView.
     */
    CMTonicChordFingering chordFingering;
    NoteNameDirection noteNameDirection;
    FastDiagramView.DotContentMode dotContentMode;

    //region Interfaces

    /*
        ChordFingeringFragmentDelegate is a delegate that the host activity should implement.
     */
    public interface ChordFingeringFragmentDelegate {

        // receives the note pitch whenever the user touches a fret dot
        void notePressed(int pitch);

        // receives the note pitch whenever the user stops touching a fret dot
        void noteReleased(int pitch);

        // notifies of the NoteNameDirection that the diagram should be using
        @NonNull
        NoteNameDirection getNoteNameDirection();

        // returns the chord fingering to be used
        @Nullable
        CMTonicChordFingering getChordFingering();

        // returns the DotContentMode that should be used
        @NonNull
        FastDiagramView.DotContentMode getDotContentMode();
    }

    //endregion

    //region NoteTouchListener interface

    @Override
    public void press(int stringIndex, int fretIndex, boolean isOffsetDot, int channel) {
        // check that current chord fingering is set
        if (chordFingering != null) {
            // get the corresponding MIDI note pitch
            int pitch = chordFingering.getPitchAtString(stringIndex);
            // check that the corresponding midi note pitch is valid
            if (pitch > 0) {
                // play the corresponding midi note
                MidiPlayer.SharedInstance.noteOn(pitch);
            }

            // notify delegate whenever a touch is done on the fret area
            delegate.notePressed(chordFingering.getPitchAtString(stringIndex));
        }
    }

    /**
     * Mirrors press: the player is skipped for pitches of 0 or less, but the delegate is still
     * notified with that pitch.
     */
    @Override
    public void release(int stringIndex, int fretIndex, boolean isOffsetDot, int channel) {
        // check that current chord fingering is set
        if (chordFingering != null) {
            // get the corresponding MIDI note pitch
            int pitch = chordFingering.getPitchAtString(stringIndex);
            // check that the corresponding midi note pitch is valid
            if (pitch > 0) {
                // stop playback for the midi note
                MidiPlayer.SharedInstance.noteOff(pitch);
            }
            // notify delegate whenever a touch ended on the fret area
            delegate.noteReleased(chordFingering.getPitchAtString(stringIndex));
        }
    }

    //endregion

    //region Setters

    public void setChordFingering(CMTonicChordFingering chordFingering) {
        // save chordFingering so it can be used in other points in the lifecycle
        this.chordFingering = chordFingering;
        // if root view is instantiated, set chord fingering
        if (diagramView != null) {
            // receive current number of frets
            int currentNumberOfFrets = diagramView.getRequiredNumberOfFrets();
            // set chordFingering to diagramView
            diagramView.setTonicChordFingering(chordFingering);
            // check if layout needs update
            if (chordFingering == null ||
                    (chordFingering.getFingererParameters().pNumberOfFrets != currentNumberOfFrets &&
                            currentNumberOfFrets != -1)) {
                // Relayout only when the fingering is cleared, or when the fret count changes and
                // the view already had one; -1 means no count yet, so a first assignment skips it.
                diagramView.requestLayout();
            }
        }
    }

    /**
     * Affects only an already bound diagramView; the dotContentMode field from onAttach is left as
     * is and is what onCreateView applies.
     */
    public void setDotContentMode(FastDiagramView.DotContentMode dotContentMode) {
        if (diagramView != null) {
            diagramView.setDotContentMode(dotContentMode);
        }
    }

    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        // super.onAttach must run first; the delegate values are captured here so onCreateView can
        // use them.
        super.onAttach(context);
        // verify that context implements ChordFingeringFragmentDelegate
        if (context instanceof ChordFingeringFragmentDelegate) {
            // acquire context as delegate
            delegate = (ChordFingeringFragmentDelegate) context;
            // get note naming direction
            noteNameDirection = delegate.getNoteNameDirection();
            // get chordFingering
            chordFingering = delegate.getChordFingering();
            // get dotContentMode
            dotContentMode = delegate.getDotContentMode();
        }
        else {
            // Attaching to a host that does not implement the delegate fails immediately instead
            // of failing on a later touch.
            throw new RuntimeException("ChordFingeringFragmentDelegate not implemented");
        }
    }

    /**
     * ButterKnife.bind must run before any diagramView access below, or the field is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create root view for fragment, ensuring container is the root for the inflated layout
        // and avoiding attaching to root container straight away
        View view = inflater.inflate(R.layout.fragment_chord_fingering, container, false);
        // bind diagramView to code
        ButterKnife.bind(this, view);

        // set realistic diagram to false
        diagramView.setRealisticDiagram(false);
        // set dotContentMode
        diagramView.setDotContentMode(dotContentMode);
        // set noteNameDirection
        diagramView.setNoteNameDirection(noteNameDirection);
        // set dot color mode for all or root only
        diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        // set dot size
        diagramView.smallDots = false;
        // set touch listener to self for note interaction callbacks
        diagramView.listener = this;
        // set display mode
        diagramView.displayMode = FastDiagramView.DisplayMode.Regular;

        // return generated view
        return view;
    }

    /**
     * onAttach stores the fingering before any view exists, so it is pushed to diagramView here
     * once the view is bound.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A null fingering is not re-applied, so a view without a fingering is left as created.
        if (chordFingering != null) {
            // Goes through the setter so the fret-count relayout check also runs.
            setChordFingering(chordFingering);
        }
    }

    //endregion
}
