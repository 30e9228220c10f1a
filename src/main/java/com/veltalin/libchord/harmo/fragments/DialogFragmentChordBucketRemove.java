/*
 * Builds a dialog that lists chords in a ListView through ChordBucketAdapter, with a Cancel button
 * and a remove-selection button. The confirm listener receives both this fragment and the list
 * view, and the cancel listener receives the fragment. The no-argument constructor starts with an
 * empty list; the two-argument one shows the list it is given and does not use the context.
 */
package com.veltalin.libchord.harmo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.harmo.adapters.ChordBucketAdapter;
import com.veltalin.libchord.model.TonicChord;

import java.util.ArrayList;

public class DialogFragmentChordBucketRemove extends DialogFragment {
    ArrayList chords;
    public DialogFragmentChordBucketRemove() {
        chords = new ArrayList<TonicChord>();
    }

    public DialogFragmentChordBucketRemove(Context pContext, ArrayList pChordsToRemove) {
        chords = pChordsToRemove;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final ListView listView = new ListView(getActivity());
        // The list's own cache color hint is used as its background colour.
        listView.setBackgroundColor(listView.getCacheColorHint());
        AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity())
                .setTitle(StringIds.Remove_some_chords)
                .setNegativeButton(StringIds.Cancel, new RemoveDialogCancelListener(this))
                .setPositiveButton(StringIds.Remove_selection, new RemoveDialogConfirmListener(this, listView));

        // The adapter shows the chords field with the removal item text view.
        listView.setAdapter(new ChordBucketAdapter(getActivity(), IdRes.textViewChordBucketItemRemove,chords));
        builder.setView(listView);
        final AlertDialog dialog = builder.create();
        return dialog;
    }

}
