/*
 * Caches the title TextView of a header row, so a RecyclerView adapter can bind text into it.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordfree.R;

/**
 * Holder of a section header row (layout_header_holder); its one TextView goes by two names.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // Looked up once here, so binding a recycled header needs no findViewById; a layout
        // without R.id.titleTextView leaves it null.
        textView = (TextView) itemView.findViewById(R.id.titleTextView);
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTitleView() {
        return textView;
    }
}
