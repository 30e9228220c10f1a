/*
 * Flattens a list of titled chord sections into one list in which each title is followed by its
 * chords, and renders it for a list view with three row kinds: a title header, a chord with no
 * missing notes in a two-line cell, and a chord with missing notes in a three-line cell that adds
 * their description. Nothing shows until setSections is called, and each call replaces every row
 * and notifies the view. Chord names and formulas are spelled with the note name direction and
 * enharmonic preference read from the shared Settings when the adapter is built.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltalin.chordcore.adapters.holders.HeaderViewHolder;
import com.veltalin.chordcore.adapters.holders.TonicChordViewHolder2Lines;
import com.veltalin.chordcore.adapters.holders.TonicChordViewHolder3Lines;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used to show a "filtered" a list of categories and their list of chords
 */
public class ChordListAdapter extends BaseAdapter {

    /**
     * A section of the list (a category name and its list of chords)
     */
    public static class ChordSection implements Serializable {
        /**
         * Added to the flattened list as the header row ahead of the chords, so an empty title
         * still yields a header row.
         */
        public String title = "";
        public ArrayList<CMTonicChord> chords = new ArrayList<CMTonicChord>();
    }

    private final Context context;
    /**
     * Mixed list of String titles and CMTonicChord objects; the runtime class of each element
     * decides its row kind.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Taken from Settings at construction; it is public, so callers can reassign it, and every
     * getView reads it again.
     */
    public NoteNameDirection noteNameDirection;
    boolean useEnharmonicEquivalents;

    public ChordListAdapter(final Context context) {
        super();
        this.context = context;
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        this.useEnharmonicEquivalents = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents);
    }

    /**
     * For sections ("Major", [C, D]) and ("Minor", [Am]), items becomes ["Major", C, D, "Minor",
     * Am], so getCount is 5 and position 3 is a header. The new list is built aside and swapped in
     * whole before notifying.
     */
    public void setSections(ArrayList<ChordSection> sections) {
        final ArrayList<Object> itemsList = new ArrayList<>();
        for (ChordSection section : sections) {
            itemsList.add(section.title);
            itemsList.addAll(section.chords);
        }
        items = itemsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift whenever setSections changes the rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int type = 0;
        // Exact class test: titles are Strings and every other element is cast to CMTonicChord, so
        // -1 marks a header, 1 a chord with at least one missing note, and 0 any other chord,
        // including one whose missingNotes is null.
        if (item.getClass() == String.class) {
            type = -1;
        } else {
            CMTonicChord currentChord = (CMTonicChord) item;
            if ((currentChord.missingNotes != null) && (currentChord.missingNotes.length > 0)) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, final View convertChildView, final ViewGroup parent) {
        Object item = items.get(position);

        // A recycled view is reused only through the holder stored in its tag, which assumes the
        // list view hands back a view created for the same row kind.
        View view = convertChildView;

        final int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case -1: {
                if (view == null) {
                    view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_header_holder, parent, false);
                    HeaderViewHolder holder = new HeaderViewHolder(view);

                    view.setTag(holder);
                }
                HeaderViewHolder headerHolder = (HeaderViewHolder) view.getTag();
                String title = (String) item;

                // The title is shown in upper case without changing the stored section title, and
                // header rows take no clicks.
                headerHolder.getTextView().setText(title.toUpperCase());
                headerHolder.itemView.setClickable(false);

                return headerHolder.itemView;
            }
            case 0: {
                CMTonicChord chord = (CMTonicChord) item;
                if (view == null) {
                    view = ((LayoutInflater) this.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_2_text, parent, false);
                    TonicChordViewHolder2Lines holder = new TonicChordViewHolder2Lines(view);
                    view.setTag(holder);
                }
                TonicChordViewHolder2Lines holder = (TonicChordViewHolder2Lines) view.getTag();
                holder.getTitleTextView().setText(ChordUtils.formatNotation(chord.getName(this.noteNameDirection)));
                holder.getDetailTextView().setText(chord.getFormula(this.noteNameDirection, this.useEnharmonicEquivalents));
                return holder.itemView;
            }
            case 1: {
                CMTonicChord chord = (CMTonicChord) item;
                if (view == null) {
                    view = ((LayoutInflater) this.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_3_text, parent, false);
                    TonicChordViewHolder3Lines holder = new TonicChordViewHolder3Lines(view);
                    view.setTag(holder);
                }
                TonicChordViewHolder3Lines holder = (TonicChordViewHolder3Lines) view.getTag();
                holder.getTitleTextView().setText(ChordUtils.formatNotation(chord.getName(this.noteNameDirection)));
                holder.getDetailTextView().setText(chord.getFormula(this.noteNameDirection, this.useEnharmonicEquivalents));
                holder.getSubDetailTextView().setText(chord.missingNotesLocalizedDescription(this.noteNameDirection));

                return holder.itemView;
            }
        }
        return view;
    }

}
