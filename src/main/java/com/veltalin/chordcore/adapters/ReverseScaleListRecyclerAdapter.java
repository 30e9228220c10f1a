/*
 * Shows scored scales in a RecyclerView, optionally split into titled groups. The constructors
 * turn the input into a flat list of ListItem rows: either scale rows only, or a header row
 * followed by the scales of each non-empty group. getItemViewType reports -1 for headers and 0 for
 * scales. onCreateViewHolder and onBindViewHolder use the same two codes to choose the layout and
 * then fill in the title or a scale's percentage, name, note detail and harmonization badge.
 * scaleAt exposes the scale behind a row.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.Locale;

public class ReverseScaleListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled by a constructor; each entry is either a header row or a scale row.
     */
    ArrayList<ListItem> items = new ArrayList<>();

    /**
     * Flat form: one scale row per input scale, in input order, with no headers.
     */
    public ReverseScaleListRecyclerAdapter(ArrayList<CMTonicScale> scales) {
        ArrayList<ListItem> newItems = new ArrayList<>();
        for (CMTonicScale scale : scales) {
            ListItem i = new ListItem();
            i.scale = scale;
            newItems.add(i);
        }

        items = newItems;
    }

    /**
     * Grouped form: the outer index picks the title, so group 0 is special selection, 1 strongly
     * harmonized, 2 complete scales and 3 partial or weakly harmonized. A group past index 3 gets
     * a header with an empty title.
     */
    public ReverseScaleListRecyclerAdapter(ArrayList<ArrayList<CMTonicScale>> groupedScales, Context context) {
        ArrayList<ListItem> newItems = new ArrayList<>();

        for (int i = 0; i < groupedScales.size(); i++) {
            ArrayList<CMTonicScale> scales = groupedScales.get(i);

            // Skipping empty groups means a header is added only when at least one scale row
            // follows it.
            if (scales.size() != 0) {
                // Calculate group title
                String title = "";
                switch (i) {
                    case 0:
                        title = context.getString(R.string.harmonized_scale_group_title__special_selection);
                        break;
                    case 1:
                        title = context.getString(R.string.harmonized_scale_group_title__strongly_harmonized);
                        break;
                    case 2:
                        title = context.getString(R.string.harmonized_scale_group_title__complete_scales);
                        break;
                    case 3:
                        title = context.getString(R.string.harmonized_scale_group_title__partial_or_weakly_harmonized);
                        break;
                }

                // Add group to items
                ListItem headerItem = new ListItem();
                headerItem.isHeader = true;
                headerItem.headerText = title;
                newItems.add(headerItem);

                for (CMTonicScale scale : scales) {
                    ListItem fi = new ListItem();
                    fi.scale = scale;
                    newItems.add(fi);
                }
            }


        }

        items = newItems;
    }

    /**
     * Returns null for header rows, whose ListItem has no scale.
     */
    public CMTonicScale scaleAt(int position) {
        return items.get(position).scale;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any code other than -1 or 0 would get no holder from onCreateViewHolder.
        return items.get(position).isHeader ? -1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        ListItem item = items.get(position);

        // The row's type decides the cast, matching the holder onCreateViewHolder built for that
        // same code.
        if (type == -1) {
            TitleViewHolder titleHolder = (TitleViewHolder)holder;
            titleHolder.getTitleView().setText(item.headerText);
        }

        if (type == 0) {
            ScaleEntryViewHolder scaleHolder = (ScaleEntryViewHolder)holder;
            CMTonicScale scale = item.scale;

            // A scale row whose scale is null leaves the recycled holder showing its previous
            // content.
            if (scale != null) {
                // Truncates the score to a whole percent, so 0.874 shows as 87%; Locale.US keeps
                // the formatting independent of the device locale.
                scaleHolder.percentView.setText(String.format(Locale.US, "%d%%", (int)(scale.score * 100)));
                scaleHolder.scaleNameTextView.setText(scale.getName());
                scaleHolder.scaleDetailTextView.setText(scale.getDetailOfNotes());

                // A null array hides the harmonization badge; a non-null one shows it, labelled
                // from its first entry.
                if (scale.harmonizedIntervals != null) {
                    if (scale.harmonizedIntervals.length > 0) {
                        // A first entry of 4 selects the 5th abbreviation, 3 the 4th, and any
                        // other value the 3rd.
                        switch (scale.harmonizedIntervals[0]) {
                            case 4:
                                scaleHolder.harmonizationIntervalTextView.setText(R.string.interval_abbr_5th);
                                break;
                            case 3:
                                scaleHolder.harmonizationIntervalTextView.setText(R.string.interval_abbr_4th);
                                break;
                            default:
                                scaleHolder.harmonizationIntervalTextView.setText(R.string.interval_abbr_3rd);
                                break;
                        }
                    }
                    else {
                        // An empty array still shows the badge, but with no interval text.
                        scaleHolder.harmonizationIntervalTextView.setText(null);
                    }
                    scaleHolder.harmonizationIconLayout.setVisibility(View.VISIBLE);
                }
                else {
                    scaleHolder.harmonizationIconLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == -1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_holder, parent, false);
            viewHolder = new TitleViewHolder(rootView);
        }
        else if (viewType == 0) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_scale_with_percent_and_harmonization, parent, false);

            // The cast works because inflating against parent gives the root RecyclerView layout
            // params; 8 dp margins above and below space out the scale cells.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            lp.setMargins(0, (int)MenuIconTinter.dpToPx(8, parent.getContext()), 0, (int)MenuIconTinter.dpToPx(8, parent.getContext()));
            rootView.setLayoutParams(lp);

            viewHolder = new ScaleEntryViewHolder(rootView);
        }

        // Null is returned for view types other than -1 and 0.
        return viewHolder;
    }

    /**
     * A header row sets isHeader and headerText; a scale row sets only scale.
     */
    class ListItem {
        @Nullable CMTonicScale scale;
        @Nullable String headerText;
        boolean isHeader;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            // No selection on user interaction
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Looked up once here and reused on every bind through getTitleView.
            titleView = (TextView)itemView.findViewById(R.id.titleTextView);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    class ScaleEntryViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.reverseSearchPercentTextView)
        TextView percentView;
        @Bind(R.id.reverseSearchScaleNameTextView)
        TextView scaleNameTextView;
        @Bind(R.id.reverseSearchScaleDetailTextView)
        TextView scaleDetailTextView;
        @Bind(R.id.reverseScaleDisclosureButton)
        ImageButton reverseScalesDisclosureButton;
        @Bind(R.id.harmonizationIconLayout)
        View harmonizationIconLayout;
        @Bind(R.id.harmonizationIntervalTextView)
        TextView harmonizationIntervalTextView;

        ScaleEntryViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The disclosure button from the cell layout is always hidden in this list.
            reverseScalesDisclosureButton.setVisibility(View.GONE);
        }
    }
}
