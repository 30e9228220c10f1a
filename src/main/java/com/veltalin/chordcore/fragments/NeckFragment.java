/*
 * Shows a fretboard diagram for whichever chord, chord fingering, scale or scale fingering the
 * host activity supplies, and plays the tapped notes as MIDI. onAttach copies the starting objects
 * from the NeckFragmentDelegate host, onCreateView binds and sets up the FastDiagramView, and
 * onResume pushes the stored state through one of four setters. Each setter either computes a
 * CMTonicScaleFingering with a FingeringManager or takes one as given, chooses the dot colour mode
 * from Settings, and hands the fingering to the diagram. Touches come back through press and
 * release, which turn a position into a MIDI pitch using the diagram's tuning.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleRun;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordfree.R;

import static com.veltalin.chordcore.model.Settings.Preference.DisplayChordColorOnlyRoot;
import static com.veltalin.chordcore.model.Settings.Preference.DisplayScaleColorOnlyTonic;
import static com.veltalin.chordcore.model.Settings.Preference.DisplayScaleDotContent;
import static com.veltalin.chordcore.model.Settings.Preference.DisplayScalePlayOnlyScaleNotes;
import static com.veltalin.chordcore.model.Settings.Preference.DisplayScaleWireframe;

public class NeckFragment extends Fragment implements NoteTouchListener {

    /**
     * Starts from the global setting, but onAttach replaces it with the delegate's direction
     * before any setter uses it.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    NeckFragmentDelegate delegate;
    @Bind(R.id.diagramView)
    FastDiagramView diagramView;
    CMTonicChord chord;
    CMTonicScale scale;
    CMTonicChordFingering chordFingering;
    CMTonicScaleFingering scaleFingering;

    public NeckFragment() {
        // Required empty public constructor
    }

    public static NeckFragment newInstance() {
        NeckFragment fragment = new NeckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read once, when the fragment is constructed, so a later change to the preference is not seen
     * by this instance; onCreateView also copies it into the diagram's chord restriction.
     */
    private boolean displayOnlyScaleNotes = Settings.SharedInstance.booleanValueForPreference(DisplayScalePlayOnlyScaleNotes);

    @Override
    public void press(int index, int pos, boolean isChordNote, int fingerPosition) {
        // When only scale notes may be played, positions the diagram does not report as selectable
        // make no sound; otherwise every touched position is played.
        if (!displayOnlyScaleNotes || diagramView.isNoteSelectable(index, pos)) {
            int midiNote = diagramView.getTuning().getPitch(index, pos);
            // Pitches of zero or below are not sent to the player.
            if (midiNote > 0) {
                MidiPlayer.SharedInstance.noteOn(midiNote);
            }
        }
    }

    /**
     * Computes an arpeggio fingering from a scale built on the chord and the current tuning, and
     * stores it even when there is no view yet, so that onResume can later apply it through
     * setScaleFingering.
     */
    public void setChord(CMTonicChord chord) {
        this.chord = chord;
        FingeringManager manager = new FingeringManager(new CMTonicScale(chord, noteNameDirection), Settings.SharedInstance.getCurrentTuning(),
                CMTonicScaleFingererParameters.makeArpeggiosFingererParameters());
        this.scaleFingering = manager.calculate();
        // Can be reached before onCreateView has bound the view, so the diagram is only updated
        // when it exists.
        if (diagramView != null) {
            // ROOT colours only the root when the chord preference is on; otherwise ALL dots are
            // coloured.
            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
            diagramView.setTonicScaleFingering(scaleFingering);
        }
    }

    /**
     * Reuses the stored scale fingering unless it is missing or was built from a different chord;
     * if its source chord is null, it is kept as it is. The chord fingering is then laid over it
     * as a run.
     */
    public void setChordFingering(CMTonicChordFingering chordFingering) {
        this.chordFingering = chordFingering;

        /* Compute scale to match chord */
        if (this.scaleFingering == null
                || (scaleFingering.getSourceTonicChord() != null && chordFingering != null && !scaleFingering.getSourceTonicChord().equals(chordFingering.getTonicChord()))) {
            // Built from the fingering's own tuning rather than the current tuning from Settings.
            FingeringManager manager = new FingeringManager(
                    new CMTonicScale(chordFingering.getTonicChord(), noteNameDirection), chordFingering.getTuning(),
                    CMTonicScaleFingererParameters.makeArpeggiosFingererParameters());
            this.scaleFingering = manager.calculate();
        }

        /* Set scale Fingering */
        if (diagramView != null && scaleFingering != null) {
            // The run derived from the chord fingering is set on the shared scale fingering object
            // before it is handed to the diagram.
            CMTonicScaleRun run = CMTonicScaleRun.makeRunFromTonicChordFingering(chordFingering);
            scaleFingering.setRun(run);

            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
            diagramView.setTonicScaleFingering(scaleFingering);
        }
    }

    /**
     * Uses diagramView without a null check, so it relies on the view having been bound.
     */
    public void setScale(CMTonicScale scale) {
        this.scale = scale;

        // A scale that carries a tonic chord is treated as an arpeggio: the chord colour
        // preference and the arpeggio parameters apply. A plain scale uses the tonic colour
        // preference and the scale parameters.
        if (scale.tonicChord != null) {
            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        } else {
            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayScaleColorOnlyTonic) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        }
        diagramView.setNoteNameDirection(scale.keyRelatedNoteNameDirection());
        FingeringManager manager = new FingeringManager(scale, Settings.SharedInstance.getCurrentTuning(),
                (scale.tonicChord != null) ? CMTonicScaleFingererParameters.makeArpeggiosFingererParameters() : CMTonicScaleFingererParameters.makeTonicScaleFingererParameters());
        this.scaleFingering = manager.calculate();

        diagramView.setTonicScaleFingering(scaleFingering);
    }

    /**
     * Takes a fingering that is already computed, so no FingeringManager runs; it picks the colour
     * mode and note naming from the fingering's tonic scale, using the same chord-or-scale rule as
     * setScale.
     */
    public void setScaleFingering(CMTonicScaleFingering fingering) {
        if (fingering.getTonicScale().tonicChord != null) {
            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        } else {
            diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(DisplayScaleColorOnlyTonic) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        }
        diagramView.setNoteNameDirection(fingering.getTonicScale().keyRelatedNoteNameDirection());
        diagramView.setTonicScaleFingering(fingering);
    }

    @Override
    public void release(int index, int pos, boolean isChordNote, int fingerPosition) {
        // Mirrors press with the same selectable and positive-pitch checks, so each noteOn sent
        // for a touch gets a matching noteOff.
        if (!displayOnlyScaleNotes || diagramView.isNoteSelectable(index, pos)) {
            int midiNote = diagramView.getTuning().getPitch(index, pos);
            if (midiNote > 0) {
                MidiPlayer.SharedInstance.noteOff(midiNote);
            }
        }
    }

    /**
     * The host context must implement NeckFragmentDelegate, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof NeckFragmentDelegate) {
            delegate = (NeckFragmentDelegate) context;
        } else {
            throw new RuntimeException("Should implement NeckFragmentDelegate");
        }
        // All state is pulled from the delegate here; any of it may be null, and onResume decides
        // which value is used.
        this.noteNameDirection = delegate.getNoteNameDirection();
        this.chord = delegate.getTonicChord();
        this.scale = delegate.getScale();
        this.chordFingering = delegate.getChordFingering();
        this.scaleFingering = delegate.getScaleFingering();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_neck, container, false);
        // Fills diagramView; the setters that use the view without checking it depend on this bind
        // having run.
        ButterKnife.bind(this, view);
        diagramView.setRealisticDiagram(!Settings.SharedInstance.booleanValueForPreference(DisplayScaleWireframe));
        // The diagram restricts touches to chord notes exactly when only scale notes may be
        // played.
        diagramView._restrictToChord = displayOnlyScaleNotes;
        diagramView.setDotContentMode(FastDiagramView.DotContentMode.fromCode(Settings.SharedInstance.integerValueForPreference(DisplayScaleDotContent)));
        diagramView.smallDots = true;
        // Routes the diagram's press and release callbacks to this fragment.
        diagramView.listener = this;
        diagramView.displayMode = FastDiagramView.DisplayMode.Regular;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    /**
     * Priority is scale fingering, then scale, then chord fingering, then chord. Because setChord,
     * setScale and a recomputing setChordFingering all store a scale fingering, later resumes take
     * the first branch; for example, a host giving only a chord gets setChord on the first resume
     * and setScaleFingering after that.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (scaleFingering != null) {
            setScaleFingering(this.scaleFingering);
        } else if (scale != null) {
            setScale(scale);
        } else if (chordFingering != null) {
            setChordFingering(chordFingering);
        } else if (chord != null) {
            setChord(chord);
        }
    }

    /**
     * Implemented by the hosting activity; each getter supplies the starting state that onAttach
     * copies.
     */
    public interface NeckFragmentDelegate {
        CMTonicChord getTonicChord();

        NoteNameDirection getNoteNameDirection();

        CMTonicChordFingering getChordFingering();

        CMTonicScale getScale();

        CMTonicScaleFingering getScaleFingering();
    }
}
