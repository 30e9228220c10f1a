/*
 * Shows a horizontally scrolling, centered list of fingerings for one chord and tracks which
 * fingering is selected. FingeringController works the fingerings out from the tonic chord, the
 * current tuning in Settings and the fingerer parameters. The host context must implement
 * ChordFingeringsControllerDelegate. onAttach and onResume copy the chord, cached list and
 * parameters from it, and onStart either redisplays the cached list or regenerates it. Every
 * filter setter edits the shared parameter fields and calls regenerateFingerings, which cancels
 * any running task; the finished result goes to showFingerings, which fills the adapter and calls
 * selectFingering. The selection is reported through onFingeringSelected, and the index label and
 * favorite button follow it.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ChordFingeringAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.FingeringController;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import me.grantland.widget.AutofitTextView;
import com.veltalin.chordcore.widgets.recyclerviews.CenteringRecyclerView;
import com.veltalin.chordcore.widgets.recyclerviews.CenteringScrollListener;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The fields marked with Bind are filled when onCreateView binds the view and stay null before
 * that, which is why several methods null-check them.
 */
public class ChordFingeringsControllerFragment extends Fragment {
    public static String FINGERING_TAG = "Fingering";
    @Bind(R.id.diagramDotTypeImageButton)
    ImageButton diagramDotImageButton;
    @Bind(R.id.fingererParametersImageButton)
    ImageButton fingererParametersImageButton;
    /**
     * Holds the list last given to showFingerings, or the list read from the delegate. onStart
     * uses it to decide between redisplaying and regenerating.
     */
    ArrayList<CMTonicChordFingering> fingerings;
    FingeringController fingererTask;
    /**
     * Starts as a random id and is replaced by each task's id in onStarted. onProgress and
     * onFinished ignore callbacks whose id differs, so a result from a replaced task is dropped.
     */
    UUID requestId = UUID.randomUUID();
    ChordFingeringsControllerDelegate delegate;
    /**
     * Stays the standard major triad only until onAttach replaces it with the delegate's chord.
     */
    CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();
    @Bind(R.id.fingeringIndexTextView)
    AutofitTextView fingeringIndexTextView;
    @Bind(R.id.favoriteButton)
    MaterialFavoriteButton favoriteButton;
    @Bind(R.id.filterFingeringsImageButton)
    ImageButton filterFingeringsImageButton;
    @Bind(R.id.fingeringsRecyclerView)
    CenteringRecyclerView chordFingeringsRecyclerView;
    CMTonicChordFingering selectedFingering;
    /**
     * Zero-based, and it is written even when selectFingering rejects the index.
     */
    int fingeringIndex = 0;
    public FastDiagramView.DotContentMode diagramDotType = FastDiagramView.DotContentMode.NOTE;
    public CMTonicChordFingererParameters fingererParameters = new CMTonicChordFingererParameters();
    /**
     * null means no local filter is set. The voicing, fret-range and string-set setters create it
     * on first use.
     */
    public CMTonicChordFingererLocalParameters localFingererParameters = null;
    NoteNameDirection noteNameDirection;

    public ChordFingeringsControllerFragment() {
        // Reads the Settings.SharedInstance singleton during construction, so Settings must
        // already be set up when the fragment is created.
        noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    }

    public CMTonicChordFingererParameters getFingererParameters() {
        return this.fingererParameters;
    }

    /**
     * The index is stored before the range check. A negative index, a null list or an index at or
     * past the size then returns early and leaves the views and the delegate untouched.
     */
    void selectFingering(int pFingeringIndex) {
        fingeringIndex = pFingeringIndex;

        if (pFingeringIndex < 0 || fingerings == null || pFingeringIndex >= fingerings.size())
            return;

        selectedFingering = fingerings.get(pFingeringIndex);

        if (fingeringIndexTextView != null) {
            // The label is one-based, so index 2 of a 5-item list shows "3 / 5".
            String idxStr = String.format("%d / %d", pFingeringIndex + 1, fingerings.size());
            fingeringIndexTextView.setText(idxStr);
        }

        if (favoriteButton != null) {
            favoriteButton.setEnabled(true);
            // The favorite state is read from the Store for the fingering just selected.
            favoriteButton.setFavorite(Store.sharedInstance(getContext()).isFavorite(this.selectedFingering), false);
        }

        // Notify the delegate
        if (delegate != null)
            delegate.onFingeringSelected(this.selectedFingering);
    }

    public void applyVoicingFilter(int omissionMask, int pInversion, ArrayList<Integer> pPermutation) {
        // The selection is cleared and null is passed as preselect, so the new list starts at its
        // first fingering and uses this.tonicChord and the Settings tuning.
        selectedFingering = null;

        if (localFingererParameters == null) {
            localFingererParameters = new CMTonicChordFingererLocalParameters();
        }

        localFingererParameters.omissionMask = omissionMask;
        localFingererParameters.inversion = pInversion;

        // A null list clears any earlier permutation, because the field is always overwritten.
        int[] permutation = pPermutation != null ? ChordUtils.toIntArray(pPermutation) : null;
        localFingererParameters.permutation = permutation;


        regenerateFingerings(null, fingererParameters, localFingererParameters);
    }

    public void applyFretRangeFilter(NSRange fretRange, Boolean withFreeStrings) {
        selectedFingering = null;

        // The else branch is taken only when both arguments are null and local parameters already
        // exist. Either way, two nulls end with no fret range and with free strings taken from the
        // ChordAllowOpenStrings preference. For example, (null, true) clears the range and sets
        // pWithFreeStrings to true.
        if (fretRange != null || withFreeStrings != null || localFingererParameters == null) {
            if (localFingererParameters == null) {
                localFingererParameters = new CMTonicChordFingererLocalParameters();
            }

            localFingererParameters.fretRange = fretRange;

            if (withFreeStrings != null) {
                // This changes the current fingererParameters object in place rather than
                // replacing it.
                fingererParameters.pWithFreeStrings = withFreeStrings;
            } else {
                boolean allorfgs = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
                fingererParameters.pWithFreeStrings = allorfgs;
            }
        } else {
            localFingererParameters.fretRange = null;
            boolean allorfgs = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
            this.fingererParameters.pWithFreeStrings = allorfgs;
        }

        regenerateFingerings(null, fingererParameters, localFingererParameters);
    }

    public void setTonicChord(CMTonicChord pTonicChord, boolean update) {
        this.tonicChord = pTonicChord;
        // With update false the chord is only stored, and the next regeneration picks it up.
        if (update)
            regenerateFingerings(null, this.getFingererParameters(), this.localFingererParameters);
    }

    public void setFingererParameters(CMTonicChordFingererParameters pFingererParameters) {
        this.fingererParameters = pFingererParameters;
        selectedFingering = null;

        // A null argument is allowed. regenerateFingerings then falls back to a new default
        // parameter object, because both the argument and the field are null.
        regenerateFingerings(null, pFingererParameters, this.localFingererParameters);
    }

    /**
     * Chooses the chord, tuning and parameters for a new FingeringController and starts it. A
     * preselected fingering supplies its own chord and tuning, and its stored parameters fill in
     * whichever arguments are null. Without one, the current chord and the Settings tuning are
     * used, and null parameters fall back to the field and then to defaults.
     */
    void regenerateFingerings(@Nullable final CMTonicChordFingering preselect,
                              CMTonicChordFingererParameters fingererParameters,
                              CMTonicChordFingererLocalParameters localParameters) {

        if (this.fingererTask != null) {
            // The running task is cancelled and dropped before a new one replaces it.
            this.fingererTask.cancel(null);
            this.fingererTask = null;
        }

        CMTonicChord pTonicChord = this.tonicChord;
        CMTuning pTuning = Settings.SharedInstance.getCurrentTuning();
        CMTonicChordFingererParameters pParameters = fingererParameters;
        CMTonicChordFingererLocalParameters pLocalParameters = localParameters;
        if (preselect != null) {
            pTonicChord = preselect.getTonicChord();
            pParameters = (fingererParameters == null ? preselect.getFingererParameters() : fingererParameters);
            pLocalParameters = (localParameters == null ? preselect.getLocalFingererParameters() : localParameters);
            pTuning = preselect.getTuning();
        } else if (fingererParameters == null && this.fingererParameters == null) {
            pParameters = new CMTonicChordFingererParameters();
        } else if (fingererParameters == null) {
            pParameters = this.fingererParameters;
        }

        // Work on copies; if copying fails, the passed-in parameters are used
        try {
            // If clone throws, fingererParameters and localParameters keep the values that were
            // passed in, which may still be null.
            if (pParameters != null)
                fingererParameters = pParameters.clone();
            if (pLocalParameters != null)
                localParameters = pLocalParameters.clone();
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }

        // Catches the case where neither the argument nor the preselected fingering supplied
        // parameters, or where cloning failed with a null argument. Null local parameters are
        // passed on as they are.
        if (fingererParameters == null) {
            fingererParameters = new CMTonicChordFingererParameters();
        }

        this.fingererTask = new FingeringController(pTonicChord, pTuning, fingererParameters, localParameters);

        this.fingererTask.start(new FingeringController.FingeringListener() {
            @Override
            public void onStarted(UUID requestID) {
                // cache the id of the running request
                requestId = requestID;
            }

            @Override
            public void onProgress(UUID requestID, CMTonicChordFingering fingering, int count, float progress) {
                // Partial results are never shown. Only onFinished updates the list.
                if (!requestId.equals(requestID))
                    return;
            }

            @Override
            public void onFinished(UUID requestID, ArrayList<CMTonicChordFingering> result,
                                   CMTonicChord chord,
                                   CMTuning tuning,
                                   CMTonicChordFingererParameters fingererParameters,
                                   CMTonicChordFingererLocalParameters localFingererParameters) {
                // A result from any task other than the latest started one is ignored.
                if (!requestId.equals(requestID))
                    return;

                ArrayList<CMTonicChordFingering> fingerings = result;

                // preselect is captured by this callback, so the fingering chosen before
                // regeneration is selected again if indexOf finds it in the new list.
                showFingerings(fingerings, preselect);
            }
        });
    }

    //region Handle delegate functions requests
    void setDiagramDotType(FastDiagramView.DotContentMode pType, boolean notify) {
        // Detached fragments ignore the call. notify is false when the mode came from the delegate
        // itself, as in onCreateView, so the delegate is not told its own value. The icon changes
        // only for the three modes handled below.
        if (isDetached())
            return;

        if (delegate != null && notify)
            delegate.onDiagramDotTypeChanged(pType);

        if (diagramDotImageButton != null) {
            switch (pType) {
                case NOTE:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_note_24dp));
                    break;
                case INTERVAL:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_interval_24dp));
                    break;
                case FINGER:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_finger_24dp));
                    break;
            }
        }
    }
    //endregion

    public void setStringSets(ArrayList<Integer> stringSets) {
        // The selection is cleared even when nothing is regenerated.
        selectedFingering = null;

        if (stringSets == null || stringSets.size() == 0) {
            // A null or empty list removes the string-set filter. Regeneration happens only if a
            // non-empty filter was set, so clearing an absent filter costs nothing.
            if (localFingererParameters != null && localFingererParameters.stringSets != null &&
                    localFingererParameters.stringSets.length != 0) {

                localFingererParameters.stringSets = null;

                regenerateFingerings(null, this.fingererParameters, this.localFingererParameters);
            }

            return;
        }

        if (localFingererParameters == null) {
            localFingererParameters = new CMTonicChordFingererLocalParameters();
        }

        // The loop overwrites every slot of the array, one per list entry.
        int[] localStringSets = ChordUtils.repeatArray(stringSets.size(), 0);
        for (int i = 0; i < stringSets.size(); i++) {
            localStringSets[i] = stringSets.get(i);
        }

        localFingererParameters.stringSets = localStringSets;

        regenerateFingerings(null, this.fingererParameters, this.localFingererParameters);
    }

    public void showFingerings(ArrayList<CMTonicChordFingering> fingerings, CMTonicChordFingering withSelectedFingering) {
        // A null list is shown as empty.
        if (fingerings == null)
            fingerings = new ArrayList<CMTonicChordFingering>();

        // The field holds a shallow copy of the list, so later changes to the caller's list do not
        // change it. The delegate is given that copy.
        this.fingerings = (ArrayList<CMTonicChordFingering>)fingerings.clone();

        // The list is kept even when detached or removed, so onStart can show it again.
        if (!isAdded())
            return;

        if (delegate != null)
            delegate.onFingeringsChanged2(this.fingerings);

        // This relies on the ChordFingeringAdapter set in onCreateView; isAdded alone does not
        // guarantee the view exists.
        ChordFingeringAdapter adapter = (ChordFingeringAdapter)this.chordFingeringsRecyclerView.getAdapter();
        adapter.fingerings = fingerings;
        adapter.notifyDataSetChanged();

        if (fingerings.size() > 0) {
            int selectedIndex = 0;

            if (withSelectedFingering != null) {
                // indexOf matches by equals. A fingering that is not in the new list falls back to
                // the first one.
                selectedIndex = fingerings.indexOf(withSelectedFingering);

                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
            }

            if (selectedIndex >= 0) {
                // Adapter position 0 is not a fingering, so fingering i sits at position i + 1;
                // fingering 0 scrolls to position 1.
                chordFingeringsRecyclerView.scrollToPositionCentered(selectedIndex + 1);
                selectFingering(selectedIndex);
            } else {
                chordFingeringsRecyclerView.scrollToPositionCentered(1);
                selectFingering(0);
            }
        } else {
            // With an empty list, the favorite button is disabled, the label shows the "no
            // fingerings" text and the delegate is told that nothing is selected.
            this.favoriteButton.setEnabled(false);
            fingeringIndexTextView.setText(R.string.fingerings__no_fingerings_found);

            // notify delegate anyway
            if (delegate != null)
                delegate.onFingeringSelected(null);
        }
    }

    //region Filtering controller
    public NSRange getFretRange() {
        // null means no fret-range filter, including when there are no local parameters.
        return this.localFingererParameters != null && this.localFingererParameters.fretRange != null ? this.localFingererParameters.fretRange : null;
    }

    public boolean isWithFreeStrings() {
        // This dereferences fingererParameters, so it must not be null, which it can be after
        // setFingererParameters(null) or when the delegate supplies null.
        return this.fingererParameters.pWithFreeStrings;
    }

    /**
     * Returns a new boxed copy of the string sets, or null when no string-set filter is set.
     */
    public ArrayList<Integer> getStringSets() {
        if (this.localFingererParameters != null &&
            this.localFingererParameters.stringSets != null) {

            ArrayList<Integer> stringsList = new ArrayList<Integer>();

            for (final int strng : this.localFingererParameters.stringSets) {
                stringsList.add(strng);
            }

            return stringsList;
        }

        return null;
    }

    public int getOmissionMask() {
        // Without local parameters the mask reads as 0.
        return (this.localFingererParameters != null) ? this.localFingererParameters.omissionMask : 0;
    }

    public int getInversion() {
        // Without local parameters the inversion reads as -1.
        return (this.localFingererParameters != null) ? this.localFingererParameters.inversion : -1;
    }

    /**
     * Returns a new boxed copy in the same order, or null when no permutation is set.
     */
    public ArrayList<Integer> getPermutation() {
        if (this.localFingererParameters != null &&
                this.localFingererParameters.permutation != null) {

            ArrayList<Integer> permutationList = new ArrayList<Integer>();

            for (int j = 0; j < this.localFingererParameters.permutation.length; j++) {
                permutationList.add(this.localFingererParameters.permutation[j]);
            }

            return permutationList;
        }

        return null;
    }
    //endregion

    //region Fragment lifecycle

    @Override
    public void onAttach(Context context) {
        // Throws if the host context does not implement the delegate. A fingering selected in the
        // delegate overrides the chord and both parameter sets with the values stored on that
        // fingering, so regeneration then works in that fingering's context.
        super.onAttach(context);

        if (!(getContext() instanceof ChordFingeringsControllerDelegate)) {
            throw new RuntimeException("ChordFingeringsControllerFragmentDelegate not implemented");
        }

        delegate = (ChordFingeringsControllerDelegate)getContext();

        tonicChord = delegate.getTonicChord();
        fingerings = delegate.getFingerings();
        noteNameDirection = delegate.getNoteNameDirection();
        diagramDotType = delegate.getDotContentMode();
        fingererParameters = delegate.getFingererParameters();
        localFingererParameters = delegate.getLocalFingererParameters();

        CMTonicChordFingering selectedFingering = delegate.getChordFingering();
        if (selectedFingering != null) {
            this.selectedFingering = selectedFingering;
            this.tonicChord = this.selectedFingering.getTonicChord();
            this.fingererParameters = this.selectedFingering.getFingererParameters();
            this.localFingererParameters = this.selectedFingering.getLocalFingererParameters();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates and binds the layout, then wires the horizontal list, selection on scroll,
     * centering on tap, the favorite toggle and the three toolbar buttons. It dereferences the
     * delegate directly, so it runs only after onAttach has set one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chord_fingerings_controller,
                container,
                false);

        ButterKnife.bind(this, view);

        final ChordFingeringAdapter adapter = new ChordFingeringAdapter(getActivity(), NoteNameDirection.NoteNameDirectionFree);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        chordFingeringsRecyclerView.setLayoutManager(layoutManager);
        chordFingeringsRecyclerView.setAdapter(adapter);
        chordFingeringsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True only while the list is being dragged or is settling, so onScrolled changes the
            // selection only during those states.
            boolean scrolling = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        this.scrolling = true;
                        break;
                    default:
                        this.scrolling = false;
                        break;
                }

                // On every scroll-state change the delegate receives the first fingering, as long
                // as the list is not empty.
                if (delegate != null && fingerings != null && fingerings.size() > 0)
                    delegate.onFingeringScrollStateChanged(recyclerView, newState, fingerings.get(0));

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!this.scrolling)
                    return;

                // Of the fully visible items, the one spanning the list's horizontal centre
                // becomes the selection. Adapter positions 0 and the last one are not fingerings
                // and are skipped.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                int centre = recyclerView.getLeft() + (recyclerView.getWidth() / 2);

                for (int i = first; i <= last; i++) {
                    View centerView = layoutManager.findViewByPosition(i);
                    if (centerView != null && centerView.getLeft() < centre && centerView.getRight() > centre) {
                        // Adapter position i maps to fingering i - 1; a centred item at position 3
                        // selects fingering 2, shown as "3 / n".
                        if (i > 0 && i < recyclerView.getAdapter().getItemCount() - 1)
                            selectFingering(i - 1);
                    }
                }
            }
        });

        RecyclerItemClicks.of(chordFingeringsRecyclerView)
                .setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        // The first and last items are not fingerings
                        if (position == 0 || position == adapter.getItemCount() - 1)
                            return;
                        // A tap only centres the item and does not select it here; the selection
                        // is left to the scroll listener.
                        RecyclerItemClicks.centerOnView(recyclerView, v);
                    }
                });

        chordFingeringsRecyclerView.addOnScrollListener(new CenteringScrollListener());

        this.favoriteButton.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton favoriteButton, boolean isFavorite) {
                // Without a selected fingering the toggle changes nothing in the Store. With one,
                // it adds or removes that fingering under the favorites key.
                if (selectedFingering != null) {
                    if (isFavorite)
                        Store.sharedInstance(getContext()).setTagWithIDForObject(CollectionRecord.favoritesKey(), selectedFingering);
                    else
                        Store.sharedInstance(getContext()).unsetTagWithIDForObject(CollectionRecord.favoritesKey(), selectedFingering);
                }
            }
        });

        // The delegate's current mode is shown at startup without being reported back to it.
        setDiagramDotType(delegate.getDotContentMode(), false);
        this.diagramDotImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate decides the next mode from its current one. The icon is then
                // updated and the delegate is told of the change.
                FastDiagramView.DotContentMode newType = delegate.cycleDiagramDotType(delegate.getDotContentMode());
                setDiagramDotType(newType, true);
            }
        });

        this.fingererParametersImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (delegate != null) {
                    delegate.onFingererParametersClicked();
                }
            }
        });

        // Each menu entry opens its own filter dialog, shown under a fixed tag in the fragment
        // manager. Returning true marks the click as handled.
        this.filterFingeringsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_chord_fingerings_filtering, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.filteringVoicings) {
                            FragmentManager fragmentManager = getFragmentManager();
                            ChordFilteringVoicingsFragment _off = new ChordFilteringVoicingsFragment();
                            _off.show(fragmentManager, "ChordFilteringVoicingsFragment");
                        }

                        if (item.getItemId() == R.id.filteringStringsSets) {
                            FragmentManager fragmentManager = getFragmentManager();
                            ChordFilteringStringsSetFragment _off = new ChordFilteringStringsSetFragment();
                            _off.show(fragmentManager, "ChordFilteringStringsSetFragment");
                        }

                        if (item.getItemId() == R.id.filteringFretRange) {
                            FragmentManager fragmentManager = getFragmentManager();
                            ChordFilteringFretRangeFragment _off = new ChordFilteringFretRangeFragment();
                            _off.show(fragmentManager, "ChordFilteringFretRangeFragment");
                        }

                        return true;
                    }
                });
                popupMenu.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                popupMenu.show();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Later callbacks that check the delegate for null do nothing after this.
        delegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the same state that onAttach reads. By the fragment lifecycle this runs after
        // onStart, so the regeneration that onStart started used the earlier values.
        this.tonicChord = delegate.getTonicChord();
        this.fingerings = delegate.getFingerings();
        this.noteNameDirection = delegate.getNoteNameDirection();
        this.diagramDotType = delegate.getDotContentMode();
        this.fingererParameters = delegate.getFingererParameters();
        this.localFingererParameters = delegate.getLocalFingererParameters();

        CMTonicChordFingering selectedFingering = delegate.getChordFingering();
        if (selectedFingering != null) {
            this.selectedFingering = selectedFingering;
            this.tonicChord = this.selectedFingering.getTonicChord();
            this.fingererParameters = this.selectedFingering.getFingererParameters();
            this.localFingererParameters = this.selectedFingering.getLocalFingererParameters();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A non-empty cached list is regenerated on Android N and later but only redisplayed on
        // earlier versions. An empty or null list is always regenerated. Passing selectedFingering
        // as preselect uses its chord, tuning and parameters and selects it again.
        if (this.fingerings != null && this.fingerings.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                regenerateFingerings(this.selectedFingering, this.fingererParameters, this.localFingererParameters);
            } else {
                showFingerings(this.fingerings, this.selectedFingering);
            }
        } else {
            regenerateFingerings(this.selectedFingering, this.fingererParameters, this.localFingererParameters);
        }
    }
    //endregion


    public interface ChordFingeringsControllerDelegate {

        /**
         * The host context implements this interface, and onAttach requires it. This callback
         * receives the mode after the dot-type button changes it.
         */
        void onDiagramDotTypeChanged(FastDiagramView.DotContentMode newType);

        /**
         * Receives null when the new list is empty.
         */
        void onFingeringSelected(CMTonicChordFingering selectedFingering);

        void onFingeringScrollStateChanged(RecyclerView recyclerView, int newState, CMTonicChordFingering firstFingering);

        @NonNull CMTonicChord getTonicChord();

        /**
         * When this is non-null, onAttach and onResume take the chord and both parameter sets from
         * the fingering.
         */
        @Nullable
        CMTonicChordFingering getChordFingering();

        CMTonicChordFingererParameters getFingererParameters();

        CMTonicChordFingererLocalParameters getLocalFingererParameters();

        @NonNull NoteNameDirection getNoteNameDirection();

        FastDiagramView.DotContentMode getDotContentMode();

        /**
         * A null or empty list makes onStart regenerate.
         */
        @Nullable
        ArrayList<CMTonicChordFingering> getFingerings();

        /**
         * Called with the fragment's copy of the list each time showFingerings runs while the
         * fragment is added.
         */
        void onFingeringsChanged2(ArrayList<CMTonicChordFingering> fingerings);

        /**
         * Returns the mode that follows the one passed in, and the fragment displays it.
         */
        FastDiagramView.DotContentMode cycleDiagramDotType(FastDiagramView.DotContentMode pType);

        void onFingererParametersClicked();
    }
}
