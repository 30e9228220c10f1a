/*
 * Shows a scale fingering on a fretboard diagram and plays touched notes through the shared MIDI
 * player. The constructor reads the preferences once. onAttach takes the fingering from the host
 * when the host implements FingeringsProvider, onCreateView sets up the diagram, and onResume
 * draws the fingering. press and release turn the touched string and fret into a pitch and send
 * note on or note off. Zoom, neck interactions and scrolling are handled through whichever of the
 * two scroll container types holds the diagram, and the zoom factor is saved to instance state and
 * restored from it.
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
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordcore.widgets.ScrollNeckViewH;
import com.veltalin.chordcore.widgets.ScrollNeckViewV;
import com.veltalin.chordfree.R;

public class ScaleFingeringFragment extends Fragment implements NoteTouchListener {

    @Bind(R.id.diagramView) FastDiagramView diagramView;

    /**
     * Read once at construction; when true, touches on notes the diagram marks as not selectable
     * make no sound, and onCreateView gives the diagram the same restriction.
     */
    boolean playOnlyScaleNotes;
    NoteNameDirection noteNameDirection;
    CMTonicScaleFingering fingering;
    ScaleFingeringsControllerFragment.FingeringsProvider controller;

    public ScaleFingeringFragment() {
        this.playOnlyScaleNotes = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayScalePlayOnlyScaleNotes);
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    }

    @Override
    public void press(int string, int fret, boolean freeString, int bendAmount) {
        // Only positive pitches are sent. release applies the same test, so every note turned on
        // here is also turned off.
        if ((!playOnlyScaleNotes) || diagramView.isNoteSelectable(string, fret)) {
            int pitch = diagramView.getTuning().getPitch(string, fret);
            if (pitch > 0) MidiPlayer.SharedInstance.noteOn(pitch);
        }
    }

    @Override
    public void release(int string, int fret, boolean freeString, int velocity) {
        if ((!playOnlyScaleNotes) || diagramView.isNoteSelectable(string, fret)) {
            int pitch = diagramView.getTuning().getPitch(string, fret);
            if (pitch > 0) MidiPlayer.SharedInstance.noteOff(pitch);
        }
    }

    public void showFingering(CMTonicScaleFingering scaleFingering) {
        if (scaleFingering != null) {
            // scales built on a chord follow the chord colour preference
            if (scaleFingering.getTonicScale().tonicChord !=null) {
                // ROOT when the preference limits colour to the root, ALL otherwise.
                diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
            } else {
                diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayScaleColorOnlyTonic) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
            }
            // The scale's key decides how notes are named, replacing the direction set in
            // onCreateView.
            diagramView.setNoteNameDirection(scaleFingering.getTonicScale().keyRelatedNoteNameDirection());
            diagramView.setTonicScaleFingering(scaleFingering);
        }
    }

    public void updateDotContentMode(FastDiagramView.DotContentMode mode) {
        // Does nothing until onCreateView has bound the diagram.
        if (diagramView != null) {
            diagramView.setDotContentMode(mode);
        }
    }

    public void setNeckInteractionsEnabled(boolean enable) {
        // When the parent is neither scroll type, nothing changes.
        boolean isScrollNeckViewV = diagramView.getParent() instanceof ScrollNeckViewV;
        boolean isScrollNeckViewH = diagramView.getParent() instanceof ScrollNeckViewH;
        if (isScrollNeckViewV) {
            ((ScrollNeckViewV)diagramView.getParent()).setDisableInteractions(!enable);
        }
        if (isScrollNeckViewH) {
            ((ScrollNeckViewH)diagramView.getParent()).setDisableInteractions(!enable);
        }
    }

    public boolean isScrollingAllowed() {
        boolean isScrollNeckViewV = diagramView.getParent() instanceof ScrollNeckViewV;
        boolean isScrollNeckViewH = diagramView.getParent() instanceof ScrollNeckViewH;
        // A parent of neither scroll type counts as allowing scrolling.
        boolean isInteractionsDisabled = false;
        if (isScrollNeckViewV) {
            isInteractionsDisabled = ((ScrollNeckViewV)diagramView.getParent()).isInteractionsDisabled();
        } else if (isScrollNeckViewH) {
            isInteractionsDisabled = ((ScrollNeckViewH)diagramView.getParent()).isInteractionsDisabled();
        }

        return ! isInteractionsDisabled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScaleFingeringsControllerFragment.FingeringsProvider) {
            ScaleFingeringsControllerFragment.FingeringsProvider controller = (ScaleFingeringsControllerFragment.FingeringsProvider) context;
            this.controller = controller;
            // The fingering is read from the provider only here, at attach time.
            fingering = controller.getCurrentFingering();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scale_fingering, container, false);

        ButterKnife.bind(this, v);

        diagramView.setRealisticDiagram(!Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayScaleWireframe));
        diagramView._restrictToChord = this.playOnlyScaleNotes;
        diagramView.setDotContentMode(FastDiagramView.DotContentMode.fromCode(Settings.SharedInstance.integerValueForPreference(Settings.Preference.DisplayScaleDotContent)));
        diagramView.smallDots = true;
        diagramView.listener = this;
        diagramView.displayMode = FastDiagramView.DisplayMode.Regular;
        diagramView.setNoteNameDirection(this.noteNameDirection);

        if (savedInstanceState != null ) {
            // -1 is the default for a missing key and means no zoom was saved; any other value is
            // applied to the scroll parent.
            float scrollvZoomFactor = savedInstanceState.getFloat("ZoomFactor", -1);
            if (scrollvZoomFactor != -1) {
                if (diagramView.getParent() instanceof ScrollNeckViewV) {
                    ((ScrollNeckViewV)(diagramView.getParent())).setScaleFactor(scrollvZoomFactor);
                }
	            if (diagramView.getParent() instanceof ScrollNeckViewH) {
		            ((ScrollNeckViewH)(diagramView.getParent())).setScaleFactor(scrollvZoomFactor);
	            }
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, which also picks up the colour preferences again.
        if (fingering != null) showFingering(fingering);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when the parent is a scroll container, which matches the restore in
        // onCreateView.
        if (diagramView.getParent() instanceof ScrollNeckViewV) {
            float scaleFactor = ((ScrollNeckViewV)(diagramView.getParent())).getScaleFactor();
            outState.putFloat("ZoomFactor", scaleFactor);
        }
        if (diagramView.getParent() instanceof ScrollNeckViewH) {
	        float scaleFactor = ((ScrollNeckViewH)(diagramView.getParent())).getScaleFactor();
	        outState.putFloat("ZoomFactor", scaleFactor);
        }
    }
}
