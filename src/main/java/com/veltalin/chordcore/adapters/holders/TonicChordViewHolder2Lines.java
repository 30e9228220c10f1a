/*
 * Holds a two-line text row, binding a title TextView and a detail TextView in the constructor and
 * handing them out through getters so an adapter can set each line's text.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordViewHolder2Lines extends RecyclerView.ViewHolder {
    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.detailTextView)
    TextView detailTextView;

    public TonicChordViewHolder2Lines(View itemView) {
        super(itemView);

        // Binding here means every built holder already has both views set.
        ButterKnife.bind(this, itemView);
    }

    public TextView getTitleTextView(){
        return titleTextView;
    }


    public TextView getDetailTextView(){
        return detailTextView;
    }
}
