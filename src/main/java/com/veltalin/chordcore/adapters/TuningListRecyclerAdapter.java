/*
 * Shows tunings grouped under instrument header rows, with an optional name filter. The
 * constructor starts a background task that loads the bundled presets; back on the main thread
 * that task reads the user's stored tunings, sets visibleTunings to the stored ones followed by
 * the bundled ones, and applies the current filter, which rebuilds rows and notifies the view, so
 * the list stays empty until then. setFilter narrows visibleTunings into rows, and refresh
 * re-reads the store before filtering again. Rows are drawn as headers, as two-line tuning cells,
 * or as three-line cells for tunings with a capo, with custom and favorite icons.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.holders.HeaderViewHolder;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.Instrument;
import com.veltalin.chordcore.model.musical.tunings.TuningPresets;
import com.veltalin.chordcore.util.TextHighlighter;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class TuningListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Current flattened rows, headers included; setFilter rebuilds the whole list.
     */
    ArrayList<TuningRow> rows = new ArrayList<>();
    /**
     * Presets from the load task; empty until it completes.
     */
    ArrayList<CMTuning> bundledTunings = new ArrayList<>();
    ArrayList<CMTuning> storedTunings = new ArrayList<>();
    /**
     * Stored tunings followed by bundled ones; every filter searches this list.
     */
    ArrayList<CMTuning> visibleTunings = new ArrayList<>();
    /**
     * Last filter text, reapplied after loading and on refresh; a non-empty value also turns on
     * highlighting in titles.
     */
    String filterText = "";

    public TuningListRecyclerAdapter(Context context) {
        this.context = context;
        new TuningLoadTask(this).execute();
    }

    /**
     * Header rows carry no tuning, so they return the standard guitar tuning; a position outside
     * rows throws.
     */
    public CMTuning getTuning(int x) {
        TuningRow r = this.rows.get(x);
        if (r.tuning != null) {
            return r.tuning;
        }
        return CMTuning.StandardGuitarTuning();
    }

    /**
     * A row with a null tuning is the header for its instrument; stringCount is copied from the
     * tuning in both kinds of row.
     */
    class TuningRow {
        CMTuning tuning;
        Instrument instrument;
        boolean isHeader = false;
        int stringCount = 0;
    }

    /**
     * Passing null builds from the stored tunings, then the bundled ones. A header is added
     * whenever a tuning's instrument differs from the previous one, so grouping depends on input
     * order: instruments I1, I1, I2, I1 give [I1 header, t1, t2, I2 header, t3, I1 header, t4].
     */
    ArrayList<TuningRow> buildRows(ArrayList<CMTuning> tunings) {
        if (tunings == null) {
            tunings = new ArrayList<>(this.storedTunings);
            tunings.addAll(this.bundledTunings);
        }

        ArrayList<TuningRow> rs = new ArrayList<>();

        Instrument currentInstrument = null;
        for (CMTuning tuning : tunings) {
            if (currentInstrument == null || currentInstrument != tuning.getInstrument()) {
                TuningRow row = new TuningRow();
                row.instrument = tuning.getInstrument();
                row.stringCount = tuning.getNumberOfStrings();
                rs.add(row);

                currentInstrument = tuning.getInstrument();
            }

            TuningRow row = new TuningRow();
            row.tuning = tuning;
            row.stringCount = tuning.getNumberOfStrings();

            rs.add(row);

        }

        return rs;
    }

    /**
     * doInBackground runs the preset load off the main thread; onPostExecute then runs on the main
     * thread, where the store read and the row rebuild happen.
     */
    private class TuningLoadTask extends AsyncTask<Void, Void, ArrayList<CMTuning>> {
        private TuningListRecyclerAdapter owner;

        TuningLoadTask(TuningListRecyclerAdapter owner) {
            this.owner = owner;
        }

        protected ArrayList<CMTuning> loadTunings(Void... voidArr) {
            return TuningPresets.getPresets();
        }

        protected void onTuningsLoaded(ArrayList<CMTuning> result) {
            // The bundled tunings must be set before loadStoredTunings, which appends them to
            // visibleTunings.
            this.owner.bundledTunings = result;
            TuningListRecyclerAdapter.this.loadStoredTunings();
            TuningListRecyclerAdapter.this.setFilter(TuningListRecyclerAdapter.this.filterText);
        }

        @Override
        protected ArrayList<CMTuning> doInBackground(Void... params) {
            return loadTunings(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CMTuning> result) {
            onTuningsLoaded(result);
        }
    }

    /**
     * Call after the stored tunings change; the current filter is kept.
     */
    public void refresh() {
        this.loadStoredTunings();
        this.setFilter(filterText);
    }

    public void setFilter(String newFilterText) {
        this.filterText = newFilterText;

        ArrayList<CMTuning> filteredTunings = new ArrayList<>();

        // A null or empty filter shows visibleTunings unfiltered, using that same list rather than
        // a copy; otherwise tunings keep their order and stay when
        // ChordUtils.containsIgnoreAccents accepts the name for the text.
        if (newFilterText != null && newFilterText.length() > 0) {
            for (CMTuning tuning : visibleTunings) {
                if (ChordUtils.containsIgnoreAccents(tuning.getName(), newFilterText)) {
                    filteredTunings.add(tuning);
                }
            }
        } else {
            filteredTunings = visibleTunings;
        }

        this.rows = buildRows(filteredTunings);
        this.notifyDataSetChanged();
    }

    void loadStoredTunings() {
        // Reads the tunings stored under the custom collection key, newest first by the DATE_DESC
        // sort.
        ArrayList<CMTuning> tunings = Store.sharedInstance(this.context).objectsForTagWithID(CollectionRecord.customKey(), CMTuning.class, Store.SortType.DATE_DESC, -1);
        ArrayList<CMTuning> localTunings = new ArrayList<>();
        Instrument[] arr = Instrument.values();
        // Regroups by Instrument declaration order and keeps date order within each instrument, so
        // buildRows makes one header per instrument: with I1 declared before I2, [I2 a, I1 b, I2
        // c] becomes [I1 b, I2 a, I2 c].
        for (Instrument instrument : arr) {
            for (CMTuning tuning : tunings) {
                if (tuning.getInstrument() == instrument) {
                    localTunings.add(tuning);
                }
            }
        }
        // If some tuning matched no Instrument value, the regrouped list is shorter, and the
        // store's order is kept so no tuning is dropped.
        if (localTunings.size() == tunings.size()) {
            this.storedTunings = localTunings;
        } else {
            this.storedTunings = tunings;
        }

        // Copied so that appending the bundled tunings leaves storedTunings unchanged.
        this.visibleTunings = new ArrayList<>(this.storedTunings);
        this.visibleTunings.addAll(this.bundledTunings);
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    // -1: instrument header, 1: tuning with a capo, 0: other tunings
    @Override
    public int getItemViewType(int position) {
        TuningRow row = this.rows.get(position);
        if (row.tuning == null) {
            return -1;
        } else {
            if (row.tuning.hasCapo()) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Get element from your dataset at this position
        int viewType = this.getItemViewType(position);
        TuningRow row = this.rows.get(position);

        switch (viewType) {
            case -1: { // A header
                HeaderViewHolder holder = (HeaderViewHolder) baseHolder;
                // isHeader selects the custom tunings title; otherwise the instrument's enum
                // constant name is shown as is.
                if (row.isHeader) {
                    holder.getTextView().setText(R.string.custom_tunings);
                } else {
                    holder.getTextView().setText(row.instrument.name());
                }
                break;
            }
            case 0: {
                CMTuning tuning = row.tuning;

                // Both icons are set or hidden on every bind because holders are reused and would
                // otherwise keep the previous row's icon; INVISIBLE keeps their space in the
                // layout.
                if (tuning.isCustom) {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView2().setImageDrawable(ContextCompat.getDrawable(baseHolder.itemView.getContext(), R.drawable.ic_custom_24dp));
                    tuningHolder.getAccessoryView2().setVisibility(View.VISIBLE);
                } else {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView2().setVisibility(View.INVISIBLE);
                }

                // The favorite state is asked of the Store on each bind rather than kept in the
                // row.
                if (Store.sharedInstance(baseHolder.itemView.getContext()).isFavorite(tuning)) {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView().setImageDrawable(ContextCompat.getDrawable(baseHolder.itemView.getContext(), R.drawable.ic_favorite_black_24dp));
                    tuningHolder.getAccessoryView().setVisibility(View.VISIBLE);
                } else {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView().setVisibility(View.INVISIBLE);
                }

                // Without a filter the plain name is set, so a highlight from an earlier filter
                // does not stay on a reused view.
                if (this.filterText == null || this.filterText.length() == 0) {
                    ((TuningViewHolder) baseHolder).getTitleView().setText(row.tuning.getName());
                } else {
                    String txt = row.tuning.getName();
                    ((TuningViewHolder) baseHolder).getTitleView().setText(TextHighlighter.highlight(txt, this.filterText, ContextCompat.getColor(baseHolder.itemView.getContext(), R.color.blueLed)));
                }

                ((TuningViewHolder) baseHolder).getDetailView().setText(ChordUtils.toSpanned(row.tuning.getDetailWithOctaves()));

                break;
            }
            // Same as type 0, plus the capo description on the third line, which only the
            // three-line layout offers.
            case 1: {
                CMTuning tuning = row.tuning;

                if (tuning.isCustom) {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView2().setImageDrawable(ContextCompat.getDrawable(baseHolder.itemView.getContext(), R.drawable.ic_custom_24dp));
                    tuningHolder.getAccessoryView2().setVisibility(View.VISIBLE);
                } else {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView2().setVisibility(View.INVISIBLE);
                }

                if (Store.sharedInstance(baseHolder.itemView.getContext()).isFavorite(tuning)) {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView().setImageDrawable(ContextCompat.getDrawable(baseHolder.itemView.getContext(), R.drawable.ic_favorite_black_24dp));
                    tuningHolder.getAccessoryView().setVisibility(View.VISIBLE);
                } else {
                    TuningViewHolder tuningHolder = (TuningViewHolder) baseHolder;
                    tuningHolder.getAccessoryView().setVisibility(View.INVISIBLE);
                }

                if (this.filterText == null || this.filterText.length() == 0) {
                    ((TuningViewHolder) baseHolder).getTitleView().setText(row.tuning.getName());
                } else {
                    String txt = row.tuning.getName();
                    ((TuningViewHolder) baseHolder).getTitleView().setText(TextHighlighter.highlight(txt, this.filterText, ContextCompat.getColor(baseHolder.itemView.getContext(), R.color.blueLed)));
                }

                ((TuningViewHolder) baseHolder).getDetailView().setText(ChordUtils.toSpanned(row.tuning.getDetailWithOctaves()));
                ((TuningViewHolder) baseHolder).getSubDetailView().setText(ChordUtils.toSpanned(row.tuning.getLocalizedCapoDescription()));
                break;
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        RecyclerView.ViewHolder holder = null;
        View view;
        // Both tuning types share TuningViewHolder; type 1 inflates the three-line cell, whose
        // sub-detail line receives the capo description.
        switch (viewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_2_text, parent, false);
                holder = new TuningViewHolder(view);
                break;
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_3_text, parent, false);
                holder = new TuningViewHolder(view);
                break;
            }
            case -1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_header_holder, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
        }
        return holder;

    }

    public static class TuningViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.titleTextView) TextView titleTextView;
        @Bind(R.id.detailTextView) TextView detailTextView;
        /**
         * Found with findViewById instead of a required binding, so a layout without this id
         * leaves it null rather than failing; only view type 1 writes to it.
         */
        private TextView subDetailTextView;
        @Bind(R.id.accessoryImageView) ImageView accessoryImageView;
        @Bind(R.id.accessoryImageView2) ImageView accessoryImageView2;

        public TuningViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            subDetailTextView = (TextView) itemView.findViewById(R.id.subDetailTextView);
        }

        public TextView getTitleView() {
            return this.titleTextView;
        }

        public TextView getDetailView() {
            return this.detailTextView;
        }

        public TextView getSubDetailView() {
            return this.subDetailTextView;
        }

        public ImageView getAccessoryView() {
            return this.accessoryImageView;
        }

        public ImageView getAccessoryView2() {
            return this.accessoryImageView2;
        }

    }

}
