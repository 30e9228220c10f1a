/*
 * Lists every chord type as a button, grouped under header rows: the constructor walks the
 * CMChordList values in declaration order once and builds a flat row list, adding a header
 * whenever a value's group differs from the previous value's. Chord rows are drawn as single-line
 * auto-fitting buttons labelled with the chord built on the public root and splitNote fields at
 * bind time, and a click rebuilds the chord from the row and hands it to the listener. The adapter
 * does not notify itself when root or splitNote change, so labels follow them only once rows are
 * rebound.
 */
package com.veltalin.chordcore.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.adapters.holders.HeaderViewHolder;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.ChordsGroups;
import com.veltalin.chordcore.model.musical.generic.Note;
import me.grantland.widget.AutofitHelper;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

/**
 * Flat list of group headers and chord rows for a grid of chord buttons. Each button shows its
 * chord built on the current root and split note.
 */
public class SimpleChordsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed after construction; indexes into it are adapter positions.
     */
    ArrayList<ChordRow> rows;
    public Note root = Note.C;
    public Note splitNote = Note.NoNote;
    /**
     * Receives the chord for a clicked button; it may be null, in which case clicks do nothing.
     */
    public TonicChordHolder listener;

    public SimpleChordsRecyclerAdapter(TonicChordHolder holder) {
        this.listener = holder;

        ArrayList<ChordRow> rs = new ArrayList<>();

        ChordsGroups currentGroup = null;
        for (CMChordList list : CMChordList.values()) {
            // Example: values A and B in group G1, then C in group G2, give rows [G1 header, A, B,
            // G2 header, C]; a group that reappears after another group gets a second header.
            if (list.getGroup() != currentGroup) {
                ChordsGroups newGroup = list.getGroup();
                currentGroup = newGroup;

                ChordRow row = new ChordRow();
                row.isHeader = true;
                row.label = ChordApplication.getAppContext().getString(newGroup.getRessourceName());
                rs.add(row);
            }

            ChordRow row = new ChordRow();
            row.chord = list.getChord();
            rs.add(row);
        }

        this.rows = rs;
    }

    /**
     * Positions at or past the end return false instead of throwing.
     */
    public boolean isHeaderAt(int position) {
        if (position < this.rows.size()) {
            return this.rows.get(position).isHeader;
        }
        return false;
    }

    class ChordButtonHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.button) Button button;

        public ChordButtonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clearing the transformation keeps chord names in their own letter case, since
            // buttons may otherwise apply an all-caps transformation; one line plus AutofitHelper
            // shrinks long names to fit.
            button.setTransformationMethod(null);
            button.setMaxLines(1);
            AutofitHelper.create(button);
        }

        public void bindChord(CMChord chord, Note root, Note splitNote) {
            CMTonicChord tonic = new CMTonicChord(chord, root, splitNote);
            button.setText(ChordUtils.fromHtml(ChordUtils.toMarkupNotation(tonic.getName()), true));

        }

    }

    /**
     * Header rows and positions past the end fall back to a standard major triad, so the listener
     * always gets a chord.
     */
    CMTonicChord makeTonicChord(int row) {
        if (row < rows.size()) {
            ChordRow r = this.rows.get(row);
            if (r.chord != null) {
                return new CMTonicChord(r.chord, this.root, this.splitNote);
            }
        }
        return CMTonicChord.makeStandardMajorTriad();
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChordRow row = this.rows.get(position);
        return row.isHeader ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Get element from your dataset at this position
        ChordRow row = this.rows.get(position);
        // Replace the contents of the view with that element
        if (row.isHeader) {
            HeaderViewHolder holder = (HeaderViewHolder) baseHolder;
            holder.getTextView().setText(row.label);
        } else {
            ChordButtonHolder holder = (ChordButtonHolder) baseHolder;
            holder.bindChord(row.chord, this.root, this.splitNote);
            // The tag carries the bound position so the click code knows which row was pressed; a
            // new listener is set on every bind, replacing the one from the holder's previous row.
            holder.button.setTag(Integer.valueOf(position));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = ((Integer) v.getTag()).intValue();

                    if (listener != null) {
                        // The chord is built at click time, so it uses the root and split note
                        // current at the click, not those at binding.
                        listener.setTonicChord(makeTonicChord(i));
                    }
                }
            };
            holder.button.setOnClickListener(onClickListener);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0: { // A chord button
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_simple_button, parent, false);
                holder = new ChordButtonHolder(view);
                break;
            }
            case 1: { // A header
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_header_holder, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
        }
        // getItemViewType only produces 0 and 1; any other value would return null.
        return holder;
    }

    /**
     * A header row has isHeader set and a label but no chord; a chord row has a chord and the
     * empty label.
     */
    private class ChordRow {
        CMChord chord;
        String label = "";
        boolean isHeader = false;
        int index = 0;
    }
}
