/*
 * Lets the user build a chord from a root note, an optional split bass note and a chord picked in
 * a grid. The fields chord, baseNote and splitNote are the state, and getTonicChord builds a new
 * CMTonicChord from them on each call. The host, a TonicChordHolder, seeds this state in onAttach
 * and is told of every change. The root and bass buttons open a NoteSelectorDialogFragment, whose
 * choice updates the state, refreshes the buttons and adapter, and forwards the new chord. The
 * adapter is given this fragment, which implements TonicChordHolder.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.SimpleChordsRecyclerAdapter;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordcore.views.buttonwithled.ButtonWithLed;
import com.veltalin.chordcore.views.buttonwithled.LedPattern;
import com.veltalin.chordcore.views.buttonwithled.LedPhase;
import com.veltalin.chordfree.R;

/**
 * Fragment for choosing chords manually
 */

public class ChordSelectSimpleFragment extends Fragment implements TonicChordHolder {
    @Bind(R.id.rootButton) ButtonWithLed rootButton;
    @Bind(R.id.bassButton) ButtonWithLed bassButton;
    @Bind(R.id.simpleChordsRecyclerView) RecyclerView recyclerView;

    /**
     * Last chord that was set or built; getTonicChord reads only chord, baseNote and splitNote,
     * not this field.
     */
    public CMTonicChord tonicChord;
    public CMChord chord = CMChordList.A01.getChord();
    public Note baseNote = Note.C;
    /**
     * Note.NoNote means no separate bass note.
     */
    public Note splitNote = Note.NoNote;

    TonicChordHolder listener;
    SimpleChordsRecyclerAdapter chordsAdapter;

    // Required empty public constructor
    public ChordSelectSimpleFragment() {

    }

    public static ChordSelectSimpleFragment newInstance() {
        return new ChordSelectSimpleFragment();
    }

    @Override
    public void setTonicChord(CMTonicChord _tonicChord) {
        // A null chord leaves local state untouched but is still forwarded to the host. Unlike the
        // two-argument overload, this path does not update the adapter.
        updateFromChord(_tonicChord);
        if (listener != null) {
            listener.setTonicChord(_tonicChord);
        }
    }

    public void setTonicChord(CMTonicChord tChord, boolean updateGui) {
        if (tChord == null) {
            // A null chord falls back to a standard major triad.
            tChord = CMTonicChord.makeStandardMajorTriad();
        }
        tonicChord = tChord;
        chord = tChord.getChord();
        baseNote = tChord.getBaseNote();
        splitNote = tChord.getSplitNote();
        // Without a view (before onCreateView), only the fields change.
        if (getView() != null) {
            updateButtons();
            SimpleChordsRecyclerAdapter adapter = (SimpleChordsRecyclerAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.root = baseNote;
                adapter.splitNote = splitNote;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showNoteSelector(Note baseNote, final boolean isBass, String title, View touchedView) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Any fragment tagged reverseTonicChords is removed in the same transaction that shows the
        // dialog, and that transaction is added to the back stack.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final NoteSelectorDialogFragment dialog = NoteSelectorDialogFragment.newInstance(baseNote, isBass, title);
        dialog.listener = new NoteSelectorDialogFragment.NoteSelectedListener() {
            @Override
            public void onNoteSelected(NoteSelector sender, Note note) {
                // NoNote selections are ignored and leave the dialog open.
                if (note != Note.NoNote) {
                    if (isBass) {
                        // Picking the current bass note again clears the split. For example, with
                        // bass E, picking E gives NoNote and picking G gives G.
                        if (note == splitNote) {
                            splitNote = Note.NoNote;
                        } else {
                            splitNote = note;
                        }
                    } else {
                        // Qualified because the method parameter baseNote shadows the field.
                        ChordSelectSimpleFragment.this.baseNote = note;
                    }
                    dialog.getDialog().dismiss();
                    // Rebuilds the chord from the updated fields, refreshes the buttons and
                    // adapter through the two-argument overload, then notifies the host.
                    tonicChord = getTonicChord();
                    setTonicChord(tonicChord, true);
                    if (listener != null) {
                        listener.setTonicChord(tonicChord);
                    }
                }
            }
        };
        dialog.show(ft, "NoteSelector");
    }

    void updateButtons() {
        rootButton.setText(baseNote.getName());
        if (splitNote == Note.NoNote) {
            bassButton.setText(getString(R.string.bass).toUpperCase());
            bassButton.setLedPhase(LedPhase.All_Off, false);
        } else {
            bassButton.setText(splitNote.getName());
            // The alternate LED is set when the built chord reports its split note as not in the
            // chord.
            bassButton.alternateLed = !this.getTonicChord().isSplitIsInChord();
            bassButton.setLedPhase(LedPhase.On_1, false);
        }
    }

    public void updateFromChord(CMTonicChord otherChord) {
        if (otherChord != null) {
            tonicChord = otherChord;
            chord = otherChord.getChord();
            baseNote = otherChord.getBaseNote();
            splitNote = otherChord.getSplitNote();
            updateButtons();
        }
    }

    @Override
    public CMTonicChord getTonicChord() {
        return new CMTonicChord(chord, baseNote, splitNote);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TonicChordHolder) {
            listener = (TonicChordHolder) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TonicChordSelectorDelegate");
        }
        // The host must return a non-null chord here, since its getters are called right away.
        tonicChord = listener.getTonicChord();
        chord = tonicChord.getChord();
        splitNote = tonicChord.getSplitNote();
        baseNote = tonicChord.getBaseNote();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chord_select_simple, container, false);
        ButterKnife.bind(this, view);

        rootButton.ledPattern = LedPattern.Led1_01;
        rootButton.setLedPhase(LedPhase.On_1, false);
        rootButton.topLabel = "";

        bassButton.ledPattern = LedPattern.Led1_01;
        bassButton.setLedPhase(LedPhase.All_Off, false);
        bassButton.topLabel = "";

        // The column count is read from an integer resource.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getBaseContext(), getResources().getInteger(R.integer.simple_chord_select_number_of_columns));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        chordsAdapter = new SimpleChordsRecyclerAdapter(this);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans the whole row and every other cell takes one column. For example,
                // with 4 columns a header gets span 4.
                return chordsAdapter.isHeaderAt(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        rootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteSelector(baseNote, false, getString(R.string.root).toUpperCase(), null);
            }
        });
        bassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteSelector(splitNote, true, getString(R.string.bass).toUpperCase(), null);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter created in onCreateView is attached only here, after its root and split note
        // are set from the current state.
        chordsAdapter.root = baseNote;
        chordsAdapter.splitNote = splitNote;
        recyclerView.setAdapter(chordsAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Labels are refreshed here, after onAttach has set the state and onCreateView has bound
        // the buttons.
        updateButtons();
    }
}
