/*
 * Shows the tunings in a RecyclerView backed by a TuningListRecyclerAdapter and reports taps and
 * long presses to the host activity. onAttach requires the host to implement TuningListDelegate
 * and keeps it until onDetach. onCreateView binds the view and installs the layout manager,
 * adapter and click listeners. onResume refreshes the adapter each time the fragment comes back,
 * and filterTunings forwards a filter string to that same adapter.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.TuningListRecyclerAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

public class TuningListFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the click handlers check it for null, so a click
     * that arrives after detach is ignored.
     */
    public TuningListDelegate delegate;

    @Bind(R.id.noteListRecyclerView)
    RecyclerView recyclerView;

    public void filterTunings(String filter) {
        RecyclerView.Adapter r = recyclerView.getAdapter();
        // Skips the call when the RecyclerView has no adapter set yet.
        if(r != null) {
            ((TuningListRecyclerAdapter) r).setFilter(filter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement TuningListDelegate fails here with IllegalStateException,
        // not later at the first click.
        if (context instanceof TuningListDelegate) {
            delegate = (TuningListDelegate) context;
        } else {
            throw new IllegalStateException(
                    "TuningListDelegate not implemented");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_tunings_list, container, false);
        // Fills the @Bind field recyclerView through the generated ViewBinder, so this must run
        // before recyclerView is used below.
        ButterKnife.bind(this, root);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        TuningListRecyclerAdapter adapter = new TuningListRecyclerAdapter(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView rv, int position, View v) {
                // The position is resolved against the adapter on the clicked view, which is the
                // adapter installed above.
                CMTuning i = ((TuningListRecyclerAdapter) rv.getAdapter()).getTuning(position);
                if(delegate != null) delegate.onTuningSelected(i);
            }
        });

        RecyclerItemClicks.of(recyclerView).setOnItemLongClickListener(new RecyclerItemClicks.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView rv, int position, View v) {
                CMTuning i = ((TuningListRecyclerAdapter) rv.getAdapter()).getTuning(position);
                if(delegate != null) delegate.onTuningLongPressed(i);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TuningListRecyclerAdapter)recyclerView.getAdapter()).refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public interface TuningListDelegate {
        void onTuningSelected(CMTuning tuning);
        void onTuningLongPressed(CMTuning tuning);
    }
}
