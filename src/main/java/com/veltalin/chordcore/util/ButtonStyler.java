/*
 * Sets a badge drawable on the given image button and attaches a StoreOpenListener, built from the
 * button's own context, as its click listener.
 */
package com.veltalin.chordcore.util;

import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;

import com.veltalin.chordfree.R;

public class ButtonStyler {

    public static void bind(ImageButton ibtnStore) {
        // store flavour is fixed at build time
        if ("GOOGLE".equals("AMAZON")) {
            ibtnStore.setImageDrawable(ContextCompat.getDrawable(ibtnStore.getContext(), R.drawable.store_badge_a));
        } else {
            ibtnStore.setImageDrawable(ContextCompat.getDrawable(ibtnStore.getContext(), R.drawable.store_badge_g));
        }
        // A new listener is made on each call, and setOnClickListener replaces any earlier one, so
        // binding the same button twice leaves one handler.
        ibtnStore.setOnClickListener(new StoreOpenListener(ibtnStore.getContext()));
    }
}
