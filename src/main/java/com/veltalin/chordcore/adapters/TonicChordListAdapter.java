/*
 * Binds a list of chords to TonicChordViewHolder cells inflated from one layout, with a single
 * view type. Each cell shows the chord name, formatted with the note-name direction given to the
 * constructor, above a chord view.
 */
package com.veltalin.chordcore.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalin.chordcore.adapters.holders.TonicChordViewHolder;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class TonicChordListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces both of these initial values.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    ArrayList<CMTonicChord> chords = new ArrayList<CMTonicChord>();

    public TonicChordListAdapter(ArrayList<CMTonicChord> chords, NoteNameDirection noteNameDirection) {
        // The list is stored as given, not copied, so later changes to it reach the adapter but
        // are not announced to the RecyclerView by this class.
        this.chords = chords;
        this.noteNameDirection = noteNameDirection;
    }

    /**
     * The view type argument is not used, because every row uses the same cell layout.
     */
    public TonicChordViewHolder createTonicChordViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tonic_chord,parent,false);
        return new TonicChordViewHolder(view);
    }

    public CMTonicChord getChord(int pos) {
        return chords.get(pos);
    }

    public void bindTonicChordViewHolder(TonicChordViewHolder chordViewHolder, int position) {
        CMTonicChord chord = chords.get(position);

        // Names use the adapter's note-name direction, fixed at construction.
        chordViewHolder.getTitleTextView().setText(ChordUtils.formatNotation(chord.getName(noteNameDirection)));
        chordViewHolder.getChordView().setTonicChord(chord);

        // Asks the cell to lay itself out again after its content changes.
        chordViewHolder.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return chords.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTonicChordViewHolder((TonicChordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTonicChordViewHolder(parent, viewType);
    }
}
