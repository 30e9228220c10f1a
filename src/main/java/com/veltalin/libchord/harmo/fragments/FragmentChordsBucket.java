/*
 * Holds the chord bucket for the harmonizer screen. `chords` is the current selection, shown in a
 * spinner and a name text, and `chordsInBucket` is the bucket list, shown as comma-joined text
 * and, on tablets, in a gallery. The host activity pushes data in through setTonicChord,
 * setChords/setChordsWithText and setBucketChords. Every bucket change goes through
 * notifyChordsChanged, which disables the buttons and asks the activity, as
 * HarmonizerScalesListener, to refresh its scales. Lifecycle order matters: onAttach reads the
 * naming settings, onCreate allocates or restores the lists, onCreateView binds the views, and
 * onActivityCreated renders the bucket text.
 */
package com.veltalin.libchord.harmo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.chord.adapters.ChordSpinnerAdapter;
import com.veltalin.libchord.chord.adapters.DeviceType;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.ui.ScrollingTextView;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.harmo.adapters.ChordGalleryAdapter;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.platform.DeviceUtils;

import java.util.ArrayList;

public class FragmentChordsBucket extends Fragment {
    View rootView;
    /**
     * The chord or chords offered in the spinner; setTonicChord reduces this to a single entry.
     */
    ArrayList chords;
    Spinner chordSpinner;
    ScrollingTextView chordText;
    ImageButton plusButton;
    ImageButton minusButton;
    Gallery gallery;
    TextView chordNameText;
    int galleryPosition;
    boolean latinNames = true;
    int selectedChordIndex = 0;
    ArrayList chordsInBucket;
    TonicChord tonicChord;
    boolean isSelectionPending = false;
    /**
     * Saved and restored with the state. While it is true, the first pushed chord does not seed
     * the bucket.
     */
    boolean wasModified = false;
    boolean isTablet = false;
    ImageView logoImage;
    private NoteNameVariation settings;
    private int notationStyle = 0;
    /**
     * Set on a fresh tablet creation. The first setTonicChord after view creation then seeds the
     * bucket with that chord and clears this flag.
     */
    boolean pendingInitialChord = false;

    public AdapterView.OnItemSelectedListener spinnerListener = new ChordSpinnerSelectionListener(this);

    AdapterView.OnItemSelectedListener galleryItemListener = new GallerySelectionListener(this);


    /**
     * Joins the chord names with ", " using the current notation settings, then formats the result
     * with latinNames. For example, [C, Am, G] becomes "C, Am, G". An empty list produces the
     * "please add some chords" prompt instead.
     */
    final Spanned buildChordsText(final ArrayList pChords) {
        if(!pChords.isEmpty()) {
            String chordsText = ((TonicChord)pChords.get(0)).getName(notationStyle, settings);
            for(int i = 1; i<pChords.size(); i++) {
                chordsText += ", "+
                        ((TonicChord)pChords.get(i)).getName(notationStyle, settings);
            }
            return CapoCalculator.formatChordText(chordsText,latinNames);
        } else {
            return CapoCalculator.formatChordText(getString(StringIds.Please_add_some_chords),latinNames);
        }
    }


    /**
     * Null checks are needed because these views exist only after onCreateView, and the minus
     * button exists only on tablets.
     */
    public void enableButtons() {
        if(plusButton!=null)
            plusButton.setClickable(true);

        if(minusButton!=null)
            minusButton.setClickable(true);

        if(chordText!=null)
            chordText.setClickable(true);
    }

    /**
     * Replaces the selection with this single chord. Before the view exists, only the fields
     * change.
     */
    public void setTonicChord(TonicChord pChord) {
        this.tonicChord = pChord;
        chords.clear();
        chords.add(pChord);
        if(rootView!=null) {
            if(chordNameText!=null)
                chordNameText.setText(CapoCalculator.formatChordText(pChord.getName(notationStyle, settings), latinNames));
            // A single-entry spinner is made non-clickable.
            chordSpinner.setAdapter(new ChordSpinnerAdapter(getActivity(), chords, settings, latinNames, !isTablet ? DeviceType.PHONE : DeviceType.TABLET));
            chordSpinner.setClickable(false);
            // Seeds the bucket with the first pushed chord on a fresh tablet session, refreshes
            // the gallery and hides the logo.
            if (pendingInitialChord && ! wasModified) {
                try {
                    chordsInBucket.clear();
                    chordsInBucket.add(pChord);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                ((ChordGalleryAdapter) gallery.getAdapter()).setChords(chordsInBucket);
                pendingInitialChord = false;
                logoImage.setVisibility(View.INVISIBLE);
            }
        }
    }


    public void setChords(ArrayList pChords){
        setChordsWithText(pChords, false);
    }


    /**
     * Rebuilds the spinner from pChords. If an index was restored and is in range, that entry is
     * shown and selected, and the index is then reset to 0. For example, a saved index of 2 with
     * three chords selects the third chord once, and later calls start from 0.
     */
    public void setChordsWithText(ArrayList pChords, boolean pUpdateText){
        chordSpinner.setAdapter(new ChordSpinnerAdapter( getActivity(), pChords, settings, latinNames, !isTablet ? DeviceType.PHONE : DeviceType.TABLET ));
        if(!pChords.isEmpty() && chordNameText!=null)
            chordNameText.setText(CapoCalculator.formatChordText(((TonicChord) pChords.get(0)).getName(notationStyle, settings), latinNames));

        // The spinner adapter's count equals pChords.size() at this point, so an empty list skips
        // this block because 0 < 0 is false.
        if(selectedChordIndex<chordSpinner.getAdapter().getCount()) {
            if(chordNameText!=null)
                chordNameText.setText(CapoCalculator.formatChordText(((TonicChord) pChords.get(selectedChordIndex)).getName(notationStyle, settings), latinNames));
            chordSpinner.setSelection(selectedChordIndex);
            selectedChordIndex = 0;
        }


        // An empty list is replaced in the spinner by one placeholder empty chord, whose name is
        // shown without formatting.
        if(pChords.isEmpty()){
            ArrayList listErreur = new ArrayList<TonicChord>();
            listErreur.add(new TonicChord(ChordDefaults.emptyChord(),null,null));
            chordSpinner.setAdapter(new ChordSpinnerAdapter(getActivity(), listErreur, settings, latinNames, !isTablet ? DeviceType.PHONE : DeviceType.TABLET ));
            chordSpinner.setClickable(false);

            if(chordNameText!=null)
                chordNameText.setText(new TonicChord(ChordDefaults.emptyChord(),null,null).getName(notationStyle, settings));
        } else if (pChords.size() <= 1 ) {
            chordSpinner.setClickable(false);
        } else if (pChords.size() > 1) {
            chordSpinner.setClickable(true);
        }

        // With pUpdateText set, the bucket is reset to just the first chord, and the change is
        // rendered and propagated.
        if(pUpdateText) {
            chordsInBucket.clear();
            chordsInBucket.add( (TonicChord) pChords.get(0));
            chordText.setText(buildChordsText(chordsInBucket));
            notifyChordsChanged(chordsInBucket);
        }


    }

    public void disableButtons() {
        if(plusButton!=null)
            plusButton.setClickable(false);
        if(minusButton!=null)
            minusButton.setClickable(false);
        if(chordText!=null)
            chordText.setClickable(false);
    }



    /**
     * Keeps the given list itself as the bucket, not a copy, and then propagates it.
     */
    public void setBucketChords(ArrayList pChords) {
        this.chordsInBucket = pChords;
        notifyChordsChanged(chordsInBucket);
    }

    /**
     * An empty bucket shows the logo on tablets, and this method never hides it. The buttons stay
     * disabled until enableButtons is called. The host cast sits inside the try, so a host that
     * does not implement HarmonizerScalesListener only produces a printed stack trace.
     */
    public void notifyChordsChanged(ArrayList pChords) {
        chordText.setText(buildChordsText(pChords));
        if(isTablet && pChords.isEmpty() && logoImage!=null) {
            logoImage.setVisibility(View.VISIBLE);
        }
        disableButtons();
        try {
            ((HarmonizerScalesListener)getActivity()).refreshScales(pChords);
        } catch(Exception pException) {
            pException.printStackTrace();
        }
    }

    /**
     * Renders the bucket that onCreate restored. A fresh tablet session arms pendingInitialChord,
     * and a restored tablet session takes back wasModified. wasModified is not restored on phones.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        chordText.setText(buildChordsText(chordsInBucket));
        notifyChordsChanged(chordsInBucket);
        if(isTablet && savedInstanceState == null) {
            pendingInitialChord = true;
        } else {
            if(isTablet && savedInstanceState != null) {
                wasModified = savedInstanceState.getBoolean("wasModified", false);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The naming settings are read here, before any view or chord text is built.
     */
    public void onAttach(Activity pActivity) {
        isTablet = DeviceUtils.isTablet(pActivity);
        settings = AppUtils.getNoteNameVariation(pActivity);
        latinNames = AppUtils.useLatinNames(pActivity);
        notationStyle = AppUtils.getNotationStyle(pActivity);
        super.onAttach(pActivity);
    }

    /**
     * The lists are allocated first and then replaced by saved values. The keys must match
     * onSaveInstanceState.
     */
    public void onCreate(Bundle savedInstanceState) {
        chords = new ArrayList();
        chordsInBucket = new ArrayList();

        if(savedInstanceState != null) {
            selectedChordIndex = savedInstanceState.getInt("savedPosition");
            chordsInBucket = (ArrayList)savedInstanceState.getSerializable("chordsInBucket");
            tonicChord = (TonicChord)savedInstanceState.getSerializable("tonicChord");
        }

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The gallery position is restored only on tablets, and it is applied further down only
        // when it falls inside the bucket size.
        if(isTablet && savedInstanceState != null){
            galleryPosition = savedInstanceState.getInt("positionGallerie");
        }
        if(!isTablet) {
            rootView = inflater.inflate(LayoutRes.layout_fragment_harmo_chord_bucket, container, false);
        }else {
            rootView = inflater.inflate(LayoutRes.layout_fragment_harmo_chord_bucket_tablet, container, false);
        }

        // On tablets, the module also gets the bottom-arrow border.
        if(isTablet) {
            ((ViewModule)rootView.findViewById(IdRes.viewModuleRevHarmoChordBucket)).setTypeBordure(BorderType.HOLO_ARROW_BOTTOM);
            ((ViewModule)rootView.findViewById(IdRes.viewModuleRevHarmoChordBucket)).setTitre(getString(StringIds.Chords));
        } else {
            ((ViewModule)rootView.findViewById(IdRes.viewModuleRevHarmoChordBucket)).setTitre(getString(StringIds.Chords));
        }

        // Generic items start here
        chordSpinner = (Spinner) rootView.findViewById(IdRes.spinnerSelectedChordName);
        chordSpinner.setClickable(false);
        chordSpinner.setOnItemSelectedListener(spinnerListener);


        chordText = (ScrollingTextView) rootView.findViewById(IdRes.textViewChordBucket);

        plusButton = (ImageButton) rootView.findViewById(IdRes.imageButtonChordBucketPlus);

        chordText.setOnClickListener(new ChordTextClickListener(this));

        plusButton.setOnClickListener(new PlusButtonClickListener(this));


        if(isTablet) {
            logoImage = (ImageView) rootView.findViewById(IdRes.imageViewLogoItemTonicChordSimple);
            // The logo is hidden when the restored bucket already holds chords.
            if(!chordsInBucket.isEmpty())
                logoImage.setVisibility(View.INVISIBLE);
            gallery = (Gallery)rootView.findViewById(IdRes.galleryChordBucket);
            gallery.setSpacing(10);
            gallery.setAdapter(new ChordGalleryAdapter(getActivity(),chordsInBucket));
            if(galleryPosition>=0&&galleryPosition<chordsInBucket.size()) {
                gallery.setSelection(galleryPosition);
            }

            chordNameText = (TextView) rootView.findViewById(IdRes.textViewChordNameBucket);

            minusButton = (ImageButton) rootView.findViewById(IdRes.imageButtonChordBucketMoins);
            minusButton.setOnClickListener(new MinusButtonClickListener(this));
        }
        return rootView;
    }



    /**
     * "positionGallerie" is written only on tablets, because the gallery exists only there.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("chordsInBucket", chordsInBucket);
        savedInstanceState.putInt("savedPosition", chordSpinner.getSelectedItemPosition());
        savedInstanceState.putSerializable("tonicChord",tonicChord);
        if (isTablet) {
            savedInstanceState.putInt("positionGallerie", gallery.getSelectedItemPosition());
        }
        savedInstanceState.putBoolean("wasModified",wasModified);
        super.onSaveInstanceState(savedInstanceState);
    }
}
