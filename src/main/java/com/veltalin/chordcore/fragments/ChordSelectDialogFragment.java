/*
 * Presents groups of chords as titled sections in a themed dialog list and reports the chord the
 * user taps to the host activity. newInstance puts the groups in the arguments. onCreate reads
 * them back and picks the dark or light dialog style. onCreateView binds the views and hands the
 * groups to a ChordListAdapter. A tap on a row whose item is a CMTonicChord calls the delegate,
 * which onAttach requires and onDetach clears, and then dismisses the dialog.
 */
package com.veltalin.chordcore.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ChordListAdapter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordSelectDialogFragment extends DialogFragment {

    /**
     * Replaced in onCreate by the list from the arguments; the empty default is only seen before
     * that.
     */
    ArrayList<ChordListAdapter.ChordSection> groups = new ArrayList<>();

    public interface ChordSelectDialogDelegate {
        void onChordSelected2(CMTonicChord chord);
    }

    ChordSelectDialogDelegate delegate;

    @Bind(R.id.chordSelectDialogListView)
    ListView listView;
    @Bind(R.id.dialogTitleTextView) TextView dialogTitleTextView;

    /**
     * The groups travel in the arguments bundle, so a fragment the system recreates shows them
     * again.
     */
    static ChordSelectDialogFragment newInstance(ArrayList<ChordListAdapter.ChordSection> groups)
    {
        ChordSelectDialogFragment fragment = new ChordSelectDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("groups", groups);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof ChordSelectDialogDelegate) {
            delegate = (ChordSelectDialogDelegate)context;
        } else {
            throw new RuntimeException("Should implement TonicChordSelectDialogDelegate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through newInstance, since the arguments are read without a null
        // check and the cast from Serializable is unchecked.
        groups = (ArrayList<ChordListAdapter.ChordSection>) getArguments().getSerializable("groups");

        // setStyle has to run before the dialog is created, which is why the theme is chosen here
        // and not in onCreateDialog.
        if(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme))
        {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.reverse_search__chords_found_title);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chord_select_dialog, container, false);
        ButterKnife.bind(this, view);

        dialogTitleTextView.setText(R.string.reverse_search__chords_found_title);

        ChordListAdapter listAdapter = new ChordListAdapter(getActivity());
        listAdapter.setSections(groups);

        listView.setMinimumHeight(72);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);

        return view;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's rows can hold objects other than chords; only an item whose class is
            // exactly CMTonicChord is reported, and any other tap leaves the dialog open.
            Object object = parent.getAdapter().getItem(position);

            if(object.getClass() == CMTonicChord.class) {
                if(delegate != null) {
                    delegate.onChordSelected2((CMTonicChord)object);
                }

                // getDialog is null when the fragment is shown embedded rather than as a dialog,
                // so dismissal is skipped then.
                Dialog dialog = getDialog();
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a tap arriving after detach does not call into the old activity; the click
        // handler checks for null.
        delegate = null;
    }
}
