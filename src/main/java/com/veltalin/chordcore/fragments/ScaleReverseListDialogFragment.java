/*
 * Shows, in a dialog, a vertical list of tonic scales passed in through the fragment arguments,
 * and hands the tapped scale to the hosting context. A factory puts either a flat list or a list
 * of segmented lists into the argument bundle, together with a search type. onAttach turns that
 * list into the adapter and reads the search type, and onCreate picks the dialog theme.
 * onCreateView binds the views, sets the title from the search type, shows a placeholder when
 * there is nothing to list and wires the item click. The host context must implement
 * TonicScaleListener, or attaching throws.
 */
package com.veltalin.chordcore.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ReverseScaleListRecyclerAdapter;
import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordfree.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dialog listing the {@link CMTonicScale}s found by a reverse search or a harmonization.
 */
public class ScaleReverseListDialogFragment extends DialogFragment {

    //region Properties

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.dialogTitleTextView) TextView titleTextView;
    @Bind(R.id.placeHolderTextView) TextView placeHolderTextView;
    /**
     * Built in onAttach from the arguments; it stays null when neither list key is present, which
     * both onCreateView and the click handler check for.
     */
    ReverseScaleListRecyclerAdapter adapter;
    /**
     * The attaching context cast to the listener; it receives the scale chosen in the list.
     */
    TonicScaleListener selectorDelegate;
    public enum SearchType implements Serializable {
        REVERSE,
        HARMONIZATION,
    }
    /**
     * Defaults to REVERSE, so a bundle without the key still gets the reverse-search title.
     */
    SearchType searchType = SearchType.REVERSE;

    //endregion

    //region Factory methods

    public static ScaleReverseListDialogFragment newHarmonizationInstance(ArrayList<ArrayList<CMTonicScale>> segmentedTonicScales) {
        Bundle args = new Bundle();
        // A null list leaves the key out of the bundle, so onAttach builds no adapter and the
        // dialog shows its placeholder.
        if (segmentedTonicScales != null) args.putSerializable("SegmentedTonicScales", segmentedTonicScales);
        args.putSerializable("SearchType", SearchType.HARMONIZATION);
        ScaleReverseListDialogFragment fragment = new ScaleReverseListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ScaleReverseListDialogFragment newReverseInstance(ArrayList<CMTonicScale> tonicScales) {
        Bundle args = new Bundle();
        if (tonicScales != null) args.putSerializable("TonicScales", tonicScales);
        args.putSerializable("SearchType", SearchType.REVERSE);
        ScaleReverseListDialogFragment fragment = new ScaleReverseListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region Lifecycle

    /*
     * Builds the adapter from the tonic scales in the arguments, reads the search type and checks interface implementation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both list keys are checked in turn; if both were present, the flat-list adapter built
        // second would replace the segmented one. Each factory sets only one of them.
        if (getArguments().getSerializable("SegmentedTonicScales") != null) {
            // The segmented-list constructor also takes the context; the flat-list one below does
            // not.
            adapter = new ReverseScaleListRecyclerAdapter((ArrayList<ArrayList<CMTonicScale>>)getArguments().getSerializable("SegmentedTonicScales"), context);
        }
        if (getArguments().getSerializable("TonicScales") != null) {
            adapter = new ReverseScaleListRecyclerAdapter((ArrayList<CMTonicScale>)getArguments().getSerializable("TonicScales"));
        }
        if (getArguments().getSerializable("SearchType") != null) {
            searchType = (SearchType)getArguments().getSerializable("SearchType");
        }
        // Without a TonicScaleListener host there would be nowhere to send the selection, so
        // attaching fails with a RuntimeException.
        if (context instanceof TonicScaleListener) {
            selectorDelegate = (TonicScaleListener)context;
        } else {
            throw new RuntimeException("Activity should implement TonicScaleSelectorDelegate");
        }
    }

    /*
     * Loads dark or light theme as user settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from the shared settings. setStyle has to run here, before the dialog is
        // created in onCreateDialog, for the style to take effect.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflate
        View rootView = inflater.inflate(R.layout.fragment_scale_reverse_list_dialog, container, false);
        // Fills the @Bind fields through the generated binder; the title, recycler and placeholder
        // below are null until this runs.
        ButterKnife.bind(this, rootView);

        // Set title
        switch (searchType) {
            // The title follows the search type that onAttach read from the arguments.
            case REVERSE: titleTextView.setText(R.string.reverse_search__scales_found_title); break;
            case HARMONIZATION: titleTextView.setText(R.string.harmonized_scales); break;
        }

        // Setup recycler view
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // With no adapter the list is left empty, and only the placeholder below is shown.
        if (adapter != null) recyclerView.setAdapter(adapter);

        // Handle empty state placeholderTextView
        if (adapter == null || adapter.getItemCount() <= 0) {
            placeHolderTextView.setText(R.string.harmonizer__harmonized_scales_placeholder);
            placeHolderTextView.setVisibility(View.VISIBLE);
        } else {
            placeHolderTextView.setVisibility(View.INVISIBLE);
        }

        // Click listener
        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                // With no adapter there is nothing to pick, so a tap only closes the dialog.
                if (adapter == null) {
                    ScaleReverseListDialogFragment.this.dismiss();
                    return;
                }
                // A null scale makes the tap a no-op, and the dialog stays open.
                CMTonicScale scale = adapter.scaleAt(position);

                // Notify the selector delegate, if any, and dismiss the dialog
                if (scale != null) {
                    if (selectorDelegate != null) {
                        selectorDelegate.setTonicScale(scale);
                    }
                    // getDialog is null when the fragment is shown embedded rather than as a
                    // dialog, so dismiss runs only when a dialog exists.
                    if (getDialog() != null) {
                        dismiss();
                    }
                }
            }
        });

        return rootView;
    }

}
