/*
 * Shows the chords built by harmonizing a scale in a grid, with two spinners that set the chord
 * size and the interval between chord tones. The host activity acts as delegate: onAttach copies
 * the scale, size and interval from it, and each spinner change writes the new value back to it
 * and rebuilds the grid through ChordScaleSuggester.harmonizeScale. Tapping a cell plays its
 * fingering or chord as a short arpeggio of MIDI notes queued on a Handler, and a long press hands
 * the chord to the delegate. onAttach must run before onCreateView, which reads the copied values
 * to preselect the spinners, and onStart supplies a major scale if none was given before
 * refreshing.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.adapters.ChordCellAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.ChordScaleSuggester;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleHarmonizationFragment extends Fragment {

    /**
     * Filled by the matching view binder when onCreateView binds the layout, and null again after
     * unbind.
     */
    @Bind(R.id.numberOfNotesSpinner)
    Spinner numberOfNotesSpinner;
    @Bind(R.id.intervalSpinner)
    Spinner intervalSpinner;
    @Bind(R.id.harmonizedChordsRecyclerView)
    RecyclerView harmonizedChordsRecyclerView;

    /**
     * Must be implemented by the hosting context, which keeps the scale, size and interval across
     * fragment instances; onAttach throws otherwise.
     */
    public interface ScaleHarmonizationDelegate {
        CMTonicScale getScale();

        void setNumberOfNotes(int n);

        void onChordSelected(CMTonicChord chord);

        int getNumberOfNotes();

        void setInterval(int i);

        int getInterval();
    }

    /**
     * Created on the first refresh and reused afterwards, with only its chord list replaced.
     */
    ChordCellAdapter adapter;
    /**
     * Read from the delegate in onAttach; onStart replaces a null value with a standard major
     * scale.
     */
    public CMTonicScale scale;
    /**
     * Chord size in notes; spinner position p maps to p + 2.
     */
    private int numberOfNotes;
    /**
     * Step between chord tones; spinner position p maps to p + 1.
     */
    private int interval;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    ScaleHarmonizationDelegate delegate;

    public ScaleHarmonizationFragment() {
    }

    /**
     * Does nothing until the fragment has a context and a bound recycler view. Each call installs
     * a new grid layout manager, recomputes the chords, reattaches the click listeners and sets
     * the adapter last.
     */
    private void refreshChords(int numberOfNotes, int interval) {

        if (this.getContext() == null || harmonizedChordsRecyclerView == null)
            return;

        // Larger chords get one wide column. For example, 6 notes gives 1 column and 5 notes gives
        // 2.
        int grids = numberOfNotes > 5 ? 1 : 2;

        GridLayoutManager layoutManager =
                new GridLayoutManager(this.getContext(), grids);

        this.harmonizedChordsRecyclerView.setLayoutManager(layoutManager);

        ArrayList<CMTonicChord> harmonyChords = ChordScaleSuggester.harmonizeScale(scale, numberOfNotes, interval);

        if (this.adapter == null) {
            this.adapter =
                    new ChordCellAdapter(this.getContext(), harmonyChords, null, true);
        } else {
            this.adapter.setChords(harmonyChords);
        }

        RecyclerItemClicks.of(this.harmonizedChordsRecyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Reads the adapter from the clicked view rather than the field. A fingering, when
                // the cell has one, is played in preference to the bare chord.
                ChordCellAdapter adapter = ((ChordCellAdapter) recyclerView.getAdapter());
                CMTonicChordFingering chordFingering = adapter.getFingering(position);
                if (chordFingering != null) {
                    ScaleHarmonizationFragment.this.playFingering(chordFingering);
                } else {
                    CMTonicChord chord = adapter.getChord(position);
                    ScaleHarmonizationFragment.this.playChord(chord);
                }
            }
        });

        RecyclerItemClicks.of(this.harmonizedChordsRecyclerView).setOnItemLongClickListener(new RecyclerItemClicks.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
                // Returning true consumes the long press, so it does not also count as a tap.
                CMTonicChord chord = ((ChordCellAdapter) recyclerView.getAdapter()).getChord(position);
                ScaleHarmonizationFragment.this.delegate.onChordSelected(chord);
                return true;
            }
        });

        this.harmonizedChordsRecyclerView.setAdapter(this.adapter);
    }


    //region Playback
    void playChord(CMTonicChord chord) {
        if (chord != null) {
            // Pitch = 36 + bass height + the chord's i-th interval. For example, a bass height of
            // 0 and an interval of 4 gives 40. Each message's what carries the pitch and is
            // delayed i × 75 ms, so note 0 sounds at once, note 1 at 75 ms and note 2 at 150 ms.
            for (int i = 0; i < (chord.getChord().getNumberOfNotesInChord()); i++) {
                int chordPitch = 36 + chord.getBassHeight() +
                        chord.getChord().getRepInt(i);

                playbackHandler.sendEmptyMessageDelayed(chordPitch, i * 75);
            }
        }
    }

    void playFingering(CMTonicChordFingering fingering) {
        if (fingering != null) {

            // The delay follows the string index, not the count of notes played. Strings with a
            // pitch of zero or below are skipped but still leave their time slot, so if string 0
            // is skipped, string 1 sounds at 75 ms.
            for (int i = 0; i < (fingering.getTuning().getNumberOfStrings()); i++) {
                int pitch = fingering.getPitchAtString(i);

                if (pitch > 0)
                    playbackHandler.sendEmptyMessageDelayed(pitch, i * 75);
            }
        }
    }

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it;
     * playChord and playFingering only queue messages here.
     */
    PlaybackHandler playbackHandler = new PlaybackHandler();


    class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what field is the MIDI pitch queued by the playback methods.
            MidiPlayer.SharedInstance.playNote(msg.what, 2.0f);
        }
    }
    //endregion


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate's values are copied here, before any view exists, so onCreateView can
        // preselect both spinners from them.
        if (context instanceof ScaleHarmonizationDelegate) {
            this.delegate = (ScaleHarmonizationDelegate) context;
            this.scale = this.delegate.getScale();
            this.numberOfNotes = this.delegate.getNumberOfNotes();
            this.interval = this.delegate.getInterval();
        } else {
            throw new RuntimeException("ScaleHarmonizationFragmentDelegate not implemented");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView =
                inflater.inflate(R.layout.fragment_scale_harmonization, container, false);
        // Binding must precede every use of the spinners and the recycler view below.
        ButterKnife.bind(this, fragmentView);

        List<String> numberOfNotesLabels = new ArrayList<>();
        String[] array2to12 = this.getResources().getStringArray(R.array.listArray2to12);
        for (String num : array2to12) {
            // Each array entry is parsed as an integer and used both to pick the plural form and
            // as the number in the label.
            numberOfNotesLabels.add(fragmentView.getContext().getResources().getQuantityString(R.plurals.formatted_cardinal_n_notes, Integer.parseInt(num), Integer.parseInt(num)));
        }

        int spinnerItem = R.layout.simple_spinner_dropdown_item_negative;
        int spinnerDropDownItem = android.R.layout.simple_spinner_dropdown_item;
        // The dark-theme preference swaps both the closed and the drop-down row layouts for the
        // two spinners.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            spinnerItem = R.layout.simple_spinner_dropdown_item_negative_dark;
            spinnerDropDownItem = R.layout.simple_spinner_dropdown_item_dark;
        }

        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<>(
                        this.getActivity(),
                        spinnerItem, numberOfNotesLabels);

        this.numberOfNotesSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 stands for 2 notes, so the labels match only if the array's
                        // entry at position p is p + 2. The new value goes to the delegate before
                        // the grid is rebuilt with the current interval.
                        ScaleHarmonizationFragment.this.numberOfNotes = position + 2;
                        ScaleHarmonizationFragment.this.delegate.setNumberOfNotes(ScaleHarmonizationFragment.this.numberOfNotes);
                        ScaleHarmonizationFragment.this.refreshChords(ScaleHarmonizationFragment.this.numberOfNotes, ScaleHarmonizationFragment.this.interval);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
        spinnerArrayAdapter.setDropDownViewResource(spinnerDropDownItem);
        this.numberOfNotesSpinner.setAdapter(spinnerArrayAdapter);
        // Reverses the position mapping. For example, 3 notes selects position 1.
        this.numberOfNotesSpinner.setSelection(this.numberOfNotes - 2);

        List<String> intervalLabels = new ArrayList<>();
        for (String num : array2to12) {
            // Labels are each entry minus 1, matching interval = position + 1. For example, entry
            // 3 at position 1 is labelled 2, and choosing it sets interval 2.
            intervalLabels.add(fragmentView.getContext().getResources().getQuantityString(R.plurals.formatted_cardinal_n_notes, Integer.parseInt(num) - 1, Integer.parseInt(num) - 1));
        }

        ArrayAdapter<String> intervalspinnerArrayAdapter =
                new ArrayAdapter<>(
                        this.getActivity(),
                        spinnerItem, intervalLabels);

        this.intervalSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Rebuilds with the current chord size, keeping both spinners' choices in
                        // effect.
                        ScaleHarmonizationFragment.this.interval = position + 1;
                        ScaleHarmonizationFragment.this.delegate.setInterval(ScaleHarmonizationFragment.this.interval);
                        ScaleHarmonizationFragment.this.refreshChords(ScaleHarmonizationFragment.this.numberOfNotes, ScaleHarmonizationFragment.this.interval);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
        intervalspinnerArrayAdapter.setDropDownViewResource(spinnerDropDownItem);
        this.intervalSpinner.setAdapter(intervalspinnerArrayAdapter);
        // For example, interval 1 selects position 0.
        this.intervalSpinner.setSelection(this.interval - 1);


        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the fragment no longer holds it after detaching.
        this.delegate = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart follows onCreateView, so the recycler view is bound by the time refreshChords
        // checks it.
        if (this.scale == null) {
            this.scale = CMTonicScale.makeStandardMajorScale();
        }

        this.refreshChords(this.numberOfNotes, this.interval);
    }
}
