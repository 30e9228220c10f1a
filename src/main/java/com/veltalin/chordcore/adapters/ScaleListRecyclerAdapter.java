/*
 * Lists the standard scale library, grouped by category and filtered by name, as scales on the
 * current rootNote. The constructor starts a LoadScalesTask that fetches the groups from
 * ScaleLibrary off the main thread. When it finishes, the groups are stored and applyFilter
 * rebuilds rows from them with the current filter text and notifies the view. Binding turns each
 * stored CMScale into a CMTonicScale on rootNote, marks favourites via Store and highlights the
 * filter text in the title. Until loading completes, rows is empty and the list shows nothing.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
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
import com.veltalin.chordcore.util.TextHighlighter;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.model.musical.scales.ScaleLibrary;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ScaleListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at bind time and in scaleAt, so each row reflects whatever note this holds at that
     * moment.
     */
    public Note rootNote = Note.C;
    /**
     * Empty until the load task replaces it; applyFilter rebuilds nothing while it is null or
     * empty.
     */
    private ArrayList<ArrayList<CMScale>> scaleGroups = new ArrayList<>();
    private ArrayList<CMTonicScale> tonicScales = null;
    /**
     * Kept so text entered before loading finishes is applied afterwards, and so binding knows
     * what to highlight.
     */
    private String filterText = "";
    private Context context;

    public ScaleListRecyclerAdapter(Context context) {
        this.context = context;
        (new LoadScalesTask()).execute();
    }

    // Row that backs the list adapter
    private class ScaleRow {
        CMScale scale;
        String groupTitle = "";
        boolean isHeader = false;

        /**
         * For header and scale rows alike, the position of the group's header row within rows.
         */
        int groupIndex = 0;
    }

    @Nullable
    public CMTonicScale scaleAt(int position) {
        // Null for header rows; scale rows get a new CMTonicScale on the current rootNote, so each
        // call returns a fresh object.
        CMTonicScale tonicScale = null;

        if (rows.get(position).isHeader) {
            tonicScale = null;
        }
        else {
            CMScale scale = rows.get(position).scale;

            if (scale != null) {
                tonicScale = new CMTonicScale(scale, rootNote);
            }
        }

        return tonicScale;
    }

    /**
     * Rebuilt wholesale by applyFilter; adapter positions index into this list.
     */
    private ArrayList<ScaleRow> rows = new ArrayList<>();

    // Allow user to filter scale names
    public void applyFilter(String s) {
        // Stored even when the groups are not loaded yet, so the load task can apply it later.
        filterText = s;

        if (scaleGroups != null && scaleGroups.size() != 0) {

            ArrayList<ScaleRow> newRows = new ArrayList<>();
            int index = 0;
            for (ArrayList<CMScale> scaleList : scaleGroups) {
                // A header is added lazily before a group's first matching scale, so a group with
                // no match gets no header; its title is that scale's category name.
                boolean needHeader = true;
                for (CMScale scale : scaleList) {
                    if (scale.namesDoesContainText(s)) {
                        if (needHeader) {
                            ScaleRow scaleRow = new ScaleRow();
                            scaleRow.groupTitle = scale.getCategory().name();
                            scaleRow.isHeader = true;
                            // Example: groups with two and one matches give header 0, rows 1 and 2
                            // with groupIndex 0, then header 3 and row 4 with groupIndex 3.
                            index = newRows.size();
                            scaleRow.groupIndex = index;
                            newRows.add(scaleRow);

                            needHeader = false;
                        }

                        ScaleRow scaleRow = new ScaleRow();
                        scaleRow.scale = scale;
                        scaleRow.groupIndex = index;
                        newRows.add(scaleRow);
                    }
                }
            }

            // Swapped in one step, followed by a full data-set change, since rows may appear or
            // vanish anywhere.
            rows = newRows;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks headers and 0 scales, matching the cases in onCreateViewHolder.
        return rows.get(position).isHeader ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScaleRow row = rows.get(position);
        View v = holder.itemView;

        if (row.isHeader) {
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            headerHolder.getTitleView().setText(row.groupTitle);
        }
        else {
            TonicScaleViewHolder textViewHolder = (TonicScaleViewHolder)holder;

            // Set appropriate accessory image
            CMTonicScale tonicScale = new CMTonicScale(row.scale, rootNote);

            // Favourite status comes from computing the scale's fingering with FingeringManager
            // and asking Store; non-favourites get INVISIBLE, which keeps the icon's space.
            if (Store.sharedInstance(textViewHolder.itemView.getContext()).isFavorite(new FingeringManager(tonicScale, null, null).calculate())) {
                textViewHolder.getAccessoryImageView().setImageDrawable(ContextCompat.getDrawable(textViewHolder.itemView.getContext(), R.drawable.ic_favorite_black_24dp));
                textViewHolder.getAccessoryImageView().setVisibility(View.VISIBLE);
            } else {
                textViewHolder.getAccessoryImageView().setVisibility(View.INVISIBLE);
            }

            // With a filter, the title also lists the scale's other names on this tonic that
            // contain the text, so name N with match M becomes "N (M)", and TextHighlighter marks
            // the filter text in blueLed.
            if ((filterText != null) && (filterText.length() != 0)) {
                String otherNames = tonicScale.getScale().otherTonicScaleNamesContainingText(filterText, tonicScale.tonic, tonicScale.keyRelatedNoteNameDirection());

                String text = tonicScale.getName();

                if (otherNames.length() > 0)
                    text += String.format(" (%s)", otherNames);

                CharSequence highlightedText = TextHighlighter.highlight(text, filterText, ContextCompat.getColor(holder.itemView.getContext(), R.color.blueLed));

                textViewHolder.titleTextView.setText(highlightedText);
            } else {
                textViewHolder.titleTextView.setText(tonicScale.getName());
            }

            textViewHolder.detailTextView.setText(tonicScale.getDetailOfNotes());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types other than 0 and 1.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0: {
                int cellLayout = R.layout.cell_2_text;
                View view = LayoutInflater.from(parent.getContext()).inflate(cellLayout, parent, false);
                vh = new TonicScaleViewHolder(view);
            }
            break;
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_header_holder, parent, false);
                vh = new HeaderViewHolder(v);
            }
        }


        return vh;
    }

    public static class TonicScaleViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.detailTextView)
        TextView detailTextView;
        private TextView subDetailView;
        @Bind(R.id.accessoryImageView)
        ImageView accessoryImageView;
        @Bind(R.id.accessoryImageView2)
        ImageView accessoryImageView2;

        public TonicScaleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Looked up directly because it has no @Bind; findViewById gives null if the layout
            // lacks this id.
            subDetailView = (TextView) itemView.findViewById(R.id.subDetailTextView);
        }

        public ImageView getAccessoryImageView() {
            return accessoryImageView;
        }
    }

    /**
     * doInBackground fetches the groups from ScaleLibrary, and onPostExecute, which AsyncTask runs
     * on the main thread, hands them to onScalesLoaded, so scaleGroups and rows are replaced on
     * the main thread.
     */
    private class LoadScalesTask extends AsyncTask<Void, Void, ArrayList<ArrayList<CMScale>>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<ArrayList<CMScale>> doInBackground(Void... params) {
            return loadScales(params);
        }

        protected ArrayList<ArrayList<CMScale>> loadScales(Void... params) {
            return ScaleLibrary.getStandardScaleGroups();
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<CMScale>> loadedScales) {
            onScalesLoaded(loadedScales);
        }

        protected void onScalesLoaded(ArrayList<ArrayList<CMScale>> loadedScales) {
            // If the result is null or empty, the applyFilter call that follows leaves rows as
            // they were.
            ScaleListRecyclerAdapter.this.scaleGroups = loadedScales;

            // Apply any current search filter
            applyFilter(filterText);
        }
    }
}
