/*
 * Feeds a RecyclerView 98 fixed rows: a blank spacer view at position 0, 96 note cells, and a
 * blank spacer at position 97. Each note cell is as tall as the list's inner height and
 * mapPosition of that height wide. Each spacer is half the list width minus half a cell wide, so a
 * spacer plus half a cell spans half the list. onCreateViewHolder records the parent RecyclerView
 * and both spacers; onBindViewHolder and a layout-change listener, added on the first creation,
 * then resize them from it.
 */
package com.veltalin.chordcore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordfree.R;

public class NoteListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RowToIndexMapper {

    /**
     * View type codes returned by getItemViewType; the switch statements can use them as case
     * labels because they are final ints initialised with constants.
     */
    final int headerType = 0;
    final int noteType = 1;
    final int footerType = 2;
    /**
     * Scale factor from a cell's height to its width; at 1, mapPosition returns its input
     * unchanged, so note cells come out square.
     */
    float ratio = 1;
    /**
     * Scales and then truncates toward zero: with ratio 1.5, an inner height of 181 gives
     * (int)271.5 = 271.
     */
    @Override
    public int mapPosition(int x) {
        return (int)(x * ratio);
    }
    /**
     * Drops the header slot: position 1 gives note index 0 and position 96 gives 95, while the
     * header (0) and footer (97) give -1.
     */
    public int toNoteIndex(int position) {
        return (position == 0) || (position == getItemCount() - 1)? -1 : position - 1;
    }

    /**
     * Set by onCreateViewHolder from its parent; binding and the layout listener read its size and
     * padding, so binding relies on a holder having been created first.
     */
    RecyclerView recyclerView;
    /**
     * The most recently created header and footer spacers; binding and relayout resize these
     * fields directly rather than the holder passed in.
     */
    View topSpacer;
    View bottomSpacer;
    /**
     * Created once and added to recyclerView, so later onCreateViewHolder calls do not stack more
     * listeners.
     */
    View.OnLayoutChangeListener layoutListener;

    /**
     * Replaced by the constructor's argument, which is also the context used to build the spacer
     * views.
     */
    public Context context = ChordApplication.getAppContext();
    NoteNameDirection noteNameStyle;

    public NoteListRecyclerAdapter(Context context, NoteNameDirection noteNameStyle) {
        this.context = context;
        this.noteNameStyle = noteNameStyle;
    }

    @Override
    public int getItemCount() {
        // One header, 96 notes (eight octaves of twelve) and one footer.
        return 98;
    }

    @Override
    public long getItemId(int position) {
        // Each row's position doubles as its id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return headerType;
        else if (position == getItemCount() - 1)
            return footerType;
        else
            return noteType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case headerType: {
                // Example: width 1000, inner height 180 and ratio 1 give 500 - 180/2 = 410 for the
                // spacer width.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((recyclerView.getWidth() / 2) - mapPosition(recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2, RecyclerView.LayoutParams.MATCH_PARENT);
                topSpacer.setLayoutParams(lp);
            }
                break;
            case noteType: {
                // The octave on the next line is the same 0-based index divided by 12, so position
                // 14 gives index 13 and octave 1.
                Note note = Note.getNote(toNoteIndex(position));
                int octave = toNoteIndex(position) / 12;
                // Wraps the octave in HTML-style sub and small tags, which ChordUtils.toSpanned
                // turns into displayable text after the note name; the name is spelled per
                // noteNameStyle.
                String note_octave = note.getName(noteNameStyle) + "<sub><small>" + octave + "</small></sub>";
                ((NoteHolder) holder).textView.setText(ChordUtils.toSpanned(note_octave));

                RecyclerView.LayoutParams viewLayoutParams = (RecyclerView.LayoutParams) ((NoteHolder) holder).itemView.getLayoutParams();

                // Adjusts only when the inflated view already carries params: height becomes the
                // inner height and width mapPosition of it, e.g. 180 by 180 at ratio 1.
                if (viewLayoutParams != null) {
                    viewLayoutParams.width = mapPosition(recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom());
                    viewLayoutParams.height = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();

                    ((NoteHolder) holder).itemView.setLayoutParams(viewLayoutParams);
                }
            }
            break;
            case footerType: {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((recyclerView.getWidth() / 2) - mapPosition(recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2, RecyclerView.LayoutParams.MATCH_PARENT);
                bottomSpacer.setLayoutParams(lp);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The parent given here is the RecyclerView itself; keeping it lets later binds size rows
        // from its current dimensions.
        recyclerView = (RecyclerView)parent;

        // Resize the spacers whenever the list is laid out again
        if (layoutListener == null) {
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The full height including padding becomes the spacers' height, while the
                    // cell width uses the height minus top and bottom padding, matching
                    // onBindViewHolder.
                    int parentHeight = bottom - top;
                    int parentWidth = right - left;

                    int spacerWidth = (parentWidth / 2) - mapPosition(parentHeight - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2;
                    // A spacer stays null until its header or footer holder has been created, so
                    // each is resized only once it exists.
                    if (topSpacer != null) {
                        ViewGroup.LayoutParams lp = topSpacer.getLayoutParams();
                        lp.width = spacerWidth;
                        lp.height = parentHeight;
                        topSpacer.setLayoutParams(lp);
                    }
                    if (bottomSpacer != null) {
                        ViewGroup.LayoutParams lp = bottomSpacer.getLayoutParams();
                        lp.width = spacerWidth;
                        lp.height = parentHeight;
                        bottomSpacer.setLayoutParams(lp);
                    }
                }
            };
            recyclerView.addOnLayoutChangeListener(layoutListener);
        }

        switch (viewType) {
            case noteType: {
                View viewRoot = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_centered_textview, parent, false);
                viewHolder = new NoteHolder(viewRoot);
            }
            break;
            case headerType: {
                // A plain empty View serves as spacer; its height stays MATCH_PARENT until the
                // layout listener sets an explicit value.
                topSpacer = new View(context);

                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((recyclerView.getWidth() / 2) - mapPosition(recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2, RecyclerView.LayoutParams.MATCH_PARENT);

                topSpacer.setLayoutParams(lp);

                viewHolder = new SpacerViewHolder(topSpacer);
            }
            break;
            case footerType: {
                bottomSpacer = new View(context);

                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((recyclerView.getWidth() / 2) - mapPosition(recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2, RecyclerView.LayoutParams.MATCH_PARENT);
                bottomSpacer.setLayoutParams(lp);

                viewHolder = new SpacerViewHolder(bottomSpacer);
            }
        }

        // Stays null for a view type outside the three constants.
        return viewHolder;
    }

    /**
     * ButterKnife.bind fills textView through the matching view binder.
     */
    class NoteHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.textView)
        TextView textView;

        public NoteHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
