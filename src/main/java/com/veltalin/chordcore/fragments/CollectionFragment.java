/*
 * Shows the host's saved chords, scales or tunings in a grid, or a placeholder message when the
 * list is empty. The host activity must implement CollectionDelegate. onAttach copies the
 * collection type, filter, root note and sort order from it, and onResume sets the grid columns
 * and calls loadCollection. Each load builds a new HomeCollectionRecyclerAdapter, rewires item
 * clicks to report the selected object to the delegate, passes the empty state to the delegate,
 * and switches between the list and the placeholder. reloadCollection repeats the last load with
 * tuning matching flipped.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.HomeCollectionRecyclerAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordfree.R;

public class CollectionFragment extends Fragment implements HomeCollectionRecyclerAdapter.CountListener {
    public interface CollectionDelegate {
        HomeCardFragment.CardType getCollectionType();
        void onItemSelected(HomeCardFragment.CardType type, HomeCardFragment.CardSubtype filter, Object o);
        HomeCardFragment.CardSubtype getFilter();
        Note getRootNote();
        Store.SortType getSortType();
        void onEmptyChanged(boolean empty);
    }

    /**
     * Null outside the span between attach and detach; loadCollection checks it before each use.
     */
    CollectionDelegate delegate;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.placeholderTextView) TextView placeholderTextView;

    /**
     * These defaults apply only until onAttach replaces them with the delegate's values.
     */
    HomeCardFragment.CardType collectionType = HomeCardFragment.CardType.Chords;
    HomeCardFragment.CardSubtype collectionFilter = HomeCardFragment.CardSubtype.Favorite;
    Note rootNote = Note.NoNote;
    Store.SortType sortType = Store.SortType.DATE_DESC;
    /**
     * Records whether the last load filtered by the current tuning; reloadCollection loads with
     * the opposite value.
     */
    public boolean withTuning = false;
    public boolean isEmpty = false;

    /**
     * Starts from two columns; each known type reads its count from an integer resource, so the
     * grid can differ by screen size. Does nothing before the views are bound.
     */
    void updateLayoutManager() {
        if (this.recyclerView != null) {
            int columnCount = 2;
            switch (collectionType) {
                case Chords:
                    columnCount = getResources().getInteger(R.integer.collection_view__chords__columns);
                    break;
                case Scales:
                    columnCount = getResources().getInteger(R.integer.collection_view__scales__columns);
                    break;
                case Tunings:
                    columnCount = getResources().getInteger(R.integer.collection_view__tunings__columns);
                    break;
			}
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
            this.recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onCountChanged(int count) {
        onEmptyChanged(count == 0);
    }

    public void onEmptyChanged(boolean empty) {

    }

    /**
     * Needs recyclerView and placeholderTextView bound, so call it after onCreateView, as onResume
     * does. When tuningMatching is true, the adapter gets the current tuning from Settings;
     * otherwise it gets null.
     */
    public void loadCollection(Note rootNote, final Store.SortType sortType, final boolean tuningMatching) {
        this.rootNote = rootNote;
        this.sortType = sortType;
	    this.withTuning = tuningMatching;
        final HomeCollectionRecyclerAdapter adapter = new HomeCollectionRecyclerAdapter(this.collectionType, this.collectionFilter, this, rootNote, sortType, true, tuningMatching ? Settings.SharedInstance.getCurrentTuning() : null);
        adapter.useWrapLayout = true;
        this.isEmpty = adapter.hasMismatchedTuning;
        this.recyclerView.setAdapter(adapter);
        // The earlier click handling on the view is detached before a new listener is attached.
        // The new listener reads items from this load's adapter, so positions match the current
        // data.
        RecyclerItemClicks.detach(recyclerView);
        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Object o = adapter.getItem(position);
                // A null item, or a fragment with no delegate, turns the tap into a no-op.
                if (o != null && CollectionFragment.this.delegate != null) {
	                CollectionFragment.this.delegate.onItemSelected(CollectionFragment.this.collectionType, CollectionFragment.this.collectionFilter, o);
                }
            }
        });
        if (this.delegate != null) {
            this.delegate.onEmptyChanged(this.isEmpty);
        }

        // The placeholder text depends on the root note, type and filter. A combination without a
        // case, such as Tunings with History, leaves the text empty.
        if (adapter.getItemCount() == 0) {
            String placeholderText = "";
            if (rootNote == Note.NoNote) {
                switch (this.collectionType) {
                    case Chords:
                        switch (this.collectionFilter) {
                            case Favorite:
                                placeholderText += getString(R.string.placeholder__no_favorite_chord);
                                break;
                            case History:
                                placeholderText += getString(R.string.placeholder__no_recent_chord);
                                break;
						}
                        break;
                    case Scales:
                        switch (this.collectionFilter) {
                            case Favorite:
                                placeholderText += getString(R.string.placeholder__no_favorite_scale);
                                break;
                            case History:
                                placeholderText += getString(R.string.placeholder__no_recent_scale);
                                break;
                        }
                        break;
                    case Tunings:
                        switch (this.collectionFilter) {
                            case Favorite:
                                placeholderText += getString(R.string.placeholder__no_favorite_tuning);
                                break;
                            case Custom:
                                placeholderText += getString(R.string.placeholder__no_custom_tuning);
                                break;
                        }
                        break;
                }
            } else {
                // With a root-note filter, the message starts with a filter-icon token and three
                // newlines, then the type and filter text with rootNote.getName() substituted. For
                // example, Scales with History uses the no-recent-scale-with-tonic string. Tunings
                // have no case in this branch, so their text is only the icon prefix.
                placeholderText += "{mdi-filter-outline 24sp}\n\n\n";
                switch (this.collectionType) {
                    case Chords:
                        switch (this.collectionFilter) {
                            case Favorite:
                                placeholderText += String.format(getString(R.string.placeholder__no_favorite_chord_with_root_XX), rootNote.getName());
                                break;
                            case History:
                                placeholderText += String.format(getString(R.string.placeholder__no_recent_chord_with_root_XX), rootNote.getName());
                                break;
                        }
                        break;
                    case Scales:
                        switch (this.collectionFilter) {
                            case Favorite:
                                placeholderText += String.format(getString(R.string.placeholder__no_favorite_scale_with_tonic_XX), rootNote.getName());
                                break;
                            case History:
                                placeholderText += String.format(getString(R.string.placeholder__no_recent_scale_with_tonic_XX), rootNote.getName());
                                break;
                        }
                        break;
                }
            }

            this.placeholderTextView.setText(placeholderText);
            this.placeholderTextView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space in the layout while the placeholder shows.
            this.recyclerView.setVisibility(View.INVISIBLE);
        } else {
            this.placeholderTextView.setVisibility(View.INVISIBLE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void reloadCollection() {
        // Passes the negation of withTuning, so each reload toggles tuning matching. When
        // withTuning is false, the reload uses the current tuning and stores true.
        this.loadCollection(this.rootNote, this.sortType, !this.withTuning);
    }

    public CollectionFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host lacks CollectionDelegate; otherwise the four settings come from the
        // host before the view is created.
        if (context instanceof CollectionDelegate) {
            this.delegate = (CollectionDelegate) context;
            this.collectionType = this.delegate.getCollectionType();
            this.collectionFilter = this.delegate.getFilter();
            this.rootNote = this.delegate.getRootNote();
            this.sortType = this.delegate.getSortType();
        } else {
            throw new RuntimeException("CollectionFragmentDelegate not implemented");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses fixed counts, three columns for Chords and two for other types, and needs
        // recyclerView bound. The next onResume replaces this layout manager through
        // updateLayoutManager.
        int columnCount = this.collectionType == HomeCardFragment.CardType.Chords ? 3 : 2;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewHierarchy = inflater.inflate(R.layout.fragment_collection, container, false);
        ButterKnife.bind(this, viewHierarchy);
        return viewHierarchy;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout and the data are rebuilt on every resume, so changes made elsewhere appear
        // when the screen returns.
        this.updateLayoutManager();
        this.loadCollection(this.rootNote, this.sortType, this.withTuning);
    }
}
