/*
 * Feeds a RecyclerView with chords, each paired with an optional label, in one of two cell layouts
 * chosen by the harmonized flag. In the plain layout a TonicChordViewHolder shows the formatted
 * chord name and a chord view. In the harmonized layout a ChordCellViewHolder shows the name, a
 * formula view, a Roman-numeral degree and a diagram. It also runs a FingeringController for its
 * chord and, when the first fingering arrives, draws it and stores it in the adapter's fingerings
 * map under the cell's position, where getFingering reads it. onCreateViewHolder and
 * onBindViewHolder both branch on harmonized and cast holders to match, so the flag has to keep
 * the value it had when holders were created.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalin.chordcore.adapters.holders.TonicChordViewHolder;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.FingeringController;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.TonicChordFormulaView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ChordCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private  Context context;
    /**
     * Filled asynchronously by harmonized cells and keyed by adapter position, so an entry exists
     * only after that cell's search has finished with at least one fingering.
     */
    HashMap<Integer,CMTonicChordFingering> fingerings;

    /**
     * Read once when the adapter is built and used only for chord names in the plain layout.
     */
    private NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    private ArrayList<ChordItem> chordItems = null;

    boolean harmonized = false;

    /**
     * A chord with its label; the label stays an empty string when none is supplied for that
     * index.
     */
    private class ChordItem{
        CMTonicChord chord;
        String label = "";
    }

    public ChordCellAdapter(Context context,ArrayList<CMTonicChord> chords, @Nullable String[] labels){
        this(context,chords,labels,false);
    }

    /**
     * Labels are matched to chords by index: a null array, or one shorter than the chord list,
     * leaves the remaining labels empty, and extra labels are ignored. For example, three chords
     * with labels {"I","V"} get "I", "V" and "".
     */
    public ChordCellAdapter(Context context,ArrayList<CMTonicChord> chords, @Nullable String[] labels,boolean harmonized){
        this.context = context;
        this.harmonized = harmonized;
        fingerings = new HashMap<>();

        ArrayList<ChordItem> chordItems = new ArrayList<>();

        for (int i = 0 ;i < chords.size();i++) {
            ChordItem chordItem = new ChordItem();
            chordItem.chord = chords.get(i);
            if (labels != null && i < labels.length) {
                chordItem.label = labels[i];
            }
            chordItems.add(chordItem);
        }


        this.chordItems = chordItems;
    }

    public CMTonicChord getChord(int index) {
        return chordItems.get(index).chord;
    }

    /**
     * Rebuilds every item without a label and redraws the whole list.
     */
    public void setChords(ArrayList<CMTonicChord> chords) {
        ArrayList<ChordItem> chordItems = new ArrayList<>();

        for (int i = 0 ;i < chords.size();i++) {
            ChordItem chordItem = new ChordItem();
            chordItem.chord = chords.get(i);
            chordItems.add(chordItem);
        }

        this.chordItems = chordItems;

        notifyDataSetChanged();
    }

    /**
     * Pairs labels by index with the same rule as the constructor, then redraws the whole list.
     */
    public void setChordsWithLabels(ArrayList<CMTonicChord> chords, @Nullable String[] labels) {
        ArrayList<ChordItem> chordItems = new ArrayList<>();

        for (int i = 0 ;i < chords.size();i++) {
            ChordItem chordItem = new ChordItem();
            chordItem.chord = chords.get(i);
            if (labels != null && i < labels.length) {
                chordItem.label = labels[i];
            }
            chordItems.add(chordItem);
        }

        this.chordItems = chordItems;

        notifyDataSetChanged();
    }

    /**
     * Returns null until the harmonized cell at this index has found a fingering, or after its
     * search found none; a plain-layout adapter never adds entries.
     */
    @Nullable
    public CMTonicChordFingering getFingering(int index) {
        return fingerings.get(index);
    }

    @Override
    public int getItemCount() {
        return chordItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (harmonized) {
            ChordItem chordItem = chordItems.get(position);
            ChordCellViewHolder itemHolder = (ChordCellViewHolder) holder;

            // The holder keeps its position so the asynchronous fingering callback knows which key
            // to write in fingerings.
            itemHolder.position = position;

            itemHolder.titleView.setText( ChordUtils.formatNotation(chordItem.chord.getName()));

            itemHolder.formulaView.setTonicChord(chordItem.chord);
            // Without a recommended key the formula view keeps the direction it already had, which
            // for a recycled holder may come from an earlier chord.
            if (chordItem.chord.recommendedKey != null) {
                itemHolder.formulaView.setNoteNameDirection(chordItem.chord.recommendedKey.getNameDirection());
            }

            // A degree above zero becomes a Roman numeral whose form depends on whether the chord
            // is minor or diminished. Otherwise the text is cleared so a recycled cell does not
            // show an old numeral.
            if (chordItem.chord.degree > 0) {
                itemHolder.accessoryView.setText(Note.romanNameForValue(chordItem.chord.degree,chordItem.chord.getChord().isMinor(),chordItem.chord.getChord().isDiminished()));

            } else {
                itemHolder.accessoryView.setText(null);
            }

            // Starts a new fingering search only when the chord differs from the one the holder
            // already shows.
            itemHolder.setChord(chordItem.chord);
        } else {
            TonicChordViewHolder chordViewHolder = (TonicChordViewHolder) holder;
            ChordItem chordItem = chordItems.get(position);

            // The plain layout names chords with the adapter-wide direction, while the harmonized
            // layout calls getName() with no direction.
            chordViewHolder.getTitleTextView().setText(ChordUtils.formatNotation(chordItem.chord.getName(noteNameDirection)));
            chordViewHolder.getChordView().setTonicChord(chordItem.chord);
            chordViewHolder.itemView.requestLayout();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (harmonized) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_harmonized_chord_big,parent,false);
            viewHolder = new ChordCellViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tonic_chord_inlined,parent,false);
            viewHolder = new TonicChordViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Harmonized cell that finds a fingering for its own chord in the background and shows a
     * progress bar until one arrives.
     */
    public class ChordCellViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays -1 until the first bind; onFinished removes a map entry only when the position is
         * 0 or more.
         */
        public int position = -1;

        final View view;

        FingeringController fingerer;
        CMTonicChord chord;
        CMTonicChordFingering fingering;
        /**
         * Set in onStarted and cleared once a fingering is found; setChord uses it to cancel the
         * search for the previous chord.
         */
        UUID fingererRequestId;

        private final TextView titleView;
        private final TextView accessoryView;
        private final FastDiagramView diagramView;
        private final ProgressBar progressBar;

        private final TonicChordFormulaView formulaView;

        public ChordCellViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            titleView = itemView.findViewById(R.id.titleTextView);
            accessoryView = itemView.findViewById(R.id.accessoryTextView);
            diagramView = itemView.findViewById(R.id.tonicChordViewDiagram);
            progressBar = itemView.findViewById(R.id.progressBar);
            formulaView = itemView.findViewById(R.id.formulaView);

            formulaView.smallText = true;

            diagramView.hasHeaderRow = true;
            diagramView.filledMarkers = true;

            // Dot colour follows the theme setting as it is when the holder is created, so holders
            // made earlier keep their colour after the setting changes.
            if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
                diagramView.dotFillColor = ContextCompat.getColor(view.getContext(), R.color.dirtyWhite);
            } else {
                diagramView.dotFillColor = ContextCompat.getColor(view.getContext(), R.color.dirtyBlack);
            }

            diagramView.overrideColor = ContextCompat.getColor(view.getContext(),R.color.dirtyWhite);

            // With the root-only preference on, only root dots are coloured; otherwise all dots
            // are.
            diagramView.dotColorMode = (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot)
                    ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL);
            diagramView.touchEnabled = false;
        }

        public void setChord(CMTonicChord chord) {
            // The first bind always starts a search because no chord is stored yet.
            if (this.chord == null || !chord.equals(this.chord)) {
                this.chord = chord;
                fingering = null;
                // Cancels the previous chord's search, but only if its onStarted has already
                // reported a request id.
                if (fingerer != null && fingererRequestId != null) {
                    fingerer.cancel(fingererRequestId);
                }

                // Uses the tuning current at bind time and default fingerer parameters.
                fingerer = new FingeringController(chord,Settings.SharedInstance.getCurrentTuning(),new CMTonicChordFingererParameters(),null);
                fingerer.start(new FingeringController.FingeringListener() {
                    @Override
                    public void onStarted(UUID requestId) {
                        fingererRequestId = requestId;
                        // The spinner stays visible and the diagram hidden until onFinished runs.
                        progressBar.setVisibility(View.VISIBLE);
                        diagramView.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onProgress(UUID requestId, CMTonicChordFingering fingering, int limit, float remaining) {

                    }

                    @Override
                    public void onFinished(UUID requestId, ArrayList<CMTonicChordFingering> fingerings, CMTonicChord chord, CMTuning tuning, CMTonicChordFingererParameters parameteres, CMTonicChordFingererLocalParameters localParameters) {
                        if (fingerings.size() > 0) {
                            // Only the first fingering in the result list is used.
                            fingering = fingerings.get(0);
                            fingererRequestId = null;
                            diagramView.setTonicChordFingering(fingering);
                            diagramView.requestLayout();
                            progressBar.setVisibility(View.INVISIBLE);
                            diagramView.setVisibility(View.VISIBLE);
                            // Stored under the position the holder has when the search finishes,
                            // which can differ from the one it had at start if the holder was
                            // rebound meanwhile.
                            ChordCellAdapter.this.fingerings.put(position,fingering);
                        } else {
                            // No fingering found: both the spinner and the diagram stay hidden,
                            // and any stored fingering for this position is dropped.
                            progressBar.setVisibility(View.INVISIBLE);
                            diagramView.setVisibility(View.INVISIBLE);
                            if (position >= 0) {
                                ChordCellAdapter.this.fingerings.remove(position);
                            }
                        }
                    }
                });
            }

        }
    }
}
