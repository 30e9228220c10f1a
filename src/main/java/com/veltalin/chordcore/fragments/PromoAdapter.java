/*
 * Supplies the feature cards of the promotion grid to a RecyclerView. Each cell is inflated from
 * cell_promo_item into a PromoCellHolder, and bound by filling its title and icon from the
 * PromoItem entry at the same position of the items array.
 */
package com.veltalin.chordcore.fragments;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

class PromoAdapter extends RecyclerView.Adapter {


    public PromoAdapter() {
    }

    public PromoCellHolder createCellHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.cell_promo_item, parent, false);
        PromoCellHolder vh = new PromoCellHolder(view);
        return vh;
    }

    /**
     * position indexes PromoItem.items, not values(), so cards follow that array's order; for
     * example, position 3 shows HARMONIZER even though VOICINGS is declared fourth.
     */
    public void bindCellHolder(PromoCellHolder holder, int position) {
        holder.textView.setText(PromoItem.items[position].titleRes);
        // The icon is loaded through the cell's own context, so it resolves against the current
        // theme and resources.
        Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), PromoItem.items[position].iconRes);
        holder.imageView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        // The count comes from the same items array used for binding, which keeps every position
        // in range.
        return PromoItem.items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PromoCellHolder.
        bindCellHolder((PromoCellHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

    enum PromoItem {

        REVERSE_CHORD(R.string.promo_reverse, R.drawable.promo_reverse_chord),
        SCALE_FINGERINGS(R.string.promo_scale_fingerings, R.drawable.promo_scale_fingering),
        ARPEGGIOS(R.string.arpeggios, R.drawable.promo_arpeggio),
        VOICINGS(R.string.promo_voicings, R.drawable.promo_voicing),
        HARMONIZER(R.string.promo_harmonizer, R.drawable.promo_harmo),
        CUSTOM_TUNINGS(R.string.promo_custom_tunings, R.drawable.promo_tuning),
        SCALES(R.string.promo_scales, R.drawable.promo_scale),
        TUNINGS(R.string.promo_tunings, R.drawable.promo_tuning_list);

        /**
         * Sets the display order, which differs from the declaration order because HARMONIZER
         * comes before VOICINGS.
         */
        static PromoItem[] items = {REVERSE_CHORD, SCALE_FINGERINGS, ARPEGGIOS, HARMONIZER, VOICINGS, CUSTOM_TUNINGS, SCALES, TUNINGS};
        int titleRes = 0;
        int iconRes = 0;

        PromoItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    class PromoCellHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.textView)
        TextView textView;
        @Bind(R.id.imageView)
        ImageView imageView;

        PromoCellHolder(View itemView) {
            super(itemView);
            // Fills textView and imageView once per holder, so bindCellHolder only updates their
            // contents.
            ButterKnife.bind(this, itemView);
        }
    }
}
