/*
 * Holds a three-line text row with title, detail and sub-detail TextViews that are bound once in
 * the constructor. Getters hand them out so an adapter can set each line's text.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TonicChordViewHolder3Lines extends RecyclerView.ViewHolder {
    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.detailTextView)
    TextView detailTextView;

    @Bind(R.id.subDetailTextView)
    TextView subDetailTextView;

    public TonicChordViewHolder3Lines(View itemView) {
        super(itemView);

        // After this call all three fields point at views inside itemView.
        ButterKnife.bind(this, itemView);
    }

    public TextView getTitleTextView(){
        return titleTextView;
    }


    public TextView getDetailTextView(){
        return detailTextView;
    }

    public TextView getSubDetailTextView(){
        return subDetailTextView;
    }
}
