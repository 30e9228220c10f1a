/*
 * A click listener that opens the store listing of a fixed package through an ACTION_VIEW intent,
 * leaving the choice of app to the system.
 */
package com.veltalin.chordcore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the full edition (Google Play, as ButtonStyler's badge shows).
 */
public class StoreOpenListener implements View.OnClickListener {

    private static final String FULL_EDITION_PACKAGE = "com.veltalin.chord";

    private final Context context;

    public StoreOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + FULL_EDITION_PACKAGE));
        // Needed when the context is not an activity, such as the application context, which
        // cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
