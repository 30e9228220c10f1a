/*
 * Lists suggested chords in a RecyclerView and reports a tapped chord to the host activity, which
 * must implement ChordSuggestDelegate. onCreateView binds the views and sets the title, and
 * onStart picks a horizontal row or a grid. showSuggestions installs a new adapter and a click
 * listener that looks up the tapped position in that adapter. Chord names are formatted with the
 * note-name direction read when the fragment is built.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.TonicChordListAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordSuggestFragment extends Fragment {
    ChordSuggestDelegate delegate;
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    @Bind(R.id.dialogTitleTextView) TextView titleTextView;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;

    public interface ChordSuggestDelegate {
        void onChordSelected(CMTonicChord chord);
    }

    /**
     * Each call builds a fresh adapter from chords, replacing any earlier list. The listener
     * captures this adapter, so a position maps to the chords passed in this same call.
     */
    public void showSuggestions(ArrayList<CMTonicChord> chords) {
        final TonicChordListAdapter adapter = new TonicChordListAdapter(chords, noteNameDirection);
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                CMTonicChord chord = adapter.getChord(position);
                // delegate is set in onAttach and cleared in onDetach, so this works only while
                // the fragment is attached.
                delegate.onChordSelected(chord);
            }
        });
    }

    public ChordSuggestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChordSuggestDelegate) {
            this.delegate = (ChordSuggestDelegate) context;
        } else {
            // Fails at attach time when the host does not implement ChordSuggestDelegate.
            throw new RuntimeException("TonicChordSelectorDelegate not implemented");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewHierarchy = inflater.inflate(R.layout.fragment_chord_suggest, container, false);
        ButterKnife.bind(this, viewHierarchy);
        titleTextView.setText(R.string.suggested_chords);
        return viewHierarchy;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips layout setup when the views have not been bound.
        if (recyclerView != null) {
            // Small tablets in portrait show the suggestions in one horizontal scrolling row.
            // Every other configuration uses a grid whose column count comes from resources; a
            // value of 4 gives four columns.
            if (getResources().getBoolean(R.bool.is_small_tablet) && !getResources().getBoolean(R.bool.is_landscape)) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                int columnCount = getResources().getInteger(R.integer.suggested_chords__columns);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }
}
