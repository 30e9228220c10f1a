/*
 * Finds scales that contain the notes the user marks on a fretboard diagram. Each touch release
 * toggles a note, then every marked position is folded into a 12-bit pitch-class set and passed to
 * ScaleFinder. The first result is shown on a card with its score as a percentage, and the whole
 * list goes to the host listener. Tapping the card picks the shown scale, and the disclosure
 * button hands over the full list. The host must implement TonicScaleListener, and reset clears
 * both the diagram and the result.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.FretPosition;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.ScaleFinder;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.Locale;

public class ScaleReverseFragment extends Fragment implements NoteTouchListener {

    @Bind(R.id.diagramView)
    FastDiagramView diagramView;
    @Bind(R.id.reverseSearchPercentTextView)
    TextView percentView;
    @Bind(R.id.reverseSearchScaleNameTextView)
    TextView scaleNameTextView;
    @Bind(R.id.reverseSearchScaleDetailTextView)
    TextView scaleDetailTextView;
    @Bind(R.id.reverseScaleDisclosureButton)
    ImageButton disclosureButton;
    @Bind(R.id.reverseSearchCardView)
    CardView cardView;
    @Bind(R.id.placeHolder)
    View placeHolder;

    /**
     * Created once in the constructor and reused for every search.
     */
    ScaleFinder scaleFinder;
    /**
     * Holds the list from the last search with at least one note, including an empty list. A
     * search with no notes leaves it unchanged.
     */
    private ArrayList<CMTonicScale> foundScales;
    /**
     * The scale on the card, or null when nothing is shown.
     */
    private CMTonicScale currentScale;
    private TonicScaleListener delegate;

    public ScaleReverseFragment() {
        super();
        scaleFinder = new ScaleFinder();
    }

    /**
     * The diagram may not be bound yet, but the displayed result and the listener's filter are
     * still cleared.
     */
    public void reset() {
        if (this.diagramView != null)
            this.diagramView.clearNotes();
        searchScales(0);
    }

    void searchScales(int notesBitSet) {
        // An empty set skips the finder entirely and passes null to the listener instead of a
        // list.
        if (notesBitSet == 0) {
            this.showScale(null);
            if (this.delegate != null)
                this.delegate.setFilteredScales(null);
        } else {
            ArrayList<CMTonicScale> scales = this.scaleFinder.findScales(notesBitSet, null, null);

            // Only the first result is shown, while the listener receives the full list.
            if (scales.size() > 0) {
                CMTonicScale scale = scales.get(0);
                this.showScale(scale);
                if (this.delegate != null)
                    this.delegate.setFilteredScales(scales);
            } else {
                this.showScale(null);
                if (this.delegate != null)
                    this.delegate.setFilteredScales(null);
            }

            this.foundScales = scales;
        }

    }

    @Override
    public void press(int string, int fret, boolean barre, int finger) {
        ArrayList<FretPosition> positions = this.diagramView.getNotePositions();
        CMTuning tuning = this.diagramView.getTuning();

        int notesBitSet = 0;
        for (FretPosition n : positions) {
            notesBitSet = ChordUtils.setBit(tuning.getPitch(n.string, n.fret) % 12, notesBitSet, true);
        }

        searchScales(notesBitSet);
    }

    /**
     * Every view is null-checked because this can run while the views are unbound; null hides the
     * result views and shows the placeholder.
     */
    void showScale(@Nullable CMTonicScale s) {
        this.currentScale = s;
        if (s == null) {
            if (this.percentView != null)
                this.percentView.setVisibility(View.INVISIBLE);
            if (this.scaleNameTextView != null)
                this.scaleNameTextView.setVisibility(View.INVISIBLE);
            if (this.scaleDetailTextView != null)
                this.scaleDetailTextView.setVisibility(View.INVISIBLE);
            if (this.disclosureButton != null)
                this.disclosureButton.setVisibility(View.INVISIBLE);
            if (this.placeHolder != null)
                this.placeHolder.setVisibility(View.VISIBLE);
        } else {
            if (this.placeHolder != null)
                this.placeHolder.setVisibility(View.INVISIBLE);
            if (this.disclosureButton != null)
                this.disclosureButton.setVisibility(View.VISIBLE);
            if (this.scaleDetailTextView != null)
                this.scaleDetailTextView.setVisibility(View.VISIBLE);
            if (this.percentView != null)
                this.percentView.setVisibility(View.VISIBLE);
            if (this.scaleNameTextView != null)
                this.scaleNameTextView.setVisibility(View.VISIBLE);
            if (this.percentView != null)
                this.percentView.setText(String.format(Locale.US, "%d%%", (int) (s.score * 100.0f)));
            if (this.scaleNameTextView != null)
                this.scaleNameTextView.setText(s.getName());
            if (this.scaleDetailTextView != null)
                this.scaleDetailTextView.setText(s.getDetailOfNotes());
        }
    }

    @Override
    public void release(int string, int fret, boolean barre, int finger) {
        // Touches with a negative string or fret change nothing and trigger no search.
        if (string < 0 || fret < 0)
            return;

        // Toggles the touched position, so a second release on the same note removes it.
        if (this.diagramView.hasNote(string, fret)) {
            this.diagramView.removeNote(string, fret, true, true);
        } else {
            this.diagramView.addNote(string, fret, null, true, true);
        }

        ArrayList<FretPosition> positions = this.diagramView.getNotePositions();
        CMTuning tuning = this.diagramView.getTuning();

        int notesBitSet = 0;
        for (FretPosition n : positions) {
            notesBitSet = ChordUtils.setBit(tuning.getPitch(n.string, n.fret) % 12, notesBitSet, true);
        }

        searchScales(notesBitSet);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof TonicScaleListener) {
            this.delegate = (TonicScaleListener) context;
        } else {
            throw new RuntimeException("TonicScaleSelectorDelegate not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView =
                inflater.inflate(R.layout.fragment_scale_reverse, container, false);
        ButterKnife.bind(this, fragmentView);

        // Routes the diagram's touches to press and release on this fragment.
        this.diagramView.listener = this;

        this.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while no scale is shown.
                if (ScaleReverseFragment.this.delegate != null && ScaleReverseFragment.this.currentScale != null) {
                    ScaleReverseFragment.this.delegate.setTonicScale(ScaleReverseFragment.this.currentScale);
                }
            }
        });

        this.disclosureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only hands over a non-empty result list.
                if (ScaleReverseFragment.this.delegate != null &&
                        ScaleReverseFragment.this.foundScales != null &&
                        ScaleReverseFragment.this.foundScales.size() > 0) {
                    ScaleReverseFragment.this.delegate.setScales(ScaleReverseFragment.this.foundScales);
                }
            }
        });

        // Starts with the placeholder showing until notes are marked.
        this.showScale(null);

        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so searches and clicks after detaching skip the listener calls.
        this.delegate = null;
    }

}
