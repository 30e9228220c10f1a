/*
 * Shows chord fingerings as a strip of diagram cells with an empty spacer view at each end, so the
 * list always has fingerings.size() + 2 rows. Each diagram cell gets the RecyclerView's inner
 * height (height minus top and bottom padding) as its height, and mapPosition scales that height
 * by scaleFactor to get its width. Each spacer is half the RecyclerView width minus half a cell
 * width, so the first and last diagrams can sit centred. onCreateViewHolder captures the
 * RecyclerView and the spacer views, and binding reads those fields, so a holder must be created
 * before it is bound.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.adapters.holders.BaseChordViewHolder;
import com.veltalin.chordcore.adapters.holders.TonicChordFingeringViewHolder;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordFingeringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RowToIndexMapper {

    /**
     * Row 0 is the leading spacer, the last row is the trailing spacer, and rows in between show
     * fingerings.get(position - 1).
     */
    final int LEADING_VIEW_TYPE = 0;
    final int TRAILING_VIEW_TYPE = 2;
    public Context context;
    public ArrayList<CMTonicChordFingering> fingerings;
    final int ITEM_VIEW_TYPE = 1;

    /**
     * A factor of 1 makes each diagram cell as wide as it is tall.
     */
    float scaleFactor = 1;
    NoteNameDirection noteNameDirection;

    /**
     * Turns an inner height into a cell width, truncated to int; for example 300 px with factor 1
     * gives 300.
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
     * The fingerings list starts empty and is public, so callers fill it directly.
     */
    public ChordFingeringAdapter(Context context, NoteNameDirection noteNameDirection) {
        super();
        this.context = ChordApplication.getAppContext();
        this.fingerings = new ArrayList<>();
        this.context = context;
        this.noteNameDirection = noteNameDirection;
    }

    /**
     * The two extra rows are the spacers, so an empty list still produces two rows.
     */
    @Override
    public int getItemCount() {
        return fingerings.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position; // use position as view id
    }

    @Override
    public int getItemViewType(int position) {
        // For example, three fingerings give five rows: 0 is leading, 4 is trailing, and 1 to 3
        // are diagrams.
        if (position == 0) return LEADING_VIEW_TYPE;
        if (position == getItemCount()-1) return TRAILING_VIEW_TYPE;
        else return ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case LEADING_VIEW_TYPE: {
                // Example: width 1000, height 320, padding 10 top and 10 bottom gives an inner
                // height of 300, a cell width of 300 and a spacer width of 500 - 150 = 350; the
                // height of -1 is MATCH_PARENT.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2 - mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                leadingSpacer.setLayoutParams(layoutParams);
                break;
            }

            case TRAILING_VIEW_TYPE: {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2 - mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,-1);
                trailingSpacer.setLayoutParams(layoutParams);
                break;
            }

            case ITEM_VIEW_TYPE: {
                // Read before the new fingering is set, so the old and new fret counts can be
                // compared.
                int oldRequiredNumberOfFrets = ((TonicChordFingeringViewHolder)holder).diagram.getRequiredNumberOfFrets();
                CMTonicChordFingering fingering = fingerings.get(position-1);
                ((TonicChordFingeringViewHolder)holder).diagram.setTonicChordFingering(fingering);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((TonicChordFingeringViewHolder) holder).itemView.getLayoutParams();
                // Layout params can be null before the view is attached; the cell then keeps its
                // inflated size.
                if(layoutParams!=null) {
                    layoutParams.width = mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom());
                    layoutParams.height = recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom();
                    ((TonicChordFingeringViewHolder) holder).itemView.setLayoutParams(layoutParams);
                }
                // Forces a new measure of the diagram only when the fret count changes, and never
                // when the old count is -1.
                if (fingering.getFingererParameters().pNumberOfFrets != oldRequiredNumberOfFrets && oldRequiredNumberOfFrets != -1) {
                    ((TonicChordFingeringViewHolder)holder).diagram.requestLayout();
                }

                break;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Stores the parent so that binding can read its size and padding.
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
                // The spacer fields keep the most recently created spacer of each kind, and
                // binding resizes that instance.
                leadingSpacer = new View(context);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2-mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,ViewGroup.LayoutParams.MATCH_PARENT);
                leadingSpacer.setLayoutParams(layoutParams);

                viewHolder = new BaseChordViewHolder(leadingSpacer);

                break;
            }
            case TRAILING_VIEW_TYPE: {
                trailingSpacer = new View(context);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerView.getWidth()/2-mapPosition(recyclerView.getHeight()-recyclerView.getPaddingTop()-recyclerView.getPaddingBottom())/2,ViewGroup.LayoutParams.MATCH_PARENT);
                trailingSpacer.setLayoutParams(layoutParams);

                viewHolder = new BaseChordViewHolder(trailingSpacer);

                break;
            }

            case ITEM_VIEW_TYPE: {
                // The note-name direction is applied once when the cell is created, not on each
                // bind.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chord_fingering, parent, false);
                viewHolder = new TonicChordFingeringViewHolder(v);
                ((TonicChordFingeringViewHolder)viewHolder).diagram.setNoteNameDirection(noteNameDirection);
            }
        }

        return viewHolder;
    }

}
