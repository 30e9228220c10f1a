/*
 * Shows scale fingerings as a strip of diagram cells with an empty spacer view at each end, so the
 * list always has scales.size() + 2 rows. Each diagram cell gets the RecyclerView's inner height
 * (height minus vertical padding) as its height, and mapPosition scales that by scaleFactor to get
 * its width. Each spacer is half the RecyclerView width minus half a cell width, so the outer
 * diagrams can sit centred. The RecyclerView and spacer references are captured in
 * onCreateViewHolder and read during binding, so creation must come first.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.adapters.holders.BaseChordViewHolder;
import com.veltalin.chordcore.adapters.holders.TonicScaleFingeringViewHolder;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ScaleFingeringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RowToIndexMapper {

    /**
     * Row 0 is the leading spacer, the last row is the trailing spacer, and rows in between show
     * scales.get(position - 1).
     */
    final int LEADING_VIEW_TYPE = 0;
    final int TRAILING_VIEW_TYPE = 2;
    final int ITEM_VIEW_TYPE = 1;
    public Context context;
    public ArrayList<CMTonicScaleFingering> scales;

    /**
     * A factor of 3 makes each scale cell three times as wide as it is tall.
     */
    float scaleFactor = 3;

    NoteNameDirection noteNameDirection;

    /**
     * Example: an inner height of 300 px gives a cell width of 900.
     */
    @Override
    public int mapPosition(int position) {
        return (int)(scaleFactor * position);
    }

    RecyclerView recyclerView;

    View leadingSpacer;
    View trailingSpacer;
    View.OnLayoutChangeListener layoutChangeListener;

    /**
     * The scales list starts empty and is public, so callers fill it directly.
     */
    public ScaleFingeringAdapter(Context context, NoteNameDirection noteNameDirection) {
        super();
        this.context = ChordApplication.getAppContext();
        this.scales = new ArrayList<>();
        this.context = context;
        this.noteNameDirection = noteNameDirection;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the spacers, so an empty list still yields two rows.
        return scales.size()+2;
    }

    @Override
    public long getItemId(int position) {
        return position; // use position as view id
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return LEADING_VIEW_TYPE;
        // For example, two scales give four rows: 0 is leading, 3 is trailing, and 1 and 2 are
        // diagrams.
        if (position == getItemCount()-1) return TRAILING_VIEW_TYPE;
        else return ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case TRAILING_VIEW_TYPE: {
                // Example: width 1000 and inner height 300 give a cell width of 900 and a spacer
                // width of 500 - 450 = 50; the height of -1 is MATCH_PARENT.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2 - mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                trailingSpacer.setLayoutParams(layoutParams);
                break;
            }
            case LEADING_VIEW_TYPE: {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2 - mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                leadingSpacer.setLayoutParams(layoutParams);
                break;
            }

            case ITEM_VIEW_TYPE: {

                CMTonicScaleFingering item = scales.get(position - 1);
                // Read before the new scale is set, so the fret counts before and after can be
                // compared.
                int oldRequiredNumberOfFrets = ((TonicScaleFingeringViewHolder) holder).diagram.getRequiredNumberOfFrets();
                ((TonicScaleFingeringViewHolder) holder).diagram.setTonicScaleFingering(item);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((TonicScaleFingeringViewHolder) holder).itemView.getLayoutParams();
                // Layout params can be null before the view is attached; the inflated size is then
                // kept.
                if(layoutParams!=null) {
                    layoutParams.width = mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom());
                    layoutParams.height = recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom();
                    ((TonicScaleFingeringViewHolder) holder).itemView.setLayoutParams(layoutParams);
                }
                // Forces a new measure only when the scale's fret count differs from the diagram's
                // previous count and that count is not -1.
                if (item.getNumberOfFrets() != oldRequiredNumberOfFrets && oldRequiredNumberOfFrets != -1) {
                    ((TonicScaleFingeringViewHolder)holder).diagram.requestLayout();
                }
                break;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Stores the parent so binding can read its size and padding.
        recyclerView = (RecyclerView)parent;

        if (this.layoutChangeListener != null) {
            this.layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = bottom - top;
                    int width = (right- left)/2 - mapPosition(height-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2;
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width,height);
                    if (leadingSpacer!=null) {
                        leadingSpacer.setLayoutParams(layoutParams);
                    }
                    if (trailingSpacer!=null) {
                        trailingSpacer.setLayoutParams(layoutParams);
                    }
                }
            };
            recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        }

        switch (viewType) {
            case LEADING_VIEW_TYPE: {

                // Remembers the latest leading spacer so binding can resize it.
                leadingSpacer = new View(context);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2-mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                leadingSpacer.setLayoutParams(layoutParams);

                viewHolder = new BaseChordViewHolder(leadingSpacer);

                break;
            }
            case TRAILING_VIEW_TYPE: {
                trailingSpacer = new View(context);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2-mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                trailingSpacer.setLayoutParams(layoutParams);

                viewHolder = new BaseChordViewHolder(trailingSpacer);

                break;
            }
            case ITEM_VIEW_TYPE: {
                // Uses the same cell layout as chord fingerings; the note-name direction is set
                // once at creation.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chord_fingering, parent, false);
                viewHolder = new TonicScaleFingeringViewHolder(v);
                ((TonicScaleFingeringViewHolder)viewHolder).diagram.setNoteNameDirection(noteNameDirection);
            }
        }
        return viewHolder;
    }

}
