/*
 * Edits a CMTuning owned by the host activity without changing it in place. Each edit copies the
 * tuning, alters the copy and hands it back through updateTuning with saveChanges set. A string's
 * pitch is set either from the horizontal note list, which gives an absolute pitch, or from
 * NoteSelectorDialogFragment, which gives a note name and keeps the octave. showStrings rebuilds
 * one button per string and syncs the list, spinner and capo text with the tuning. It needs the
 * views bound, so the display methods check tuningNameEditText first.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.NoteListRecyclerAdapter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.Instrument;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

/**
 * Edits a tuning's name, the pitch of each string and its instrument. The tuning comes from the
 * host; every change other than the name goes back to it through setTuning, and the name is read
 * with getTuningName when saving.
 */
public class TuningEditFragment extends Fragment implements NoteSelectorDialogFragment.NoteSelectedListener {

    public static final String ARG_IS_EDITING = "IsEditing";

    @Bind(R.id.tuningNameEditText) EditText tuningNameEditText;
    @Bind(R.id.stringsLayout) LinearLayout stringsLayout;
    @Bind(R.id.noteListRecyclerView) RecyclerView noteListRecyclerView;
    @Bind(R.id.instrumentSpinner) Spinner instrumentSpinner;
    @Bind(R.id.capoDescriptionTextView) TextView capoDescriptionTextView;

    /**
     * Always set while attached, because onAttach throws for any other context.
     */
    TuningEditHost host;
    /**
     * The current tuning; setPitch and the spinner replace it with edited copies rather than
     * changing it.
     */
    CMTuning tuning;
    /**
     * The string whose pitch the note selector and the note list change.
     */
    int selectedString = 0;

    public TuningEditFragment() {
        // Required empty public constructor
    }

    //region Tuning

    /**
     * Shows the whole tuning, its name included.
     */
    public void displayTuning(CMTuning aTuning) {
        // Unlike updateTuning it does not notify the host, and it overwrites whatever name the
        // user has typed.
        tuning = aTuning;
        // Before onCreateView the tuning is only stored; onCreateView calls displayTuning again
        // once the views exist.
        if (tuningNameEditText != null) {
            tuningNameEditText.setText(tuning.getName());
            showStrings();
        }
    }

    /**
     * Null when the views are unbound; the text is read live, so unsaved typing is included.
     */
    public String getTuningName() {
        return tuningNameEditText != null ? tuningNameEditText.getText().toString() : null;
    }

    /**
     * Shows the tuning's strings, instrument and capo, leaving the typed name as it is. With
     * saveChanges the host receives the tuning.
     */
    public void updateTuning(CMTuning aTuning, boolean saveChanges) {
        tuning = aTuning;
        // With saveChanges false only the display changes, and the host keeps its previous tuning.
        if (host != null && saveChanges) host.setTuning(aTuning);
        if (tuningNameEditText != null) {
            showStrings();
        }
    }

    /**
     * Copies the pitches, replaces one and saves a copy of the tuning. For example, setting string
     * 2 of [40, 45, 50, 55, 59, 64] to 52 gives [40, 45, 52, 55, 59, 64]. string must lie in
     * 0..count−1, or ArrayList.set throws.
     */
    void setPitch(int string, int pitch) {
        ArrayList<Integer> pitches = new ArrayList<>();
        for (int p : tuning.getPitches()) {
            pitches.add(p);
        }
        pitches.set(string, pitch);
        CMTuning newTuning = tuning.copy();
        newTuning.setPitches(pitches);
        updateTuning(newTuning, true);
    }

    void showStrings() {
        // Keeps the selection inside a tuning that has fewer strings; for example, selectedString
        // 6 with a 6-string tuning (indices 0..5) resets to 0.
        if (selectedString >= tuning.getNumberOfStrings()) selectedString = 0;

        // All buttons are recreated on every call, so the selection highlight needs no separate
        // update.
        stringsLayout.removeAllViews();
        for (int i = 0; i < tuning.getNumberOfStrings(); i++) {
            final int string = i;
            int pitch = tuning.getPitchAtString(i);
            Button button = new Button(getContext());
            // The note name is followed by its octave as a small subscript, built as HTML and
            // turned into styled text by ChordUtils.toSpanned.
            button.setText(ChordUtils.toSpanned(Note.getNote(pitch).getName() + "<sub><small>" + Note.getOctave(pitch) + "</small></sub>"));
            button.setSelected(i == selectedString);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped string becomes selected and is redrawn highlighted before the
                    // dialog opens; onNoteSelected then writes to this string.
                    selectedString = string;
                    showStrings();
                    NoteSelectorDialogFragment fragment = NoteSelectorDialogFragment.newInstance(tuning.getNoteAtString(string), false, getString(R.string.note).toUpperCase());
                    // The dialog reports back to onNoteSelected, which finds it again by this tag
                    // to dismiss it.
                    fragment.listener = TuningEditFragment.this;
                    fragment.show(getChildFragmentManager(), "NOTE_SELECTOR_FRAGMENT_TAG");
                }
            });
            // Width 0 with weight 1 splits the row equally among the strings.
            stringsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        // Row 0 of the note list is a spacer, so pitch p sits at row p + 1.
        noteListRecyclerView.scrollToPosition(tuning.getPitchAtString(selectedString) + 1);
        // Spinner positions equal Instrument ordinals, matching the list built in onCreateView;
        // reselecting the tuning's own instrument is ignored by the listener.
        instrumentSpinner.setSelection(tuning.getInstrument().ordinal());
        capoDescriptionTextView.setText(tuning.getLocalizedCapoDescription());
    }

    //endregion

    //region NoteSelectedListener

    /**
     * The picked note replaces the selected string's note in the same octave.
     */
    @Override
    public void onNoteSelected(NoteSelector noteSelector, Note note) {
        if (note != Note.NoNote) {
            int octave = Note.getOctave(tuning.getPitchAtString(selectedString));
            // Rebuilds the pitch as octave × 12 + note index; for example, octave 3 and getAbs 4
            // give 40.
            setPitch(selectedString, octave * 12 + note.getAbs());
        }

        // Reached also when NoNote was picked, so any choice closes the dialog.
        DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tuning is read from the host before the views exist, and onCreateView then draws it.
        if (context instanceof TuningEditHost) {
            host = (TuningEditHost) context;
            tuning = host.getTuning();
        } else {
            // Fails at attach time, because edits have nowhere to go without a host.
            throw new RuntimeException("TuningEditHost not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tuning_edit, container, false);
        ButterKnife.bind(this, rootView);

        // The note list: tapping a note gives the selected string that pitch, octave included.
        final NoteListRecyclerAdapter adapter = new NoteListRecyclerAdapter(getContext(), Settings.SharedInstance.getNoteNameDirection());
        // The adapter uses the note-name direction current at creation; a change in settings shows
        // only when the view is rebuilt.
        noteListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        noteListRecyclerView.setAdapter(adapter);
        RecyclerItemClicks.of(noteListRecyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Negative results are ignored, so only rows that map to a pitch change the
                // selected string.
                int pitch = adapter.toNoteIndex(position);
                if (pitch >= 0) {
                    setPitch(selectedString, pitch);
                }
            }
        });

        // The instruments, in declaration order, so a position is an ordinal.
        ArrayList<String> instrumentNames = new ArrayList<>();
        for (Instrument instrument : Instrument.values()) {
            instrumentNames.add(getString(instrument.getInstrumentNameRessource()));
        }
        ArrayAdapter<String> instrumentAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, instrumentNames);
        instrumentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        instrumentSpinner.setAdapter(instrumentAdapter);
        instrumentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Showing a tuning selects its own instrument, which is no change.
                Instrument instrument = Instrument.values()[position];
                // A selection event arriving while tuning is null does nothing.
                if (tuning != null && instrument != tuning.getInstrument()) {
                    CMTuning newTuning = tuning.copy();
                    newTuning.setInstrument(instrument);
                    updateTuning(newTuning, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the adapters are set, because showStrings scrolls the note list and selects
        // in the spinner.
        displayTuning(tuning);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later edits still update the tuning and the display, but updateTuning skips the host
        // while it is null.
        host = null;
    }

    //endregion

    public interface TuningEditHost {
        /**
         * Read once, in onAttach; each edited copy returns through setTuning.
         */
        CMTuning getTuning();
        void setTuning(CMTuning tuning);
        boolean isEditingExisting();
    }
}
