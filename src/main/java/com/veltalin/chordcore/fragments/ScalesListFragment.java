/*
 * Shows a list of scales built on a tonic note, optionally filtered, and reports the tapped scale
 * to the host. The factory stores the tonic and filter in the arguments, and onCreate copies them
 * into fields. onCreateView creates the adapter, then pushes both values into it through setTonic
 * and setFiltering. The host can also call those setters later, but they reach the adapter only
 * once the view exists. The host must implement TonicScaleListener.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ScaleListRecyclerAdapter;
import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordfree.R;

/**
 * A fragment containing the list of scales.
 */
public class ScalesListFragment extends Fragment {

    @Bind(R.id.scalesRecyclerView) RecyclerView scalesRecyclerView;
    private ScaleListRecyclerAdapter adapter;
    private TonicScaleListener delegate;
    /**
     * Note number passed to Note.getNote for the adapter's root note; it is 0 when the argument is
     * missing.
     */
    private int tonic;
    private String filtering;

    public static ScalesListFragment newInstance(int tonic, @Nullable String filtering) {
        ScalesListFragment fragment = new ScalesListFragment();
        Bundle args = new Bundle();
        args.putInt("tonic", tonic);
        if (filtering != null) args.putString("filtering", filtering);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the tonic even before the view exists, so onCreateView can apply it later. Once the
     * adapter exists, it swaps the root note and redraws every row.
     */
    public void setTonic(int tonic) {
        this.tonic = tonic;
        final Note aNote = Note.getNote(tonic);
        if (adapter != null) {
            adapter.rootNote = aNote;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not store the value in the filtering field; before onCreateView there is no adapter, so
     * the call has no effect.
     */
    public void setFiltering(String filtering) {
        if (adapter != null) adapter.applyFilter(filtering);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TonicScaleListener) {
            this.delegate = (TonicScaleListener) context;
        } else {
            throw new RuntimeException("TonicScaleSelectorDelegate not implemented");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tonic = getArguments().getInt("tonic", 0);
            // A missing filter becomes an empty string, so whenever arguments exist, onCreateView
            // passes a non-null filter to setFiltering.
            filtering = getArguments().getString("filtering", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_scales_list, container, false);
        ButterKnife.bind(this, rootView);

        // Adapter
        adapter = new ScaleListRecyclerAdapter(getActivity());

        // Recycler view
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        scalesRecyclerView.setLayoutManager(llm);
        scalesRecyclerView.setAdapter(adapter);

        // Update tonic note
        setTonic(this.tonic);
        if (this.filtering != null) setFiltering(this.filtering);

        // Listener
        RecyclerItemClicks.of(scalesRecyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                CMTonicScale scale = adapter.scaleAt(position);
                // The delegate is cleared in onDetach, and taps on rows with no scale are ignored.
                if (delegate != null && scale != null) {
                    delegate.setTonicScale(scale);
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep the activity after detaching.
        this.delegate = null;
    }

}
