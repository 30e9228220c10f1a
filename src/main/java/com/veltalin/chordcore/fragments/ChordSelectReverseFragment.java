/*
 * Lets the user find chords by tapping notes on a fret diagram. release toggles an entry in a
 * per-string fret array, redraws the diagram, and calls startSearch. startSearch turns the
 * sounding notes into a pitch-class mask plus a bass pitch class, which a background
 * ChordSearchTask hands to TonicChordGenerator. Results reach the host through
 * OnChordSelectReverseFragmentResult, and an all-silent diagram reports null instead of searching.
 * A new search flags the previous task's generator as cancelled so its results are dropped, and
 * the fingering survives recreation through the saved-instance bundle.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.TonicChordGenerator;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fragment for choosing chords reverse-wise: by selecting the notes on a fret diagram
 */
public class ChordSelectReverseFragment extends Fragment implements NoteTouchListener {
    /**
     * Read when the fragment is constructed and refreshed in updateDiagram; every pitch lookup and
     * the initial string count below use this field.
     */
    private CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
    private int[] fingering; // length == number of strings, -1 = silent, 0: open, 1+: fretted
    public TonicChordHolder delegate;
    public OnChordSelectReverseFragmentResult resultListener;
    /**
     * Holds the last result list that was non-null and not cancelled, and that same list is passed
     * to resultListener.
     */
    public ArrayList<ArrayList<CMTonicChord>> chordResults;

    @Bind(R.id.diagramView) FastDiagramView diagramView;
    @Bind(R.id.reverseSearchOmissionSwitch) Switch omissionsSwitch;
    @Bind(R.id.bottomToolbar) View bottomToolbar;
    @Bind(R.id.playChord) ImageButton playChordButton;

    public ChordSelectReverseFragment() {
        // Empty constructor required for fragment subclasses
    }

    @NonNull
    public static ChordSelectReverseFragment newInstance(){
        return new ChordSelectReverseFragment();
    }

    /**
     Reload diagramView data
     */
    public void updateDiagram(){
        tuning = Settings.SharedInstance.getCurrentTuning();
        // Rebuilds the fingering with one entry per string of the new tuning, each entry -1
        // (silent).
        fingering = ChordUtils.repeatArray(tuning.getNumberOfStrings(), -1);
        // The view is null until onCreateView binds it, so before then only the model is reset.
        if (diagramView != null){
            diagramView.setTuning(tuning);
            diagramView.applyFrets(fingering, true);
        }
    }

    @Override
    public void press(int string, int fret, boolean isOptionPressed, int touchId) {
    }

    @Override
    public void release(int string, int fret, boolean lastTouch, int touchId){
        // on a partial-fret string, touches below the partial fret are ignored
        if (tuning.hasPartialFret() && string == 0){
            // Example: with partial fret 5, frets 0 to 3 on string 0 are ignored (fret < 4) while
            // fret 4 is accepted.
            if (fret < tuning.getPartialFret()-1){
                return;
            }
        }
        // A lastTouch release or string -1 leaves the fingering unchanged, but the diagram is
        // still redrawn and the search re-run below.
        if (!lastTouch && string != -1 && string < fingering.length){
            // Toggle rules: tapping the current fret silences the string, fret 0 switches between
            // silent and open, and any other fret replaces the value. For example, tapping 3 gives
            // 3, tapping 3 again gives -1, and then tapping 0 gives 0.
            if (fingering[string] == fret){
                fingering[string] = -1;
            } else if (fingering[string] == -1 && fret == 0){
                fingering[string] = 0;
            } else if (fingering[string] == 0 && fret == 0){
                fingering[string] = -1;
            } else{
                fingering[string] = fret;
            }
        }
        diagramView.applyFrets(fingering, true);
        startSearch();
    }

    /**
     Starts a search for Chords which fit with the selected frets.
     Start a ChordSearchTask which calls the TonicChordGenerator search.
     results will be reported in deliverResults()
     */
    void startSearch(){

        boolean hasIrrelevantBass = tuning.getInstrument().hasIrrelevantBass();
        boolean allowOmissions = omissionsSwitch.isChecked();

        // Seeding from the first sounding string matters because starting the minimum at 0 would
        // keep 0 for any real pitch.
        int bassNatural = 0;
        // find bass note
        for (int i=0; i<fingering.length; i++){
            if (fingering[i] != -1){
                bassNatural = tuning.getPitch(i, fingering[i]);
                break;
            }
        }
        int pitchClassesFlagSet = 0;
        for (int i=0; i<fingering.length; i++){
            if (fingering[i] != -1){
                int value = tuning.getPitch(i, fingering[i]);
                // The lowest absolute pitch becomes the bass, not the lowest string. Example:
                // pitches 40 and 45 give bass 40, so bassPitchClass is 40 % 12 = 4.
                bassNatural = Math.min(value, bassNatural);
                pitchClassesFlagSet = ChordUtils.setBit(value%12,pitchClassesFlagSet,true);
            }
        }
        boolean isAllSilent = true;
        for (int i=0; i<fingering.length; i++){
            if (fingering[i] != -1){
                isAllSilent = false;
                break;
            }
        }
        if (searchTask != null){
            // This only flags the running generator rather than calling AsyncTask.cancel. The old
            // task still reaches onPostExecute, where the flag stops it from delivering.
            searchTask.onCancelled();
            searchTask = null;
        }
        // With no sounding string there is nothing to match, so the listener receives null instead
        // of a list.
        if (isAllSilent) {
           if (resultListener != null){
                resultListener.onChordsResult(null);
            }
        } else {
            searchTask = new ChordSearchTask();
            searchTask.pitchClassMask = pitchClassesFlagSet;
            searchTask.bassPitchClass = bassNatural % 12;
            searchTask.hasIrrelevantBass = hasIrrelevantBass;
            searchTask.allowOmissions = allowOmissions;
            searchTask.chordFilter = null;
            searchTask.execute();
        }
    }
    /**
     * Most recent search task. It is replaced on each startSearch and left null after an
     * all-silent request.
     */
    @Nullable private ChordSearchTask searchTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement both callback interfaces; if either is missing, attaching throws
        // a RuntimeException.
        if (context instanceof TonicChordHolder) {
            delegate = (TonicChordHolder) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TonicChordSelectorDelegate");
        }
        if (context instanceof OnChordSelectReverseFragmentResult) {
            resultListener = (OnChordSelectReverseFragmentResult) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChordSelectReverseFragmentResult");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored array takes precedence; otherwise every string starts silent, sized from the
        // tuning read when the fragment was constructed.
        if (savedInstanceState != null) {
            fingering = savedInstanceState.getIntArray("ReverseFingering");
        }
        if (fingering == null) {
            fingering = new int[tuning.getNumberOfStrings()];
            for (int i = 0; i<fingering.length; i++){
                fingering[i] = -1;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chord_select_reverse, container, false);
        ButterKnife.bind(this, view);

        // The switch starts from the omissions preference. Each click re-runs startSearch, which
        // reads isChecked again.
        omissionsSwitch.setChecked(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowUsualOmissions));
        omissionsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        playChordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A set, so a pitch sounded on two strings is played only once.
                HashSet<Integer> pitches = new HashSet<>();
                // The loop walks the diagram tuning's strings and indexes fingering with the same
                // index, so both must have the same string count.
                for (int i=0; i<diagramView.getTuning().getNumberOfStrings(); i++) {
                    int fingeredFret = fingering[i];
                    if (fingeredFret != -1) {
                        int value = diagramView.getTuning().getPitch(i, fingeredFret);
                        pitches.add(value);
                    }
                }
                for (int pitchToPlay:pitches) {
                    MidiPlayer.SharedInstance.playNote(pitchToPlay, 2.0f);
                }

            }
        });
        // press is empty, so only release callbacks change the fingering.
        diagramView.listener = this;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
        resultListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the stored fingering, including one restored in onCreate.
        diagramView.applyFrets(fingering, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fingering != null){
            outState.putIntArray("ReverseFingering", fingering);
        }
    }

    public interface OnChordSelectReverseFragmentResult{
         void onChordsResult(ArrayList<ArrayList<CMTonicChord>> chordList);
    }

    /**
     Computes the matching chords in the background
     */
    class ChordSearchTask extends AsyncTask<Void, Void, ArrayList<ArrayList<CMTonicChord>>> {

        //input params:
        int pitchClassMask = 0;
        int bassPitchClass = 0;
        boolean hasIrrelevantBass;
        boolean allowOmissions;

        @Nullable ArrayList<CMChord> chordFilter;

        ArrayList<ArrayList<CMTonicChord>> results;
        TonicChordGenerator generator;

        /**
         * Runs on the worker thread. The generator is kept in a field so onCancelled can set its
         * cancelled flag mid-search.
         */
        protected ArrayList<ArrayList<CMTonicChord>> computeChords(Void... voids) {
            generator  = new TonicChordGenerator();
            return  generator.getChordsForNotes(pitchClassMask, bassPitchClass, hasIrrelevantBass, allowOmissions, chordFilter);
        }
        protected void deliverResults(ArrayList<ArrayList<CMTonicChord>> result) {
            super.onPostExecute(result);
            results = result;
            // Null results, and results from a generator flagged as cancelled, are dropped, so a
            // superseded search never overwrites chordResults.
            if (results != null && !generator.cancelled){
                chordResults = results;
                if (resultListener != null){
                    resultListener.onChordsResult(chordResults);
                }
            }
        }

        @Override
        protected ArrayList<ArrayList<CMTonicChord>> doInBackground(Void... voids) {
            return computeChords(voids);
        }

        @Override
        protected void onCancelled() {
            // informs the worker thread that it should cancel
            if (generator != null){
                // If this runs before computeChords has created the generator, nothing is flagged.
                generator.cancelled = true;
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<CMTonicChord>> result) {
            deliverResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
