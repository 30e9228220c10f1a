/*
 * Runs chord fingering searches on a ChordHarmonizeTask and shows the results in a gallery, a main
 * diagram, a dispatch view, info panels and an optional chord-scale diagram. Each new search
 * increments searchNumber, cancels the previous task and passes the number to the new task;
 * onChordsReceived drops any result whose number no longer matches. The state field controls when
 * setTonicChord may start a search: onActivityCreated either launches the first search (state 2)
 * or marks the fragment ready (state 3), and setTonicChord searches only at state 3. showLoading,
 * showResults and showError swap progress bars, placeholder images and content views, and do
 * nothing until onCreateView has set rootView. onAttach loads the preferences and tuning that
 * onCreateView uses to configure the diagrams, and onSaveInstanceState stores what onCreateView
 * and onActivityCreated restore.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.ChordHarmonizeTask;
import com.veltalin.libchord.chord.adapters.ChordAdapter;
import com.veltalin.libchord.core.PrefKey;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramInteractionListener;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewDispatch;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.storage.FingeringSelector;
import com.veltalin.libchord.util.BuildFlags;
import com.veltalin.libchord.util.DeviceUtils;

import java.util.ArrayList;

public class FragmentChordDisplay extends Fragment implements
		ChordDataListener, DiagramListener, DiagramInteractionListener {

	/**
	 * Chord being searched; every ChordHarmonizeTask started here executes on this value, and it
	 * is saved and restored with the instance state.
	 */
	private TonicChord tonicChord;
	View rootView;
	private int noteViewType;

	boolean withColors;
	boolean withRootColorOnly;
	Gallery gallery;
	ViewDiagram mainDiagram;
	ViewDiagram chordScaleDiagram;
	ViewDiagram secondaryDiagram;
	ViewDispatch dispatch;
	NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;

	/**
	 * Read from the activity in onAttach and applied to both diagrams in onCreateView.
	 */
	int fretParams;
	ArrayList chordList;
	FingeringSelector fingeringSelector;
	Tuning tuning;
	boolean leftHanded=false;

	/**
	 * Search options bundle loaded in onAttach and replaced by the saved copy in
	 * onActivityCreated; each ChordHarmonizeTask receives it, and updateChordOptions writes
	 * changed flags into it.
	 */
	Bundle prefs;
	Chord chordHelper;

	boolean ready=false;

	ChordHarmonizeTask chordTask;

	int fretSpan;
	int numberOfFingers;

	ProgressBar mainProgress, galleryProgress, dispatchProgress, infoProgress;
	ImageView mainDiagramImage, galleryImage, mainDispatchImage, infoImage;

	CheckBox favoriteCheckBox;
	TextView supplText, fingeringsCountText;
	LinearLayout infoLayout;

	/**
	 * onActivityCreated moves 1 to 2 or 3, and onChordsReceived moves 2 to 3 only for a matching
	 * result. A chord passed to setTonicChord before state 3 is only stored, not searched.
	 */
	int state = 0; // 0 = not created; 1 = activity created; 2 = first search running; 3 = ready for new searches

	String emptyString = "";
	
	/**
	 * Counter that tags each search. For example, two quick chord changes start searches 4 and 5;
	 * if result 4 arrives after that, it no longer equals searchNumber and is only logged.
	 */
	int searchNumber = 0;
	
	ChordScaleOption chordScaleMode = ChordScaleOption.WITHOUTCHORDSCALE;
	FrameLayout chordScaleButton;
	ProgressBar chordScaleProgress;
	ImageView chordScaleLogo;

	

	@Override
	public void onBeatTapped() {
		
		
	}

	View.OnClickListener favoriteListener = new FavoriteClickListener(this);
	/**
	 * Gallery position read from saved state; the next matching result selects it once and then
	 * resets it to 0.
	 */
	int pendingPosition = 0;

	/**
	 * Maps 0, 1 and 2 to note, diatonic and finger modes; any other value changes no mode but
	 * still redraws. Without a view only the field changes, and that value is what
	 * onSaveInstanceState stores.
	 */
	public void setNoteViewType(int type) {
		noteViewType = type;
		if (rootView != null) {
			switch (type) {
			case 0:
				mainDiagram.setNoteViewMode(NoteViewMode.MODE_NOTE);
				break;
			case 1:
				mainDiagram.setNoteViewMode(NoteViewMode.MODE_DIATONIC);
				break;
			case 2:
				mainDiagram.setNoteViewMode(NoteViewMode.MODE_FINGER);
				break;
			}
			mainDiagram.invalidate();
		}
	}

	AdapterView.OnItemSelectedListener galleryItemSelectedListener = new GalleryItemSelectedListener(
			this);
	/**
	 * -1 means nothing is selected yet, so a first selection of position 0 still counts as a
	 * change.
	 */
	int lastSelectedPosition = -1;

	/**
	 * A count of -1 resets the last selection; otherwise a new position looks up its fingering,
	 * converts it through the tuning and hands it to the fingering selector. For example,
	 * selecting 2, then 2 again, selects only once; after a -1 report, selecting 2 selects again.
	 */
	@Override
	public void onChordSelected(int position, int howManysFound) {

		if (chordHelper != null) {
			if (position != lastSelectedPosition && howManysFound != -1) {
				int[] fingering = chordHelper.getFingering(position);
				fingeringSelector.select(tuning.getFingering(position,
						fingering));
				lastSelectedPosition = position;
			}
			if (howManysFound == -1) {
				lastSelectedPosition = -1;
			}
		}

	}

	@Override
	public void onChordChanged(Chord chord) {
		

	}
	
	/**
	 * Always stores the chord, but starts a search only when prefs exist (set in onAttach) and
	 * state is 3. The running task is cancelled before the counter-tagged replacement starts, so
	 * its late result is then ignored.
	 */
	public void setTonicChord(TonicChord tonic) {


			this.tonicChord = tonic;

			if (this.tonicChord != null && prefs != null) {

				if(state == 3){

					showLoading();
					
					searchNumber++;
					if(chordTask != null){
						chordTask.cancel();
					}
					chordTask = new ChordHarmonizeTask(tuning,prefs,getActivity(),searchNumber,0);
					chordTask.execute(tonic);

				}

			}


	}
	
	/**
	 * Only read in onCreateView, so it must be set before the view is created for the chord-scale
	 * module to be shown and configured.
	 */
	public void setChordScaleMode(ChordScaleOption csmode){
		this.chordScaleMode = csmode;
		
		
	}

	View.OnClickListener chordScaleClickListener = new ChordScaleClickListener(this);
	
	/**
	 * The number check runs first, so a stale result neither advances the state nor touches the
	 * views. A matching result still moves state 2 to 3 after the activity is gone, but the views
	 * are updated only while an activity is attached.
	 */
	@Override
	public void onChordsReceived(ArrayList list, int number, int numberOfStrings) {

		AppUtils.log("Fragment receive "+number + " and  has " + searchNumber);
		
		if(number == searchNumber){
			
			
			if(state == 2){
				state = 3;
			}
			
			if (getActivity() != null) {
				if (gallery != null) {
					chordList = list;

					gallery.setAdapter(new ChordAdapter(list, getActivity()));
					gallery.setOnItemSelectedListener(galleryItemSelectedListener);
					// Restores the saved gallery position on the first result after recreation;
					// the reset below makes later results start at 0.
					gallery.setSelection(pendingPosition);
					pendingPosition = 0;

				} 
				
				
				// An empty fingering list shows the placeholder images instead of the results.
				if (!list.isEmpty()) {

					showResults();

				} else {

					showError();
				}
				
								
			} 
			
		} else {
			AppUtils.log("Too Late!");

		}

	}
	
	/**
	 * Compares each of the four flags with the stored value, writes only those that differ, and
	 * restarts the search once if any changed. For example, toggling only free strings writes one
	 * key and starts one task. Unlike setTonicChord, it does not check the state.
	 */
	public void updateChordOptions(boolean root, boolean completness,
			boolean primitive, boolean free) {

		if (prefs != null) {
			boolean requestRefresh = false;
			if (prefs.getBoolean(PrefKey.FORCE_ROOT.getKey()) != root) {
				requestRefresh = true;
				prefs.putBoolean(PrefKey.FORCE_ROOT.getKey(), root);
			}
			if (prefs.getBoolean(PrefKey.FORCE_COMPLETNESS.getKey()) != completness) {
				requestRefresh = true;
				prefs.putBoolean(PrefKey.FORCE_COMPLETNESS.getKey(), completness);
			}
			if (prefs.getBoolean(PrefKey.ONLY_PRIMITIVE.getKey()) != primitive) {
				requestRefresh = true;
				prefs.putBoolean(PrefKey.ONLY_PRIMITIVE.getKey(), primitive);
			}
			if (prefs.getBoolean(PrefKey.WITH_FREE_STRINGS.getKey()) != free) {
				requestRefresh = true;
				prefs.putBoolean(PrefKey.WITH_FREE_STRINGS.getKey(), free);
			}
			if (requestRefresh) {

				showLoading();

				searchNumber++;
				if(chordTask != null){
					chordTask.cancel();
				}
				chordTask = new ChordHarmonizeTask(this.tuning,prefs,getActivity(),searchNumber,0);
				chordTask.execute(tonicChord);

			}
		}

	}
	
	/**
	 * Hides every content view behind progress bars and removes the chord-scale button's listener
	 * so it can't be tapped during a search.
	 */
	public void showLoading(){
		
		if(rootView != null){
		
			
			mainProgress.setVisibility(View.VISIBLE);
			galleryProgress.setVisibility(View.VISIBLE);
			dispatchProgress.setVisibility(View.VISIBLE);
			infoProgress.setVisibility(View.VISIBLE);
			
			mainDiagramImage.setVisibility(View.INVISIBLE);
			galleryImage.setVisibility(View.INVISIBLE);
			mainDispatchImage.setVisibility(View.INVISIBLE);
			infoImage.setVisibility(View.INVISIBLE);
			
			mainDiagram.setVisibility(View.INVISIBLE);
			dispatch.setVisibility(View.INVISIBLE);
			gallery.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.INVISIBLE);
			
			chordScaleDiagram.setVisibility(View.INVISIBLE);
			chordScaleLogo.setVisibility(View.INVISIBLE);
			chordScaleButton.setClickable(false);
			chordScaleButton.setOnClickListener(null);
			chordScaleProgress.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Shows the content views and restores the chord-scale button's listener that showLoading and
	 * showError removed.
	 */
	public void showResults(){
		
		if(rootView != null){
		
			mainProgress.setVisibility(View.INVISIBLE);
			galleryProgress.setVisibility(View.INVISIBLE);
			dispatchProgress.setVisibility(View.INVISIBLE);
			infoProgress.setVisibility(View.INVISIBLE);
			
			mainDiagramImage.setVisibility(View.INVISIBLE);
			galleryImage.setVisibility(View.INVISIBLE);
			mainDispatchImage.setVisibility(View.INVISIBLE);
			infoImage.setVisibility(View.INVISIBLE);
			
			mainDiagram.setVisibility(View.VISIBLE);
			dispatch.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			
			chordScaleDiagram.setVisibility(View.VISIBLE);
			chordScaleLogo.setVisibility(View.INVISIBLE);
			chordScaleButton.setClickable(true);
			chordScaleButton.setOnClickListener(chordScaleClickListener);
			chordScaleProgress.setVisibility(View.INVISIBLE);
			


			
		}
	}
	
	/**
	 * Shows placeholder images in place of the content; onCreateView also calls this, so the
	 * screen starts here before any result.
	 */
	public void showError(){
		
		if(rootView != null){
		
			mainProgress.setVisibility(View.INVISIBLE);
			galleryProgress.setVisibility(View.INVISIBLE);
			dispatchProgress.setVisibility(View.INVISIBLE);
			infoProgress.setVisibility(View.INVISIBLE);
			
			mainDiagram.setVisibility(View.INVISIBLE);
			dispatch.setVisibility(View.INVISIBLE);
			gallery.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.INVISIBLE);
			
			mainDiagramImage.setVisibility(View.VISIBLE);
			galleryImage.setVisibility(View.VISIBLE);
			mainDispatchImage.setVisibility(View.VISIBLE);
			infoImage.setVisibility(View.VISIBLE);
			
			chordScaleDiagram.setVisibility(View.INVISIBLE);
			chordScaleLogo.setVisibility(View.VISIBLE);
			chordScaleButton.setClickable(false);
			chordScaleButton.setOnClickListener(null);
			chordScaleProgress.setVisibility(View.INVISIBLE);
			
		}
	}
	
	public boolean isReady() {
		
		return ready;
	}
	
	public Chord getChordHelper(){
		return this.chordHelper;
	}
	
	/**
	 * Saved prefs replace the ones loaded in onAttach, and the saved position waits in
	 * pendingPosition for the first result. With a restored or already set chord the first search
	 * starts (state 2); otherwise the fragment is ready for setTonicChord (state 3).
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {


        // Restore Instance State here

        if(savedInstanceState != null){
        	
        	this.prefs = savedInstanceState.getBundle("bundlePref");
        	pendingPosition = savedInstanceState.getInt("position");
        	this.tonicChord = (TonicChord) savedInstanceState.getSerializable("tonicChord");
        	

        }
        
        
        state = 1;
        
        
        if(tonicChord != null){
        	searchNumber++;
			if(chordTask != null){
				chordTask.cancel();
			}
        	chordTask = new ChordHarmonizeTask(tuning,prefs,getActivity(),searchNumber,0);
        	showLoading();
        	chordTask.execute(tonicChord);
        	
        	
        	state = 2;
        } else {
			state = 3;	
		} 

        super.onActivityCreated(savedInstanceState);
    }

	
	@Override
	public void onAttach(Activity activity) {
		// The activity must implement ChordSelectionListener to receive this fragment; otherwise
		// the exception is printed and attaching continues without registering.
		try {
			((ChordSelectionListener) activity).registerChordDisplay(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		withColors = AppUtils.isWithColors(activity);
		withRootColorOnly = AppUtils.isWithRootColorOnly(activity);
		
		fretParams = AppUtils.getFretParams(activity);
		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		leftHanded = AppUtils.isLeftHanded(activity);

		// Test builds always draw the diagrams without colors.
		if(BuildFlags.isTestBuild()){
			withColors = false;
		}
		
		tuning = AppUtils.getTuning(activity);



		fingeringSelector = new FingeringSelector(activity);

		prefs = AppUtils.getPrefs(activity);

		// Defaults are a fret span of 3 and 4 fingers when the keys are absent.
		fretSpan = prefs.getInt(PrefKey.FRETSPAN.getKey(), 3);
		numberOfFingers = prefs.getInt(PrefKey.NUMBER_OF_FINGERS.getKey(), 4);

		super.onAttach(activity);
	}

	/**
	 * Restores the search counter, inflates the phone or tablet layout, configures the diagrams
	 * from the values loaded in onAttach and binds all views the show* methods toggle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restore Instance State here

		if (savedInstanceState != null) {
			searchNumber = savedInstanceState.getInt("searchNumber");

		}

		if(!DeviceUtils.isTablet(getActivity())){
			rootView = inflater.inflate(LayoutRes.layout_fragment_chord_display, null);
		} else {
			rootView = inflater.inflate(LayoutRes.layout_fragment_chord_display_tablet, null);
		}

		((ViewModule) rootView.findViewById(IdRes.viewModuleDispatch)).setTitre(getActivity().getString(StringIds.Dispatch));

		((ViewModule) rootView.findViewById(IdRes.viewModuleSelectedFingering)).setTitre(getActivity().getString(StringIds.Selected_fingering));

		((ViewModule) rootView.findViewById(IdRes.viewModuleChordDisplayFingeringInfo)).setTitre(emptyString);

		((ViewModule) rootView.findViewById(IdRes.viewModuleGalleryFingeringFound)).setTitre(getActivity().getString(StringIds.Fingerings_found));

		// Without chord-scale mode the whole module is hidden and its diagram is left
		// unconfigured.
		if(chordScaleMode == ChordScaleOption.WITHCHORDSCALE){
			
			((ViewModule) rootView.findViewById(IdRes.viewModulePreResultChordScaleDiagram)).setTitre("Position");
		} else {
			((ViewModule) rootView.findViewById(IdRes.viewModulePreResultChordScaleDiagram)).setVisibility(View.GONE);
		}
		chordScaleDiagram = (ViewDiagram) rootView.findViewById(IdRes.viewDiagramChordScale);
		if(chordScaleMode == ChordScaleOption.WITHCHORDSCALE){
			chordScaleDiagram.setLeftHanded(leftHanded);
			chordScaleDiagram.setWithColors(withColors);
			chordScaleDiagram.setWithRootColorOnly(withRootColorOnly);
			chordScaleDiagram.setTuning(tuning);
			chordScaleDiagram.setParentFragment(this);
			chordScaleDiagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
			
			
			
			chordScaleDiagram.setRealistic(false);
			
			chordScaleDiagram.setFretParams(fretParams);
			chordScaleDiagram.setInfiniteStringsTop(false);
			chordScaleDiagram.setStarVisible(false);
			
			chordScaleDiagram.setNoteNameVariation(noteNameVariation);
			
			
			if(DeviceUtils.isTablet(getActivity())){
				chordScaleDiagram.setNoteViewMode(NoteViewMode.MODE_NOTE);

			}

		}
		

		chordScaleLogo = (ImageView) rootView.findViewById(IdRes.imageViewLogoChordScale);


		chordScaleButton = (FrameLayout) rootView.findViewById(IdRes.frameLayoutButtonChordScaleMiniature);

		chordScaleProgress = (ProgressBar) rootView.findViewById(IdRes.progressBarChordScale);


		infoLayout = (LinearLayout) rootView
				.findViewById(IdRes.linearLayoutChordDisplayInfos);

		mainDiagram = (ViewDiagram) rootView.findViewById(IdRes.viewDiagramPincipal);
		dispatch = (ViewDispatch) rootView.findViewById(IdRes.viewDispatch);
		mainDiagram.setConstraint(DiagramConstraint.CONSTRAINT_BOX);
		mainDiagram.setFretParams(fretParams);
		mainDiagram.setTuning(tuning);
		mainDiagram.setParentFragment(this);
		mainDiagram.setWithColors(withColors);
		mainDiagram.setRealistic(false);
		mainDiagram.setLeftHanded(leftHanded);
		mainDiagram.setStarVisible(false);
		mainDiagram.setInfiniteStringsTop(false);
		mainDiagram.setNoteNameVariation(noteNameVariation);
		mainDiagram.setViewDiagramMode(DiagramMode.SWIPESOUND);
		mainDiagram.setNoteViewMode(NoteViewMode.MODE_NOTE);

		// Applied after the default note mode is set, so a saved type overrides it.
		if (savedInstanceState != null) {
			setNoteViewType(savedInstanceState.getInt("typeNoteView"));
		}

		gallery = (Gallery) rootView.findViewById(IdRes.galleryChordFingerings);
		gallery.setSpacing(10);

		favoriteCheckBox = (CheckBox) rootView
				.findViewById(IdRes.checkBoxFavoriteFingering);

		supplText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayInfoSuppl);
		fingeringsCountText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayNumberOfFingerings);

		supplText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		mainProgress = (ProgressBar) rootView
				.findViewById(IdRes.progressBarChordDisplayMainDiagram);
		galleryProgress = (ProgressBar) rootView
				.findViewById(IdRes.progressBarChordDisplayGallery);
		dispatchProgress = (ProgressBar) rootView
				.findViewById(IdRes.progressBarChordDisplayDispatch);
		infoProgress = (ProgressBar) rootView
				.findViewById(IdRes.progressBarChordDisplayInfo);

		mainDiagramImage = (ImageView) rootView
				.findViewById(IdRes.imageViewChordDisplayMainDiagram);
		galleryImage = (ImageView) rootView
				.findViewById(IdRes.imageViewChordDisplayGallery);
		mainDispatchImage = (ImageView) rootView
				.findViewById(IdRes.imageViewChordDisplayMainDispatch);
		infoImage = (ImageView) rootView
				.findViewById(IdRes.imageViewChordDisplayInfo);

		favoriteCheckBox.setOnClickListener(favoriteListener);



		showError();

		return rootView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {


		// Position is saved only when the gallery has an adapter; otherwise getInt returns 0 on
		// restore.
		bundle.putBundle("bundlePref", prefs);
		if (gallery != null && gallery.getAdapter() != null) {
			bundle.putInt("position", gallery.getSelectedItemPosition());
		}
		bundle.putSerializable("tonicChord", tonicChord);
		bundle.putInt("typeNoteView", noteViewType);
		bundle.putInt("searchNumber",searchNumber);

		super.onSaveInstanceState(bundle);
	}

}
