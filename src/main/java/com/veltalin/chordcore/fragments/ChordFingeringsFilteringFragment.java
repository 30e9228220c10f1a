/*
 * Shows three filter buttons, for voicings, string sets and fret range, and each one opens its own
 * dialog fragment when tapped. The buttons are bound to the inflated layout before any listener is
 * attached. Every tap builds a new dialog and shows it on the fragment manager this fragment
 * belongs to.
 */
package com.veltalin.chordcore.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFingeringsFilteringFragment extends Fragment {
    @Bind(R.id.fretRangeButton) Button fretRangeButton;
    @Bind(R.id.stringSetsButton) Button stringsSetButton;
    @Bind(R.id.voicingsButton) Button voicingButton;

    public ChordFingeringsFilteringFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chord_fingerings_filtering, container, false);
        // Must run before the listeners below are set, since the three button fields stay null
        // until the layout is bound.
        ButterKnife.bind(this, view);

        voicingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this fragment's own manager rather than the child manager, so the dialog is
                // shown alongside this fragment; the tag passed to show lets it be found again by
                // tag.
                FragmentManager fm = getFragmentManager();
                DialogFragment filteringDial = new ChordFilteringVoicingsFragment();
                filteringDial.show(fm, "ChordFilteringVoicingsFragment");
            }
        });

        stringsSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                DialogFragment filteringDial = new ChordFilteringStringsSetFragment();
                filteringDial.show(fm, "ChordFilteringStringsSetFragment");
            }
        });

        fretRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                DialogFragment filteringDial = new ChordFilteringFretRangeFragment();
                filteringDial.show(fm, "ChordFilteringFretRangeFragment");
            }
        });

        return view;
    }

}
