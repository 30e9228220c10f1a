/*
 * Shows one tonic scale in detail: its title, alternative and similar names, harmonized chords,
 * key, tonic chord, note count, three note views and a favorite toggle. The scale comes from the
 * host activity, which must implement TonicScaleProvider, as onAttach checks. onResume asks the
 * host for the scale, uses a standard major scale when there is none, and passes the result to
 * showTonicScale. showTonicScale stores the scale and computes its fingering first, then fills the
 * views only when the fragment has a view, so onCreateView must already have run for anything to
 * appear. The favorite button saves or removes that fingering, not the scale itself.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.activities.ScaleHarmonizationActivity;
import com.veltalin.chordcore.adapters.ChordCellAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.CMKey;
import com.veltalin.chordcore.model.musical.scales.ChordScaleSuggester;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.model.musical.scales.ScaleFinder;
import com.veltalin.chordcore.views.scaleviews.NoteSelectListener;
import com.veltalin.chordcore.views.scaleviews.ScalePianoView;
import com.veltalin.chordcore.views.scaleviews.ScaleScaleView;
import com.veltalin.chordcore.views.scaleviews.ScaleScoreView;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ScaleDetailFragment extends Fragment implements NoteSelectListener {

    /**
     * Holds the host activity, cast in onAttach and set to null in onDetach; onResume only asks it
     * for a scale while it is set.
     */
    private TonicScaleProvider delegate;
    /**
     * Set from the arguments in onCreate, then replaced in onResume whenever a delegate is
     * attached.
     */
    public CMTonicScale tonicScale;
    /**
     * Recomputed on each showTonicScale; the favorite state is stored against this fingering.
     */
    private CMTonicScaleFingering scaleFingering;

    @Bind(R.id.scaleTitleView)
    TextView scaleTitleView;

    @Bind(R.id.scaleScaleView)
    ScaleScaleView scaleView;

    @Bind(R.id.scaleScoreView)
    ScaleScoreView scoreView;

    @Bind(R.id.scalePianoView)
    ScalePianoView pianoView;

    @Bind(R.id.alternativeNamesTextView)
    TextView alternativeNamesTextView;

    @Bind(R.id.scaleHarmonizationRecyclerView)
    RecyclerView scaleHarmonizationRecyclerView;

    @Bind(R.id.scaleInfoKeyTextView)
    TextView scaleKeyTextView;

    @Bind(R.id.scaleInfoChordTextView)
    TextView scaleChordTextView;

    @Bind(R.id.scaleInfoNNotesTextView)
    TextView scaleNNotesTextView;

    @Bind(R.id.tagButton)
    MaterialFavoriteButton tagButton;

    public static ScaleDetailFragment newInstance() {
        return new ScaleDetailFragment();
    }

    public ScaleDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The host activity must implement this, or onAttach throws.
     */
    public interface TonicScaleProvider {
        CMTonicScale getScale();
    }

    @Override
    public void onNoteSelected(int tone, boolean isScale, int position) {
        // Adds 3 * 12 = 36 to the tone before playing, so tone 4 is played as note 40.
        MidiPlayer.SharedInstance.playNote(tone + 3 * 12, 1);
    }

    public void showTonicScale(CMTonicScale scale) {
        tonicScale = scale;
        // The fingering is computed even without a view, so the favorite listener still has an
        // object to tag.
        scaleFingering = new FingeringManager(scale, null, null).calculate();
        if (getView() != null) {
            String title = tonicScale.getName();
            scaleTitleView.setText(title);

            // Joins every name after the first with commas; for example, names {A, B, C} give "B,
            // C", and a single name gives an empty string.
            String primaryNames = "";
            String[] scaleNames = tonicScale.getNames();
            if (scaleNames.length > 1) {
                for (int i=1; i<scaleNames.length; i++ ) {
                    primaryNames += scaleNames[i];
                    if (i < scaleNames.length -1) {
                        primaryNames +=", ";
                    }
                }
            }

            String similarScales = "";
            // Other scales with the same signature are listed by their first name; the shown scale
            // is skipped by comparing getScale().
            ArrayList<CMTonicScale> scalesWithSameSignature = ScaleFinder.findScalesForSignature(tonicScale.getSignature());
            if (scalesWithSameSignature.size() > 1) {
                for (CMTonicScale similarTonicScale : scalesWithSameSignature) {
                    if ( ! (similarTonicScale.getScale().equals(tonicScale.getScale()))  ) {
                        String[] similarNames = similarTonicScale.getNames();
                        if (0 < similarNames.length) {
                            similarScales += similarNames[0] +", ";
                        }
                    }
                }
                // Removes the trailing ", " left by the loop; for example, "X, Y, " becomes "X,
                // Y".
                if (similarScales.length() > 1) {
                    similarScales = similarScales.substring(0, similarScales.length() - 2);
                }
            }
            String alternativeNames = "";
            // Chooses one of three format strings depending on which lists are non-empty; when
            // both are empty, the text is set blank.
            if (primaryNames.length() > 0 && similarScales.length() > 0) {
                alternativeNames = String.format(getActivity().getString(R.string.scales__also_known_as_XX_and_similar_to_YY),primaryNames, similarScales);
            } else if (primaryNames.length() >0) {
                alternativeNames = String.format(getActivity().getString(R.string.scales__also_known_as_XX),primaryNames);
            } else if (similarScales.length() > 0) {
                alternativeNames = String.format(getActivity().getString(R.string.scales__similar_to_YY),similarScales);
            }
            alternativeNamesTextView.setText(alternativeNames);

            // Chord size and interval size come from user settings, so the harmonized chords
            // follow those settings each time the scale is shown.
            int nNotesInChordToBeHarmonized = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HarmonizedChordsNumberOfNotes);
            int thirds = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HarmonizedChordsIntervalSize);
            ArrayList<CMTonicChord> harmonizedChords = ChordScaleSuggester.harmonizeScale(tonicScale, nNotesInChordToBeHarmonized, thirds);
            ChordCellAdapter chordAdapter = new ChordCellAdapter(getContext(), harmonizedChords, null);
            scaleHarmonizationRecyclerView.setAdapter(chordAdapter);

            CMKey key = tonicScale.getKey();
            String keyName = key.getLocalizedName();
            scaleKeyTextView.setText(keyName);
            String chordName = tonicScale.getTonicChord().getName(key.getNameDirection());
            // Uses "?" when the tonic chord has no name in this key's naming direction.
            if (chordName == null) chordName = "?";
            scaleChordTextView.setText(ChordUtils.formatNotation(chordName));
            String nNotesText = Integer.toString(tonicScale.getScale().getNumberOfNotes());
            scaleNNotesTextView.setText(nNotesText);

            scaleView.setTonicScale(tonicScale);
            scoreView.setTonicScale(tonicScale);
            pianoView.setTonicScale(tonicScale);

            // Refreshes the button from the store for the fingering computed above.
            tagButton.setFavorite(Store.sharedInstance(getContext()).isFavorite(this.scaleFingering), false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, because the fragment depends on a host that provides the scale.
        if (context instanceof TonicScaleProvider) {
            delegate = (TonicScaleProvider) context;
        } else {
            throw new RuntimeException("ScaleDetailFragmentDelegate not implemented");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the "tonicScale" argument; onResume replaces it when a delegate is present.
            tonicScale = (CMTonicScale) getArguments().get("tonicScale");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scale_detail, container, false);

        // The fields must be bound before the listeners below are set on them.
        ButterKnife.bind(this, v);

        scaleView.noteListener = this;
        scoreView.listener = this;
        pianoView.noteListener = this;

        tagButton.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                // Ignores a toggle made before showTonicScale has run, since there is then no
                // fingering to tag.
                if (tonicScale != null && scaleFingering != null) {
                    if (favorite) {
                        Store.sharedInstance(getContext()).setTagWithIDForObject(CollectionRecord.favoritesKey(), scaleFingering);
                    } else {
                        Store.sharedInstance(getContext()).unsetTagWithIDForObject(CollectionRecord.favoritesKey(), scaleFingering);
                    }
                }
            }
        });

        scaleHarmonizationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A tap on any chord opens the harmonization screen for the whole scale; only the scale is
        // passed, not the tapped position.
        RecyclerItemClicks.of(scaleHarmonizationRecyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, final int position, View v) {
                Intent intent = new Intent(getContext(), ScaleHarmonizationActivity.class);
                intent.putExtra("TonicScale", tonicScale);
                startActivity(intent);
            }
        });

        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            tonicScale = delegate.getScale();
        }
        // Makes sure showTonicScale never receives null.
        if (tonicScale ==null) tonicScale = CMTonicScale.makeStandardMajorScale();

        showTonicScale(tonicScale);
        if (scaleFingering != null) {
            tagButton.setFavorite(Store.sharedInstance(getContext()).isFavorite(this.scaleFingering), false);
        }
    }

}
