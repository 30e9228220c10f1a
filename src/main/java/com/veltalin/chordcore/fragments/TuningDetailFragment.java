/*
 * Displays a CMTuning and lets the user mark it as a favourite in the Store. The tuning is read
 * from the arguments in onCreate. In onResume it is replaced by the host's tuning when there is
 * one, with Settings' current tuning as the last fallback. updateTuning draws it once the views
 * are bound. The favourite button writes straight to the Store under the favourites tag, and every
 * update reads the state back from the Store.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

/**
 * Shows one tuning: its name, notes with octaves, capo and instrument, and a favourite toggle.
 * The tuning comes from the ARG_TUNING argument, or from the host when it implements
 * TuningDetailHost.
 */
public class TuningDetailFragment extends Fragment {

    /**
     * One key for the tuning in arguments, intents and results, under its three names.
     */
    public static final String ARG_TUNING = "Tuning";
    /**
     * Aliases sharing ARG_TUNING's value, so a bundle written under one name is read under any of
     * the others.
     */
    public static final String EXTRA_TUNING = ARG_TUNING;
    public static final String tuningKey = ARG_TUNING;

    @Bind(R.id.tuningNameTextView) TextView tuningNameTextView;
    @Bind(R.id.tuningDetailTextView) TextView tuningDetailTextView;
    @Bind(R.id.capoDescriptionTextView) TextView capoDescriptionTextView;
    @Bind(R.id.instrumentTextView) TextView instrumentTextView;
    @Bind(R.id.instrumentImageView) ImageView instrumentImageView;
    @Bind(R.id.tagButton) MaterialFavoriteButton tagButton;

    /**
     * Set only while attached to a context that implements TuningDetailHost, and null otherwise.
     */
    TuningDetailHost host;
    /**
     * The tuning last given; the favourite listener reads it, so toggles made while it is null
     * change nothing in the Store.
     */
    CMTuning tuning;

    public TuningDetailFragment() {
        // Required empty public constructor
    }

    public static TuningDetailFragment newInstance() {
        return new TuningDetailFragment();
    }

    /**
     * Shows the given tuning; before the views exist it is only kept for onResume.
     */
    public void updateTuning(CMTuning aTuning) {
        tuning = aTuning;
        // All six views are bound together, so checking one covers them; when it is null the
        // tuning is only kept and is drawn on the next onResume.
        if (tuningNameTextView != null && tuning != null) {
            tuningNameTextView.setText(tuning.getName());
            tuningDetailTextView.setText(ChordUtils.toSpanned(tuning.getDetailWithOctaves()));
            capoDescriptionTextView.setText(tuning.getLocalizedCapoDescription());
            instrumentTextView.setText(tuning.getInstrument().getInstrumentNameRessource());
            instrumentImageView.setImageResource(tuning.getInstrument().getIconRes(tuning.getNumberOfStrings()));
            // The favourite state is asked from the Store on every update, so a change made
            // elsewhere shows the next time the tuning is drawn.
            tagButton.setFavorite(Store.sharedInstance(getContext()).isFavorite(tuning), false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host is optional here, unlike TuningEditFragment, which throws without one.
        if (context instanceof TuningDetailHost) {
            host = (TuningDetailHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument must hold a serialized CMTuning; with no value under the key the result
            // is null, and onResume falls back.
            tuning = (CMTuning) getArguments().getSerializable(ARG_TUNING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tuning_detail, container, false);
        // Fills the @Bind fields through TuningDetailFragment$$ViewBinder; the listener below
        // needs tagButton bound first.
        ButterKnife.bind(this, v);

        tagButton.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                if (tuning != null) {
                    if (favorite) {
                        Store.sharedInstance(getContext()).setTagWithIDForObject(CollectionRecord.favoritesKey(), tuning);
                    } else {
                        Store.sharedInstance(getContext()).unsetTagWithIDForObject(CollectionRecord.favoritesKey(), tuning);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host so the detached fragment keeps no reference to the old activity.
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's tuning takes precedence over the argument; with neither, the current tuning
        // is shown.
        if (host != null && host.getTuning() != null) {
            tuning = host.getTuning();
        }
        if (tuning == null) tuning = Settings.SharedInstance.getCurrentTuning();

        // Redraws on every resume, so a tuning or favourite state that changed while the fragment
        // was paused is refreshed.
        updateTuning(tuning);
    }

    /**
     * Lets the hosting activity supply the tuning to show; returning null from getTuning keeps the
     * fragment's own tuning.
     */
    public interface TuningDetailHost {
        CMTuning getTuning();
    }
}
