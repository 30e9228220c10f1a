/*
 * Shows the collection for one card type and subtype as a horizontal list, swapping in a
 * placeholder image and text when the list is empty. newInstance sets the type and subtype,
 * onSaveInstanceState writes them to the bundle as ints, and onCreate reads them back when the
 * fragment is recreated. onCreateView binds the views and fills the placeholder for that type and
 * subtype; onResume then installs a new HomeCollectionRecyclerAdapter, routes item clicks to the
 * host listener and reports the loaded count. The adapter reports count changes back through
 * onCountChanged, which toggles the placeholder.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.HomeCollectionRecyclerAdapter;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardSubtype;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardType;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordfree.R;

public class HomeCollectionFragment extends Fragment implements HomeCollectionRecyclerAdapter.CountListener {
    /**
     * Implemented by the host context; onAttach throws unless it is.
     */
    public interface CollectionSelectionListener {
        void onItemSelected(CardType type, CardSubtype subtype, Object obj);
        void onCollectionLoaded(CardType type, CardSubtype subtype, int count);
    }
    CollectionSelectionListener listener;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.placeholder) View placeHolder;
    @Bind(R.id.placeholderImageView) ImageView imageView;
    @Bind(R.id.placeholderTextView) TextView textView;

    /**
     * Bundle keys for the saved card type and subtype ints.
     */
    public final String typeKey = "TYPE";
    public final String subtypeKey = "SUBTYPE";
    CardType cardType = CardType.Chords;
    CardSubtype subtype = CardSubtype.Favorite;
    /**
     * Tracks the last state passed to showPlaceholder.
     */
    public boolean placeholderShown = false;

    /**
     * The type and subtype go straight into fields rather than fragment arguments, so
     * onSaveInstanceState is what keeps them when the fragment is recreated.
     */
    public static HomeCollectionFragment newInstance(CardType cardType, CardSubtype subtype) {
        HomeCollectionFragment fragment = new HomeCollectionFragment();
        fragment.cardType = cardType;
        fragment.subtype = subtype;
        return fragment;
    }
    /**
     * -1 means the list is not bound or has no adapter yet, as before onCreateView or before the
     * first onResume.
     */
    public int getItemCount() {
        return (recyclerView != null && recyclerView.getAdapter() != null) ? recyclerView.getAdapter().getItemCount(): -1;
    }
    @Override
    public void onCountChanged(int count) {
        // A count of 0 shows the placeholder; any other count shows the list.
        showPlaceholder(count == 0);
    }
    /**
     * Needs bound views, so it must not run before onCreateView binds them; INVISIBLE keeps the
     * hidden view's space in the layout.
     */
    public void showPlaceholder(boolean show) {
        placeholderShown = show;
        if (show) {
            placeHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CollectionSelectionListener) {
            listener = (CollectionSelectionListener) context;
        } else {
            throw new IllegalStateException("Activity must implement HomeCollectionSelectionEvent");
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle here; fromValue turns an unexpected int back into
        // Chords or Favorite.
        if (savedInstanceState != null) {
            cardType = CardType.fromValue(savedInstanceState.getInt(typeKey, CardType.Chords.value));
            subtype = CardSubtype.fromValue(savedInstanceState.getInt(subtypeKey, CardSubtype.Favorite.value));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_collection, container, false);
        ButterKnife.bind(this, view);

        // Picks the placeholder text by type and subtype, passing each string an icon token as its
        // format argument. The pairs the home card never creates, Custom for chords or scales and
        // History for tunings, get empty text.
        switch (cardType) {
            case Chords:
                switch (subtype) {
                    case Favorite:
                        textView.setText(getString(R.string.placeholder_favorite_chords, "{md-favorite-border}"));
                        break;
                    case History:
                        textView.setText(getString(R.string.placeholder_history_chords, "{md-search}"));
                        break;
                    case Custom:
                        textView.setText("");
                        break;
                }
                break;
            case Scales:
                switch (subtype) {
                    case Favorite:
                        textView.setText(getString(R.string.placeholder_favorite_scales, "{md-favorite-border}"));
                        break;
                    case History:
                        textView.setText(getString(R.string.placeholder_history_scales, "{md-search}"));
                        break;
                    case Custom:
                        textView.setText("");
                        break;
                }
                break;
            case Tunings:
                switch (subtype) {
                    case Favorite:
                        textView.setText(getString(R.string.placeholder_favorite_tunings, "{md-favorite-border}"));
                        break;
                    case History:
                        textView.setText("");
                        break;
                    case Custom:
                        textView.setText(getString(R.string.placeholder_custom_tunings, "{md-add}"));
                        break;
                }
                break;
        }

        // The list scrolls horizontally and is not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        switch (cardType) {
            case Chords:
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.chords_placeholder_thin));
                break;
            case Scales:
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.scale_placeholder_thin));
                break;
            case Tunings:
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tuning_placeholder_thin));
                break;
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on every resume with this fragment as its count listener, so the
        // placeholder follows that adapter's counts.
        final HomeCollectionRecyclerAdapter adapter =  new HomeCollectionRecyclerAdapter(cardType, subtype, this, Note.NoNote);
        recyclerView.setAdapter(adapter);
        // Detaches any earlier click helper before attaching a new one, since onResume runs each
        // time the fragment comes back.
        RecyclerItemClicks.detach(recyclerView);
        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                Object obj = adapter.getItem(position);
                // Positions whose item is null are ignored, as are clicks while listener is null.
                if (obj != null && listener != null) {
                    listener.onItemSelected(cardType, subtype, obj);
                }
            }
        });
        // Reports the count right after the adapter is set; listener is taken as set here because
        // onAttach throws otherwise.
        listener.onCollectionLoaded(cardType, subtype, adapter.getItemCount());
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the enums' int values, which onCreate turns back into enums through fromValue.
        savedInstanceState.putInt(typeKey, cardType.value);
        savedInstanceState.putInt(subtypeKey, subtype.value);
    }
}
