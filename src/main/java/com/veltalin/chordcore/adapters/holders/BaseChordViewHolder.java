/*
 * Wraps an item view for a RecyclerView row and adds nothing beyond what the base holder class
 * already does.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseChordViewHolder extends RecyclerView.ViewHolder {

    public BaseChordViewHolder(View itemView) {
        super(itemView);
    }
}
