/*
 * Holds a chord row made of a title and a ChordView, binding both in the constructor and exposing
 * them through getters for an adapter to fill.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.views.ChordView;
import me.grantland.widget.AutofitHelper;
import com.veltalin.chordfree.R;

public class TonicChordViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.chordView)
    ChordView chordView;

    public TonicChordViewHolder(View itemView) {
        super(itemView);

        // After this call both fields point at views inside itemView, so the getters never return
        // an unbound field.
        ButterKnife.bind(this, itemView);

        // Auto-fitting of the title text is turned on only when both the tablet and landscape
        // boolean resources are true for the current configuration.
        if (itemView.getContext().getResources().getBoolean(R.bool.is_tablet) && itemView.getContext().getResources().getBoolean(R.bool.is_landscape)) {
            AutofitHelper.create(titleTextView);
        }
    }

    public TextView getTitleTextView(){
        return titleTextView;
    }

    public ChordView getChordView(){
        return chordView;
    }
}
