/*
 * Edits the capo of a tuning, either as one straight capo from the seek bar or per string by
 * tapping frets on the diagram. The fragment holds a tuning from the host and a per-string capo
 * array. Every change builds a new tuning object and passes it to updateTuning, which replaces
 * both, saves through the host and refreshes the diagram, label and seek bar. The host must
 * implement TuningCapoEditFragmentDelegate, which supplies the starting tuning in onAttach and
 * receives each saved one.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import debug.log.DebugLog;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordcore.widgets.ScrollNeckViewV;
import com.veltalin.chordfree.R;

public class TuningCapoEditFragment extends Fragment implements NoteTouchListener {

    //region Properties

    @Bind(R.id.capoTextView) TextView capoTextView;
    @Bind(R.id.capoSeekBar) SeekBar capoSeekBar;
    @Bind(R.id.diagramView) FastDiagramView diagramView;
    @Bind(R.id.diagramScrollViewV) ScrollNeckViewV scrollNeckViewV;
    TuningCapoEditFragmentDelegate delegate;
    CMTuning tuning;
    /**
     * One entry per string: 0 means no capo, -1 is the state toggled by tapping the partial fret,
     * and any other value is the capo fret.
     */
    int[] capoFrets;

    //endregion

    //region Capo

    void applyCapoFret(final int fret) {
        // Negative frets are skipped; seek bar progress never goes below 0, so user drags always
        // pass.
        if (fret>=0) {
            // The new capo is set on the object from copy(); the field switches to it only inside
            // updateTuning.
            CMTuning tempTuning = tuning.copy();
            tempTuning.setCapo(ChordUtils.repeatArray(tuning.getNumberOfStrings(), fret));
            updateTuning(tempTuning, true);
        }
    }

    //endregion

    //region Interface

    public interface TuningCapoEditFragmentDelegate {
        void saveTuning(CMTuning tuning);
        CMTuning getTuning();
    }

    //endregion

    //region NoteTouchListener implementation -- tunings edit

    @Override
    public void press(final int string, final int fret, final boolean sounding, final int note) {}

    /**
     * Toggles the capo fret on the touched string. On the partial fret, toggles between 0 and -1.
     */
    @Override
    public void release(final int string, final int fret, final boolean longPress, final int note) {
        // Long presses are ignored; only a short tap changes the capo.
        if (! longPress) {
            // The change is made on a clone, and capoFrets is replaced only when updateTuning
            // reads the capo back from the new tuning.
            int[] tempCapoFrets = capoFrets.clone();
            CMTuning tempTuning = tuning.copy();
            // On the partial string the toggle fret is the partial fret; on every other string it
            // is fret 0.
            int partialFretIndex = tempTuning.hasPartialFret() && string == tempTuning.getPartialString() ? tempTuning.getPartialFret() : 0;
            // Taps on a string outside the array change and save nothing.
            if (string >= 0 && string < tempCapoFrets.length) {
                // Trace on a non-partial string: tap fret 3 with capo 0 sets 3; tap 3 again clears
                // it to 0; tap fret 0 with capo 0 sets -1; tap 0 again returns it to 0.
                if (tempCapoFrets[string] == fret && fret != partialFretIndex) {
                    tempCapoFrets[string] = 0;
                } else if (tempCapoFrets[string] == -1 && fret == partialFretIndex) {
                    tempCapoFrets[string] = 0;
                } else if (tempCapoFrets[string] == 0 && fret == partialFretIndex) {
                    tempCapoFrets[string] = -1;
                } else {
                    tempCapoFrets[string] = fret;
                }
                DebugLog.log(ChordUtils.formatArray(tempCapoFrets));
                tempTuning.setCapo(tempCapoFrets);
                updateTuning(tempTuning, true);
            }
        }
    }

    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TuningCapoEditFragmentDelegate) {
            this.delegate = (TuningCapoEditFragmentDelegate) context;
            // The starting tuning comes from the host's getTuning through copy(), so the host is
            // required as soon as the fragment attaches.
            this.tuning = this.delegate.getTuning().copy();
            // Only the first attach fills the array: zeros by default, or the tuning's own capo
            // when it has one. onStart later resets it from the tuning anyway.
            if (capoFrets == null) {
                capoFrets = ChordUtils.repeatArray(tuning.getNumberOfStrings(), 0);
                if (tuning.hasCapo()) {
                    capoFrets = tuning.getCapo();
                }
            }
        } else {
            throw new RuntimeException("TuningCapoEditFragmentDelegate not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflate
        View rootView = inflater.inflate(R.layout.fragment_tuning_capo_edit, container, false);
        ButterKnife.bind(this, rootView);

        // Capo seek bar
        capoSeekBar.setMax(Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
        capoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // setProgress calls from updateTuning report fromUser as false, so refreshing the
                // bar does not apply and save the capo again.
                if (fromUser) {
                    applyCapoFret(progress);
                }
            }

            @Override public void onStartTrackingTouch(final SeekBar seekBar) {
            }
            @Override public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });

        // Diagram
        diagramView.listener = this;
        diagramView.marker = true;

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the views are bound, the current tuning is pushed into them without saving,
        // because nothing has changed yet.
        updateTuning(this.tuning, false);
    }

    //endregion

    //region Helpers

    public void updateTuning(final CMTuning tuning, final boolean saveChanges) {
        this.tuning = tuning;
        capoFrets = tuning.getCapo();
        // Saving happens only while attached and only when the caller asks, so onStart's refresh
        // never writes back.
        if (delegate != null && saveChanges) delegate.saveTuning(tuning);

        // A tuning with no capo array gets all zeros, keeping capoFrets non-null for release.
        if (capoFrets == null) capoFrets = ChordUtils.repeatArray(tuning.getNumberOfStrings(), 0);

        // Before onCreateView has bound the views, only the fields and the save are updated.
        if (diagramView != null) {
            diagramView.setTuning(tuning);

            capoTextView.setText(tuning.getLocalizedCapoDescription());
            int capoHeight = tuning.straightCapoHeight();
            // A negative straight height puts the bar at 0.
            if (capoHeight >= 0) {
                capoSeekBar.setProgress(capoHeight);
            } else {
                capoSeekBar.setProgress(0);
            }
        }
    }

    //endregion

}
