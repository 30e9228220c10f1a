/*
 * Shows a promotion dialog with a styled store button and a two-column grid of feature cards drawn
 * from PromoAdapter. onCreateView binds the views, sets the adapter and a themed background,
 * onStart installs the grid layout manager, and onResume asks for a fresh layout and rebind.
 */
package com.veltalin.chordcore.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.util.ButtonStyler;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordfree.R;

import static com.veltalin.chordcore.model.Settings.Preference.DarkTheme;

public class PromoActivityFragment extends DialogFragment {


    @Bind(R.id.storeButton)
    ImageButton storeButton;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    public PromoActivityFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        ButterKnife.bind(this, view);

        // ButtonStyler applies its styling to the store button.
        ButtonStyler.bind(storeButton);

        // The adapter is set here, but the layout manager is only added in onStart, which runs
        // after this method.
        recyclerView.setAdapter(new PromoAdapter());
        recyclerView.setHasFixedSize(true);

        // The dark theme preference chooses the background colour: darkBronze when on, cream when
        // off.
        if (Settings.SharedInstance.booleanValueForPreference(DarkTheme)) {
            view.setBackgroundColor(getResources().getColor(R.color.darkBronze));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.cream));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            // onResume follows onStart, so the layout manager set there is present whenever
            // recyclerView is non-null.
            recyclerView.getLayoutManager().requestLayout();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new two-column grid is created on every start, replacing any previous layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
