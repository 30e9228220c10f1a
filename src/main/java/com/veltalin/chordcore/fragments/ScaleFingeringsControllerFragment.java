/*
 * Drives a horizontal, centering strip of scale fingerings: it picks one as current, shows its
 * index, tracks whether it is a favorite and forwards dot-type, full-screen and parameter requests
 * to the host. In onAttach a host that implements FingeringsProvider supplies the scale, the
 * current fingering and the list, and a host that implements FingeringsListener receives the
 * callbacks. onStart either reuses that list, wraps a lone current fingering, or starts a
 * FingeringManager search. The search result flows through setFingerings into the adapter and
 * selectFingering. Adapter positions are one ahead of list indexes, because the adapter's first
 * and last items are dummies.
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
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ScaleFingeringAdapter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import me.grantland.widget.AutofitTextView;
import com.veltalin.chordcore.widgets.recyclerviews.CenteringRecyclerView;
import com.veltalin.chordcore.widgets.recyclerviews.CenteringScrollListener;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.UUID;

public class ScaleFingeringsControllerFragment extends Fragment {

    /**
     * Host callbacks: selection, dot-type changes, full-screen and parameter requests go out
     * through it, and the dot-type button reads and cycles the mode through getDotType and
     * cycleDotType.
     */
    public interface FingeringsListener
    {
        void onFingeringSelected(CMTonicScaleFingering fingering);
        void onDotTypeChanged(FastDiagramView.DotContentMode dotType);
        void onFullScreenRequested(boolean fullscreen);
        FastDiagramView.DotContentMode cycleDotType(FastDiagramView.DotContentMode currentType);
        FastDiagramView.DotContentMode getDotType();
        void onParametersRequested();
    }

    /**
     * Source of the initial state, read once in onAttach: the scale, the tonic-only flag, the
     * current fingering and the fingering list.
     */
    public interface FingeringsProvider
    {
        CMTonicScale getTonicScale();
        boolean isTonicOnly();
        CMTonicScaleFingering getCurrentFingering();
        ArrayList<CMTonicScaleFingering> getFingerings();
    }
    @Bind(R.id.fingeringsRecyclerView)
    CenteringRecyclerView scaleFingeringsRecyclerView;
    @Bind(R.id.fingeringIndexTextView)
    AutofitTextView fingeringIndexTextView;
    @Bind(R.id.favoriteButton)
    MaterialFavoriteButton favoriteButton;
    @Bind(R.id.fingeringsCard)
    View fingeringsCard;
    @Bind(R.id.fullscreen)
    ImageButton fullScreenImageButton;
    @Bind(R.id.fingererParametersImageButton)
    ImageButton fingererParametersImageButton;
    @Bind(R.id.diagramDotTypeImageButton)
    ImageButton diagramDotImageButton;

    private CMTonicScaleFingererParameters parameters; // null until set or first requested
    /**
     * Default scale until onAttach replaces it with the provider's; whether its tonicChord is set
     * decides which default parameters are used.
     */
    CMTonicScale tonicScale = CMTonicScale.makeStandardMajorScale();
    CMTonicScaleFingering currentFingering;
    FingeringsProvider provider;
    FingeringsListener listener;
    /**
     * The search in progress, if any; startFingeringSearch cancels and replaces it before each new
     * search.
     */
    FingeringManager fingeringFinder;

    /**
     * Id of the latest request, set by the search listener's onStart; results carrying another id
     * are dropped. It starts as a random value, so nothing matches before the first search reports
     * in.
     */
    UUID requestId = UUID.randomUUID();
    public CMTonicScaleFingererParameters getParameters()
    {
        // Lazily picks arpeggio parameters when the scale has a tonic chord and tonic-scale
        // parameters otherwise, then keeps that choice for later calls.
        if(parameters == null) {
            if (tonicScale.tonicChord != null) {
                parameters = CMTonicScaleFingererParameters.makeArpeggiosFingererParameters();
            } else {
                parameters = CMTonicScaleFingererParameters.makeTonicScaleFingererParameters();
            }
        }
        return parameters;
    }

    public void setParameters(CMTonicScaleFingererParameters parameters)
    {
        // Stores a new object built from the argument, while the search below receives the
        // argument itself.
        this.parameters = new CMTonicScaleFingererParameters(parameters);
        // With the current fingering cleared, the search uses tonicScale and the Settings tuning
        // instead of the old fingering's scale and tuning. The null initial fingering with
        // selectFirst true lands the selection on index 0.
        currentFingering = null;
        startFingeringSearch(null, parameters, true);
    }

    boolean tonicOnly;

    /**
     * After a search, index 0 holds the manager's calculated entry ahead of the found fingerings;
     * adapter position i shows index i-1.
     */
    ArrayList<CMTonicScaleFingering> fingerings;
    void selectFingering(int pos)
    {
        // Out-of-range positions, including any position on an empty list, are ignored and leave
        // the current fingering unchanged.
        if(pos < 0 || pos >= fingerings.size())
        {
            return;
        }
        currentFingering = fingerings.get(pos);
        if(listener != null)
        {
            listener.onFingeringSelected(currentFingering);
        }
        // Index 0 is labelled specially. With a run, the label and the strip are hidden. Without
        // one, the label is the whole-neck string plus a count of the others, e.g. with 5
        // fingerings " (+4)" is appended.
        if(pos == 0)
        {
            if(currentFingering.getRun() != null) {
                fingeringIndexTextView.setText("");
                fingeringIndexTextView.setVisibility(View.GONE);
                scaleFingeringsRecyclerView.setVisibility(View.GONE);

            }
            else {
                fingeringIndexTextView.setVisibility(View.VISIBLE);
                scaleFingeringsRecyclerView.setVisibility(View.VISIBLE);
                String label = getString(R.string.fret_range__whole_neck);
                if (fingerings.size() > 1) {
                    label += " (+" + (fingerings.size() - 1) + ")";
                }
                fingeringIndexTextView.setText(label);
            }
        }
        else {
            fingeringIndexTextView.setVisibility(View.VISIBLE);
            scaleFingeringsRecyclerView.setVisibility(View.VISIBLE);
            // Other positions show the index over the count of non-zero entries, e.g. pos 3 in a
            // 5-item list reads "3/4".
            fingeringIndexTextView.setText(pos+"/"+(fingerings.size()-1));
        }

        // Syncs the favorite button with the store's state for the newly selected fingering.
        boolean isFavorite = Store.sharedInstance(getContext()).isFavorite(currentFingering);
        favoriteButton.setFavorite(isFavorite, false);
    }
    public ScaleFingeringsControllerFragment() {
        super();
    }

    /**
     * Cancels any running search and starts a new one. Parameters come from the argument, else the
     * stored parameters, else the default for the scale (arpeggio when tonicChord is set). Scale
     * and tuning come from currentFingering when there is one, otherwise from tonicScale and the
     * tuning in Settings.
     */
    void startFingeringSearch(@Nullable CMTonicScaleFingering initialFingering, @Nullable CMTonicScaleFingererParameters useParameters, boolean selectFirst)
    {
        if(fingeringFinder != null)
        {
            fingeringFinder.cancelRequest(null);
            fingeringFinder = null;
        }
        CMTonicScale theTonicScale = tonicScale;
        CMTuning theTuning;
        // fall back to the stored parameters, or to the
        // suggested ones for the current scale
        if(useParameters == null && parameters == null)
        {
            if(tonicScale.tonicChord != null) {
                useParameters = CMTonicScaleFingererParameters.makeArpeggiosFingererParameters();
            }
            else {
                useParameters = CMTonicScaleFingererParameters.makeTonicScaleFingererParameters();
            }
        }
        else if (useParameters == null)
        {
            useParameters = parameters;
        }
        theTuning = Settings.SharedInstance.getCurrentTuning();

        // if we have a fingering (possibly non-singleton)
        // use its tuning and tonic scale
        // and possibly the parameters from the run
        if(currentFingering != null)
        {
            theTonicScale = currentFingering.getTonicScale();
            if(currentFingering.getRun() != null && useParameters == null)
            {
                useParameters = currentFingering.getRun().getParameters();
            }
            theTuning = currentFingering.getTuning();
        }

        // initialFingering and selectFirst are captured by the listener and passed on to
        // setFingerings when the result arrives.
        fingeringFinder = new FingeringManager(theTonicScale, theTuning, useParameters);
        fingeringFinder.startCalculation(new FingeringManager.FingeringListener() {
            @Override
            public void onStart(UUID uuid) {
                requestId = uuid;
            }

            @Override
            public void onProgress(UUID uuid, CMTonicScaleFingering fingering, int fingeringIndex, float percent) {
                if (!requestId.equals(uuid))
                {
                    return;
                }
            }

            @Override
            public void onFinished(UUID uuid, ArrayList<CMTonicScaleFingering> fingerings, CMTonicScale theTonicScale, CMTuning theTuning, CMTonicScaleFingererParameters theParameters) {
                // Only the request whose uuid onStart last stored is accepted, so a finish from a
                // cancelled or earlier search is ignored.
                if (requestId.equals(uuid))
                {
                    ArrayList<CMTonicScaleFingering> newFingerings = fingerings;
                    // The manager's calculate() result is inserted at index 0, ahead of the found
                    // fingerings. This is why selectFingering treats index 0 separately.
                    newFingerings.add(0, fingeringFinder.calculate());
                    setFingerings(newFingerings, initialFingering, null, selectFirst);
                }
            }
        });
    }

    /**
     * Updates the dot-type icon and tells the listener only when notify is true; onCreateView
     * passes false when showing the host's own current mode. Nothing happens once the fragment is
     * detached, and modes other than the three listed leave the icon as it is.
     */
    void setDotType(FastDiagramView.DotContentMode dotType, boolean notify)
    {
        if(isDetached())
        {
            return;
        }
        if(listener != null) {
            if(notify) {
                listener.onDotTypeChanged(dotType);
            }
        }
        if(diagramDotImageButton != null)
        {
            switch (dotType)
            {
                case NOTE:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_note_24dp));
                    break;
                case INTERVAL:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_interval_24dp));
                    break;
                case FINGER:
                    diagramDotImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_content_finger_24dp));
                    break;
                default:
                    break;
            }

        }
    }
    public void setFingerings(ArrayList<CMTonicScaleFingering> list, @Nullable CMTonicScaleFingering inFingering, @Nullable Integer position, boolean selectFirst)
    {
        // Keeps a shallow clone, while the adapter receives the list itself. The clone is stored
        // even when detached or removed, so onStart can reuse it.
        fingerings = (ArrayList<CMTonicScaleFingering>) list.clone();
        // Stops here when the fragment is not added, leaving only the stored copy for onStart.
        if(!isAdded())
        {
            return;
        }

        ScaleFingeringAdapter adapter = (ScaleFingeringAdapter) scaleFingeringsRecyclerView.getAdapter();
        adapter.scales = list;
        adapter.notifyDataSetChanged();
        // An empty list only clears the adapter and leaves the current selection alone.
        if(list.size() > 0)
        {
            // Without a target, index 0 is selected. With selectFirst, the strip is also centered
            // on adapter position 1, which is index 0 after the leading dummy.
            if(inFingering == null && position == null)
            {
                if(selectFirst)
                {
                    RecyclerItemClicks.centerOnPosition(scaleFingeringsRecyclerView, 1);
                    selectFingering(0);
                }
                else
                {
                    selectFingering(0);
                }

            }
            else
            {
                // An explicit position wins over inFingering. With selectFirst the strip is only
                // centered on position + 1 (e.g. index 2 at adapter position 3), with no direct
                // selectFingering call. Otherwise the index is selected without moving the strip.
                if(position != null && position < list.size())
                {
                    if(selectFirst)
                    {
                        RecyclerItemClicks.centerOnPosition(scaleFingeringsRecyclerView, position + 1);
                    }
                    else
                    {
                        selectFingering(position);
                    }
                }
                else if(inFingering != null && list.contains(inFingering))
                {
                    int pos = list.indexOf(inFingering);
                    if(selectFirst)
                    {
                        RecyclerItemClicks.centerOnPosition(scaleFingeringsRecyclerView, pos + 1);
                    }
                    else
                    {
                        selectFingering(pos);
                    }
                }
                else
                {
                    // A position past the end, or a fingering not in the list, falls back to index
                    // 0, as if no target were given.
                    if(selectFirst)
                    {
                        RecyclerItemClicks.centerOnPosition(scaleFingeringsRecyclerView, 1);
                        selectFingering(0);
                    }
                    else
                    {
                        selectFingering(0);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the initial state from a host that implements FingeringsProvider; the list is
        // assigned as returned, without cloning.
        if(context instanceof FingeringsProvider)
        {
            provider = (FingeringsProvider) context;
            tonicScale = provider.getTonicScale();
            tonicOnly = provider.isTonicOnly();
            currentFingering = provider.getCurrentFingering();
            fingerings = provider.getFingerings();
        }
        // The listener is wired only when the host implements FingeringsListener; otherwise it
        // stays null.
        if(context instanceof FingeringsListener)
        {
            listener = (FingeringsListener) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scale_fingerings_controller, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager;
        ScaleFingeringAdapter adapter;
        // The adapter starts without data; setFingerings fills it later through its scales field.
        adapter = new ScaleFingeringAdapter(getActivity(), NoteNameDirection.NoteNameDirectionFree);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        scaleFingeringsRecyclerView.setLayoutManager(layoutManager);
        scaleFingeringsRecyclerView.setAdapter(adapter);
        scaleFingeringsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True only while the user drags or the strip settles, so onScrolled calls from layout
            // passes in the idle state do not change the selection.
            boolean scrolling = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        break;
                    default:
                        scrolling = false;
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!scrolling)
                {
                    return;
                }
                int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // The completely visible item whose left and right edges straddle this x is
                // treated as the centered one.
                int centerX = recyclerView.getLeft() + ((recyclerView.getWidth() / 2));
                for(int i = firstVisible; i <= lastVisible; i++)
                {
                    View child = layoutManager.findViewByPosition(i);
                    if(child != null)
                    {
                        if(child.getLeft() < centerX && child.getRight() > centerX)
                        {
                            if(i > 0 && i < recyclerView.getAdapter().getItemCount() - 1) // not the first and not the last - both are dummies
                            {
                                selectFingering(i - 1); // -1 - skip the leading dummy
                            }
                        }
                    }
                }
            }
        });
        RecyclerItemClicks.of(scaleFingeringsRecyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView sender, int position, View view) {
                // Clicks on the two dummies are ignored; any other clicked item is centered.
                if(position != 0 && position != adapter.getItemCount() - 1) {
                    RecyclerItemClicks.centerOnView(sender, view);
                }
            }
        });
        scaleFingeringsRecyclerView.addOnScrollListener(new CenteringScrollListener());
        // Toggling the heart adds or removes the current fingering under the favorites key in the
        // shared store; with no current fingering the change is not stored.
        favoriteButton.setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                if(currentFingering != null) {
                    if (favorite) {
                        Store.sharedInstance(getContext()).setTagWithIDForObject(CollectionRecord.favoritesKey(), currentFingering);
                    } else { // unfavorite
                        Store.sharedInstance(getContext()).unsetTagWithIDForObject(CollectionRecord.favoritesKey(), currentFingering);
                    }
                }
            }
        });
        fullScreenImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onFullScreenRequested(true);
                }
            }
        });
        // Shows the host's current mode without notifying it back. This call and the click handler
        // below use listener without a null check, so the host must implement FingeringsListener.
        setDotType(listener.getDotType(), false);
        diagramDotImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click asks the host for the mode after its current one, then updates the
                // icon and notifies the host.
                setDotType(listener.cycleDotType(listener.getDotType()), true);
            }
        });
        fingererParametersImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onParametersRequested();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A list with more than one entry is reused, and the strip is re-centered on the current
        // fingering.
        if(fingerings != null && fingerings.size() > 1)
        {
            setFingerings(fingerings, currentFingering, null, true);
        }
        else {
            if(currentFingering != null)
            {
                // A lone current fingering becomes a one-item local list that shadows the field;
                // setFingerings then stores a clone of it in the field.
                ArrayList<CMTonicScaleFingering> fingerings = new ArrayList<>();
                fingerings.add(currentFingering);
                // When the fingering carries a run, that run's parameters become the stored
                // parameters, so a later search started with null parameters reuses them.
                if(currentFingering.getRun() != null)
                {
                    parameters = currentFingering.getRun().getParameters();
                }
                setFingerings(fingerings, currentFingering, null, true);
            }
            else {
                // With neither a list nor a fingering, a fresh search runs with currentFingering
                // null, so it uses tonicScale and the Settings tuning.
                startFingeringSearch(currentFingering, null, true);
            }
        }
    }
}
