/*
 * Shows one chord's name and formula on a card and searches for its fingerings under the current
 * tuning through a FingeringController, drawing progress and each interim fingering on a diagram.
 * The host activity must implement ChordSelectResultDelegate; onAttach copies its chord, chord
 * groups, fingerings and note-name direction. onCreateView binds and styles the views, then
 * setChord fills the text and starts the search. Results pass through showFingerings, which
 * updates the card and reports them to the delegate. Each search records a UUID so that callbacks
 * from an earlier search are dropped. Tapping the card opens the fingerings screen, and the
 * disclosure button opens a dialog listing the chord groups.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.activities.ChordFingeringsActivity;
import com.veltalin.chordcore.adapters.ChordListAdapter;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.FingeringController;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.widgets.TitledTextView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.UUID;

public class ChordSelectResultFragment
        extends Fragment
        implements TonicChordHolder, ChordSelectReverseFragment.OnChordSelectReverseFragmentResult {
    /**
     * Set in onAttach and cleared in onDetach; showFingerings checks it for null before notifying.
     */
    private ChordSelectResultDelegate delegate;

    /**
     * When true, the next startFingeringSearch shows the fingerings read from the delegate instead
     * of searching, and clears it. onAttach sets it from isOpenStringsAllowed.
     */
    private boolean restored;
    public CMTonicChord chord;
    /**
     * The group at index 0 becomes the complete-chords section and the group at index 1 the
     * partial-chords section in showReverseSearch; any further groups are not shown.
     */
    public ArrayList<ArrayList<CMTonicChord>> chordGroups;

    FingeringController fingerer;
    /**
     * Last fingerings shown, or those handed over by the delegate at attach; a card tap records
     * the first one in history.
     */
    private ArrayList<CMTonicChordFingering> fingerings = null;
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    boolean useEnharmonicEquivalents = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents);
    /**
     * Random until a search starts; onStarted overwrites it with the running search's id, and
     * progress or finish callbacks carrying any other id are ignored.
     */
    UUID searchId = UUID.randomUUID();

    @Bind(R.id.chordSelectResultChordTitleTitledTextView) TitledTextView titleInputLayout;
    @Bind(R.id.chordSelectResultChordDetailTitledTextView) TitledTextView detailInputLayout;
    @Bind(R.id.chordSelectResultCardView) CardView cardView;
    @Bind(R.id.reverseChordSearchDisclosureButton) ImageButton reverseDisclosureButton;
    @Bind(R.id.tonicChordSearchProgressBar)
    ProgressBar progressBar;
    @Bind(R.id.tonicChordSearchViewDiagram)
    FastDiagramView viewDiagram;
    @Bind(R.id.resultPlaceholderImageView) ImageView placeHolderImageView;
    @Bind(R.id.resultPlaceholderTextView) TextView placeHolderTextView;

    public interface ChordSelectResultDelegate {
       void onFingeringsChanged(ArrayList<CMTonicChordFingering> fingerings);
       ArrayList<ArrayList<CMTonicChord>> getChordGroups();
       boolean isOpenStringsAllowed();
       CMTonicChord getTonicChord();
       NoteNameDirection getNoteNameDirection();
       ArrayList<CMTonicChordFingering> getFingerings();
    }

    void startFingeringSearch()
    {
        if(!restored) {
            // The previous search is cancelled before its replacement is created; any of its
            // callbacks that still arrive are filtered out by searchId.
            if(fingerer != null) {
                fingerer.cancel(null);
                fingerer = null;
            }

            // The tuning is read from settings at the moment of each search, not at attach, and
            // the search uses default parameters.
            fingerer = new FingeringController(chord, Settings.SharedInstance.getCurrentTuning(), new CMTonicChordFingererParameters(), null);
            fingerer.start(new FingeringController.FingeringListener() {
                @Override
                public void onStarted(UUID uuid) {
                    ChordSelectResultFragment.this.searchId = uuid;
                    progressBar.setProgress(0);
                }

                @Override
                public void onProgress(UUID uuid, CMTonicChordFingering fingering, int progress, float completion) {
                    if (ChordSelectResultFragment.this.searchId.equals(uuid)) {
                        if (progressBar != null) {
                            // completion is a fraction scaled to percent: 0.5 becomes progress 50.
                            progressBar.setProgress((int) (completion * 100));
                        }

                        if (fingering != null) {
                            // Each interim fingering replaces the diagram, so the user sees the
                            // search advance.
                            viewDiagram.setTonicChordFingering(fingering);
                        }
                    }
                }

                @Override
                public void onFinished(UUID uuid, ArrayList<CMTonicChordFingering> fingerings, CMTonicChord tonicChord, CMTuning tuning, CMTonicChordFingererParameters parameters, CMTonicChordFingererLocalParameters localParameters) {
                    if (ChordSelectResultFragment.this.searchId.equals(uuid)) {
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }

                        // A null result becomes an empty list, so the placeholder is shown and the
                        // delegate receives a list, not null.
                        if (fingerings == null) {
                            fingerings = new ArrayList<>();
                        }

                        showFingerings(fingerings, true);
                    }
                }
            });
        } else {
            restored = false;
            // notify is false because these fingerings came from the delegate, which needs no
            // report of its own data.
            showFingerings(fingerings, false);
        }
    }

    @Override
    public void setTonicChord(CMTonicChord tonicChord)
    {
        setChord(tonicChord);
    }

    /**
     * Shows the first fingering and makes the card clickable, or, for null or an empty list, shows
     * the placeholder text and disables the card. Each view is checked for null, so a call while
     * the views are unbound only stores the list and notifies.
     */
    public void showFingerings(ArrayList<CMTonicChordFingering> paramFingerings, final boolean notify)
    {
        fingerings = paramFingerings;

        if(fingerings != null && fingerings.size() > 0) {
            if(viewDiagram != null) {
                viewDiagram.setTonicChordFingering(fingerings.get(0));
            }
            if(placeHolderTextView != null) {
                placeHolderTextView.setVisibility(View.INVISIBLE);
            }
            if(viewDiagram != null) {
                viewDiagram.setVisibility(View.VISIBLE);
            }
            if(cardView != null) {
                cardView.setClickable(true);
            }
        } else {
            if(placeHolderTextView != null) {
                placeHolderTextView.setVisibility(View.VISIBLE);
            }
            if(viewDiagram != null) {
                viewDiagram.setVisibility(View.INVISIBLE);
            }
            if(cardView != null) {
                cardView.setClickable(false);
            }
        }

        if(notify) {
            if(delegate != null) {
                delegate.onFingeringsChanged(fingerings);
            }
        }
    }

    @Override
    public void onChordsResult(ArrayList<ArrayList<CMTonicChord>> multiArrayListResult)
    {

    }

    void showReverseSearch()
    {
        // A dialog left under the same tag is removed in the same transaction that adds the new
        // one, and the back-stack entry lets Back undo both.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getActivity().getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
        if(prevFragment != null) {
            ft.remove(prevFragment);
        }

        ft.addToBackStack(null);

        ArrayList<ChordListAdapter.ChordSection> groups = new ArrayList<ChordListAdapter.ChordSection>();

        // Only the first two groups become sections, titled complete and partial; with three
        // groups the dialog shows two sections.
        for(ArrayList<CMTonicChord> chords : chordGroups) {
            if(chordGroups.indexOf(chords) == 0) {
                ChordListAdapter.ChordSection section = new ChordListAdapter.ChordSection();
                section.title = getString(R.string.chord_reverse_search__complete_chords);
                section.chords = chords;

                groups.add(section);
            }

            if(chordGroups.indexOf(chords) == 1) {
                ChordListAdapter.ChordSection section = new ChordListAdapter.ChordSection();
                section.title = getString(R.string.chord_reverse_search__partial_chords);
                section.chords = chords;

                groups.add(section);
            }
        }

        // show adds the dialog under the tag and commits the transaction, including the removal
        // and the back-stack entry.
        ChordSelectDialogFragment frag = ChordSelectDialogFragment.newInstance(groups);
        frag.show(ft, "reverseTonicChords");
    }

    /**
     * Requires bound views and a non-null chord, since both are dereferenced without checks.
     */
    public void setChord(CMTonicChord tonicChord)
    {
        chord = tonicChord;

        titleInputLayout.textView.setText(ChordUtils.formatNotation(tonicChord.getName(this.noteNameDirection)));
        detailInputLayout.textView.setText(tonicChord.getFormula(this.noteNameDirection, this.useEnharmonicEquivalents));

        // clear empties the list object itself, so any other holder of that same object sees it
        // emptied too.
        if(chordGroups != null) {
            chordGroups.clear();
        }

        // For each new chord the disclosure button and the placeholder image are hidden and the
        // diagram is shown before the search starts.
        reverseDisclosureButton.setVisibility(View.INVISIBLE);
        placeHolderImageView.setVisibility(View.INVISIBLE);
        viewDiagram.setVisibility(View.VISIBLE);

        startFingeringSearch();
    }

    /**
     * Always stores the chord, but refreshes the texts and restarts the search only when
     * viewDiagram is bound; unlike setChord it leaves chordGroups and the disclosure button
     * untouched.
     */
    public void displayChordIfVisible(CMTonicChord chord) {

        this.chord = chord;

        if(viewDiagram != null) {
            titleInputLayout.textView.setText(ChordUtils.formatNotation(chord.getName(this.noteNameDirection)));
            detailInputLayout.textView.setText(chord.getFormula(this.noteNameDirection, this.useEnharmonicEquivalents));

            placeHolderImageView.setVisibility(View.INVISIBLE);
            viewDiagram.setVisibility(View.VISIBLE);

            startFingeringSearch();
        }
    }

    public void displayChord(CMTonicChord tonicChord) {
        displayChordIfVisible(tonicChord);
    }

    @Override
    public CMTonicChord getTonicChord() {
        return chord;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if(context instanceof ChordSelectResultDelegate) {
            delegate = (ChordSelectResultDelegate)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentChordSelectResultDelegate");
        }

        // Runs before onCreateView, so the name and formula set there use the delegate's direction
        // rather than the settings default.
        this.noteNameDirection = delegate.getNoteNameDirection();

        this.restored = delegate.isOpenStringsAllowed();
        this.chord = delegate.getTonicChord();
        this.chordGroups = delegate.getChordGroups();
        this.fingerings = delegate.getFingerings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chord_select_result, container, false);
        ButterKnife.bind(this, view);

        titleInputLayout.textView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleInputLayout.textView.setTypeface(null, Typeface.BOLD);

        detailInputLayout.textView.setGravity(Gravity.CENTER_HORIZONTAL);

        reverseDisclosureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReverseSearch();
                    }
                }
        );

        if(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot)) {
            viewDiagram.dotColorMode = FastDiagramView.DotColorMode.ROOT;
        } else {
            viewDiagram.dotColorMode = FastDiagramView.DotColorMode.ALL;
        }

        viewDiagram.touchEnabled = false;

        if(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            // The dot fill is chosen to contrast with the theme, light on dark and dark on light.
            viewDiagram.dotFillColor = ContextCompat.getColor(getContext(), R.color.dirtyWhite);
        } else {
            viewDiagram.dotFillColor = ContextCompat.getColor(getContext(), R.color.dirtyBlack);
        }

        viewDiagram.overrideColor = ContextCompat.getColor(getContext(), R.color.dirtyWhite);
        viewDiagram.filledMarkers = true;
        viewDiagram.resizeMode = FastDiagramView.ResizeMode.CONSTRAINED;

        cardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(chord != null) {
                            Intent intent = new Intent(getActivity(), ChordFingeringsActivity.class);

                            if(chord != null) {
                                intent.putExtra("tonicChord", chord);
                            }

                            // The direction is passed along so the next screen names notes the
                            // same way.
                            intent.putExtra("noteNameDirection", noteNameDirection);

                            if(fingerings != null && fingerings.size() > 0) {
                                // The first fingering is recorded in history before the fingerings
                                // screen opens.
                                Store.sharedInstance(getContext()).setTagWithIDForObject(CollectionRecord.historyKey(), fingerings.get(0));
                            }

                            getActivity().startActivity(intent);
                        }
                    }
                }
        );

        // Fills the texts and starts the search, or shows restored fingerings, now that the views
        // exist; this.chord came from the delegate in onAttach and must be non-null here.
        setChord(this.chord);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so later fingering results stop reaching the activity; showFingerings skips
        // notifying while it is null.
        delegate = null;
    }
}
