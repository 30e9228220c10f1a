/*
 * Fills a RecyclerView with a home-screen collection of chord fingerings, scale fingerings or
 * tunings loaded from the Store. The constructor chain fixes the category, source, sort, wrap
 * layout and optional note and tuning filters, and loads the list once. It then filters the list,
 * records whether any item's tuning differs from the tuning current at construction, and reports
 * the final count to the listener. onCreateViewHolder picks a tuning cell or a diagram cell from
 * the category and wrap flag, and onBindViewHolder casts each item to the type that category
 * implies. The view holders are inner classes that read category and useWrapLayout when built, so
 * both are set before any holder exists.
 */
package com.veltalin.chordcore.adapters;

import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.fragments.HomeCardFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class HomeCollectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Decides both the item type in the list and the cell type, so the list contents must match it
     * or the casts in onBindViewHolder fail.
     */
    HomeCardFragment.CardType category = HomeCardFragment.CardType.Chords;
    HomeCardFragment.CardSubtype source = HomeCardFragment.CardSubtype.History;
    /**
     * Field initializers run before the constructor body, so this holds the tuning current when
     * the adapter was built. The warning icons and hasMismatchedTuning are judged against that
     * snapshot.
     */
    CMTuning currentTuning = Settings.SharedInstance.getCurrentTuning();
    /**
     * Set once in the constructor: true when at least one chord or scale fingering left after
     * filtering has a tuning not similar to currentTuning.
     */
    public boolean hasMismatchedTuning = false;
    CMTuning tuningFilter = null;
    public boolean useWrapLayout = false;

    /**
     * Called once, at the end of the constructor, with the number of items left after both
     * filters.
     */
    public interface CountListener  {
        void onCountChanged(int count);
    }

    /**
     * viewType is not read, so every cell of one adapter has the same kind, chosen by category and
     * useWrapLayout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (category == HomeCardFragment.CardType.Tunings) {
            if (useWrapLayout) {
                View v = inflater.inflate(
                        R.layout.cell_tuning_with_image_wrap, parent, false);

                viewHolder = new TuningViewHolder(v);
            } else {
                View v = inflater.inflate(
                        R.layout.cell_tuning_with_image, parent, false);

                viewHolder = new TuningViewHolder(v);
            }

        } else {
            if (useWrapLayout) {
                View v = inflater.inflate(
                        R.layout.cell_diagram_with_title_wrap, parent, false);

                viewHolder = new DiagramViewHolder(v);
            } else {
                View v = inflater.inflate(
                        R.layout.cell_diagram_with_title, parent, false);

                viewHolder = new DiagramViewHolder(v);
            }
        }
        return viewHolder;

    }

    /**
     * Each case casts the item at position to the type its category loads: scale fingering, chord
     * fingering or tuning.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (category) {
            case Scales: {

                DiagramViewHolder holder2 = (DiagramViewHolder) holder;

                CMTonicScaleFingering fingering = (CMTonicScaleFingering) fingerings.get(position);

                holder2.textView.setText(ChordUtils.formatNotation(fingering.getTonicScale().getName()));

                // A scale is recalculated when it is a simple fingering stored for a tuning not
                // similar to the current one, or when its fret count differs from the
                // NumberOfFrets preference. For example, a fingering stored with 12 frets and a
                // preference of 15 gets a new fingering from FingeringManager.
                if ((fingering.isSimpleFingering() && !fingering.getTuning().isSimilarTo(Settings.SharedInstance.getCurrentTuning()))
                        || (fingering.getNumberOfFrets() != Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets))) {
                    FingeringManager recalculateFingering = new FingeringManager(fingering.getTonicScale(), null, null);
                    fingering = recalculateFingering.calculate();
                    // Writing the result back makes later binds of this position use the new
                    // fingering instead of recomputing it.
                    fingerings.set(position, fingering);
                }

                // DotColorMode.ROOT is used when the preference to colour only the tonic is set,
                // and ALL otherwise.
                holder2.diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayScaleColorOnlyTonic) ?
                        FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
                holder2.diagramView.setTonicScaleFingering(fingering);
                // INVISIBLE keeps the icon's space in the layout. The click listener is cleared
                // because holders are recycled, and a reused cell would otherwise keep showing the
                // previous item's tuning message.
                if (currentTuning.isSimilarTo(fingering.getTuning())) {
                    holder2.warningTuningImageView.setVisibility(View.INVISIBLE);
                    holder2.warningTuningImageView.setOnClickListener(null);
                } else {
                    holder2.warningTuningImageView.setVisibility(View.VISIBLE);
                    final String tuningName = fingering.getTuning().getName();
                    // The message is the tuning_XX string formatted with the fingering's tuning
                    // name, and a tap shows it in a short Snackbar.
                    final String message = String.format(holder2.warningTuningImageView.getContext().getString(R.string.tuning_XX), tuningName);
                    holder2.warningTuningImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            break;
            // Chord fingerings are shown as stored and never recalculated, so the warning icon is
            // the only sign of a tuning mismatch.
            case Chords: {

                DiagramViewHolder holder2 = (DiagramViewHolder) holder;

                CMTonicChordFingering fingering = (CMTonicChordFingering) fingerings.get(position);

                holder2.diagramView.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot) ?
                        FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
                holder2.diagramView.setTonicChordFingering(fingering);
                // The chord name is built using the note-name direction from Settings before being
                // formatted.
                holder2.textView.setText(ChordUtils.formatNotation(fingering.getTonicChord().getName(Settings.SharedInstance.getNoteNameDirection())));

                if (currentTuning.isSimilarTo(fingering.getTuning())) {
                    holder2.warningTuningImageView.setVisibility(View.INVISIBLE);
                    holder2.warningTuningImageView.setOnClickListener(null);
                } else {
                    holder2.warningTuningImageView.setVisibility(View.VISIBLE);
                    final String tuningName = fingering.getTuning().getName();
                    final String message = String.format(holder2.warningTuningImageView.getContext().getString(R.string.tuning_XX), tuningName);
                    holder2.warningTuningImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            break;
            case Tunings: {

                TuningViewHolder holder2 = (TuningViewHolder) holder;

                CMTuning tuning = (CMTuning) fingerings.get(position);

                holder2.tuningNameTextView.setText(tuning.getName());
                holder2.tuningDetailTextView.setText(ChordUtils.toSpanned(tuning.getDetailWithOctaves()));
                holder2.tuningCapoTextView.setText(ChordUtils.toSpanned(tuning.getLocalizedCapoDescription()));
                // The icon is the drawable resource given by the tuning's instrument.
                holder2.instrumentImageView.setImageDrawable(ContextCompat.getDrawable(holder2.instrumentImageView.getContext(), tuning.getInstrument().getIconRes()));

            }
            break;
        }
    }

    /**
     * Nothing adds or removes items after construction, so the count stays fixed for the adapter's
     * life.
     */
    @Override
    public int getItemCount() {

        int count = fingerings.size();

        return count;

    }

    /**
     * Holds objects of whichever type the category names. The constructor replaces it with the
     * Store result and then with each filtered copy.
     */
    ArrayList<? super Object> fingerings = new ArrayList<>();

    /**
     * Each shorter constructor passes a default for the next parameter: DATE_DESC sort, then no
     * wrap layout, then no tuning filter.
     */
    public HomeCollectionRecyclerAdapter(HomeCardFragment.CardType category, HomeCardFragment.CardSubtype source, CountListener listener, @Nullable Note note) {
        this(category, source, listener, note, Store.SortType.DATE_DESC);
    }

    public HomeCollectionRecyclerAdapter(HomeCardFragment.CardType category, HomeCardFragment.CardSubtype source, CountListener listener, @Nullable Note note, Store.SortType sortType) {
        this(category, source, listener, note, sortType, false);
    }

    public HomeCollectionRecyclerAdapter(HomeCardFragment.CardType category, HomeCardFragment.CardSubtype source, CountListener listener, @Nullable Note note, Store.SortType sortType, boolean useWrap) {
        this(category, source, listener, note, sortType, useWrap, null);
    }

    public HomeCollectionRecyclerAdapter(HomeCardFragment.CardType category, HomeCardFragment.CardSubtype source, CountListener listener, @Nullable Note note, Store.SortType sortType, boolean useWrap, CMTuning tuningFilter) {

        this.category = category;
        this.source = source;
        useWrapLayout = useWrap;
        this.tuningFilter = tuningFilter;

        // ofClass tells the Store which type of object to load for this category.
        Class ofClass = null;

        switch (category) {
            case Chords:
                ofClass = CMTonicChordFingering.class;
                break;
            case Scales:
                ofClass = CMTonicScaleFingering.class;
                break;
            case Tunings:
                ofClass = CMTuning.class;
                break;
        }

        // The tag selects which saved collection is read: favorites, history or custom.
        String tag = null;
        switch (source) {
            case Favorite:
                tag = CollectionRecord.favoritesKey();
                break;
            case History:
                tag = CollectionRecord.historyKey();
                break;
            case Custom:
                tag = CollectionRecord.customKey();
                break;
        }

        if (category != null && source != null) {

            // A limit of 0 loads every record, while History is capped at the 100 records first in
            // sort order.
            int limit = 0; // no_limit
            if (source == HomeCardFragment.CardSubtype.History) {
                limit = 100;
            }
            fingerings = Store.sharedInstance(ChordApplication.getAppContext()).objectsForTagWithID(
                    tag, ofClass, sortType, limit);

        } else {
            fingerings = new ArrayList<>();
        }

        // Note filtering applies only to chords and scales, and NoNote means no filtering. A chord
        // is kept when its base note equals the note, and a scale when its tonic does; items of
        // any other type are dropped.
        if (note != null && note != Note.NoNote && category != HomeCardFragment.CardType.Tunings) {

            // filter by note

            ArrayList<Object> filtered = new ArrayList<>();

            for (Object o : fingerings) {
                if (o instanceof CMTonicChordFingering) {
                    CMTonicChordFingering fingering = (CMTonicChordFingering) o;
                    if (fingering.getTonicChord().getBaseNote() == note) {
                        filtered.add(fingering);
                    }
                }
                if (o instanceof CMTonicScaleFingering) {
                    CMTonicScaleFingering fingering = (CMTonicScaleFingering) o;
                    if (fingering.getTonicScale().tonic == note) {
                        filtered.add(fingering);
                    }
                }
            }
            fingerings = filtered;

        }

        // Only chord and scale fingerings whose tuning is similar to tuningFilter are kept; any
        // other item is left out.
        if (tuningFilter != null) {

            ArrayList<Object> filtered = new ArrayList<>();

            for (Object o : fingerings) {
                if (o instanceof CMTonicChordFingering) {
                    CMTonicChordFingering fingering = (CMTonicChordFingering) o;
                    if (tuningFilter.isSimilarTo(fingering.getTuning())) filtered.add(fingering);
                }
                if (o instanceof CMTonicScaleFingering) {
                    CMTonicScaleFingering fingering = (CMTonicScaleFingering) o;
                    if (tuningFilter.isSimilarTo(fingering.getTuning())) filtered.add(fingering);
                }
            }
            fingerings = filtered;
        }

        // calculate if all displayed items have the same tuning as the current one

        hasMismatchedTuning = false;

        // The loop stops at the first mismatch. The flag stays false for an empty list or one
        // holding no chord or scale fingerings.
        for (Object o : fingerings) {
            if (o instanceof CMTonicChordFingering) {
                CMTonicChordFingering fingering = (CMTonicChordFingering) o;
                if (!currentTuning.isSimilarTo(fingering.getTuning())) {
                    hasMismatchedTuning = true;
                    break;
                }
            }
            if (o instanceof CMTonicScaleFingering) {
                CMTonicScaleFingering fingering = (CMTonicScaleFingering) o;
                if (!currentTuning.isSimilarTo(fingering.getTuning())) {
                    hasMismatchedTuning = true;
                    break;
                }
            }
        }

        // This runs after both filters, so the reported count equals getItemCount.
        if (listener != null) listener.onCountChanged(fingerings.size());

    }

    /**
     * Returns null instead of throwing when position is at or past the end of the list.
     */
    public Object getItem(int position) {
        return (fingerings.size() > position ? fingerings.get(position) : null);
    }


    /**
     * An inner class, so its constructor reads the adapter's category and useWrapLayout while
     * styling the diagram.
     */
    class DiagramViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tuningDetailTextView)
        TextView textView;
        @Bind(R.id.diagramView)
        FastDiagramView diagramView;
        @Bind(R.id.warning_tuning)
        ImageView warningTuningImageView;

        DiagramViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            // Cell diagrams do not react to touch and take whatever width the cell gives them.
            diagramView.touchEnabled = false;
            diagramView.resizeMode = FastDiagramView.ResizeMode.FREE_WIDTH;

            switch (category) {

                case Chords: {

                    // Chord diagrams are drawn upright with a header row, while scales below are
                    // rotated.
                    diagramView.rotated = false;
                    diagramView.hasHeaderRow = true;

                    // The fill is dirtyBlack only for a light theme with the non-wrap layout, and
                    // dirtyWhite in every other case. Filled markers are switched on only for the
                    // non-wrap layout.
                    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
                        if (useWrapLayout) {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        } else {
                            diagramView.filledMarkers = true;
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        }
                    } else {
                        if (useWrapLayout) {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        } else {
                            diagramView.filledMarkers = true;
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyBlack);
                        }
                    }

                    diagramView.overrideColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                }
                break;
                case Scales: {
                    diagramView.rotated = true;
                    diagramView.hasHeaderRow = true;

                    // Scales use the same colour rule as chords, dirtyBlack only for a light theme
                    // without wrap, but never turn on filledMarkers or an override colour.
                    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
                        if (useWrapLayout) {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        } else {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        }
                    } else {
                        if (useWrapLayout) {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyWhite);
                        } else {
                            diagramView.dotFillColor = ContextCompat.getColor(v.getContext(), R.color.dirtyBlack);
                        }
                    }
                }
                break;
                // No setup is needed here, since onCreateViewHolder gives Tunings a
                // TuningViewHolder instead.
                case Tunings: {

                }
                break;
            }
        }
    }

    /**
     * ButterKnife fills the four fields in the constructor, and onBindViewHolder sets their
     * contents for each tuning.
     */
    class TuningViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tuningNameTextView)
        TextView tuningNameTextView;
        @Bind(R.id.tuningDetailTextView)
        TextView tuningDetailTextView;
        @Bind(R.id.tuningCapoTextView)
        TextView tuningCapoTextView;
        @Bind(R.id.instrumentImageView)
        ImageView instrumentImageView;

        TuningViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
