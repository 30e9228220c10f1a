/*
 * Shows the details of one selected scale, using a layout chosen each time by
 * DeviceUtils.isTablet. On a tablet it fills a name, alternative names and three note views
 * (ViewEchelle, ViewPortee, ViewClavier). There it switches between an empty state, progress bars
 * and the filled views. On a phone it shows a spinner of matching scales, the alternative names
 * and a harmonisation line computed by HarmonyCalculator. A caller calls startLoading while
 * results are pending, then setScales with a list and an index, or setScale for a single scale.
 * Key presses on the note views come back through ScaleKeyListener and are played by the
 * FingeringSelector built in onAttach.
 */
package com.veltalin.libchord.scale.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.device.DeviceUtils;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.ui.views.ArrowBorderStyle;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.core.ui.views.ViewPlus;
import com.veltalin.libchord.harmo.HarmonyCalculator;
import com.veltalin.libchord.model.ChordPattern;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.scale.adapters.ScaleAdapter2;
import com.veltalin.libchord.scale.views.ScaleKeyListener;
import com.veltalin.libchord.scale.views.ViewClavier;
import com.veltalin.libchord.scale.views.ViewEchelle;
import com.veltalin.libchord.scale.views.ViewPortee;
import com.veltalin.libchord.storage.FingeringSelector;

import java.util.ArrayList;

/**
 * Shows the details of the selected scale, with a tablet and a phone layout.
 */
public class FragmentScaleSelectDetails extends Fragment 
implements ScaleKeyListener{

	/**
	 * Note-name variation and octave setting, read in onAttach and used when building the chord
	 * and scale labels.
	 */
	NoteNameVariation noteNameVariation=NoteNameVariation.NORMAL;
	int octave=0;


	// CURRENT SELECTION

	/** This is the current selected Scale on which alt name is calculated */
	Scale currentScale;
	/** Current selection for the smartphone vers */
	int currentSelection=0;
	/** True once a scale has been set */
	boolean scaleSelected=false;

	/** Root view, and views for smartphone */
	View detailView;
	Spinner scaleSpinner;
	GridView harmonyGrid;
	ViewPlus harmonyPanel;
	TextView harmonyText;
	TextView altNamesText;
	TextView scaleNameText,altNamesTablet;

	/**
	 * setScales keeps the caller's list itself, and setScale on a phone clears and refills
	 * whatever list is held here; onAttach starts it as an empty list so setScale works before any
	 * setScales call.
	 */
	ArrayList scales;

	FingeringSelector soundPlayer;

	/**
	 * Interval and note count passed to HarmonyCalculator.compute.
	 */
	int harmInterval, harmNotes;

	// Tablet view
	ViewEchelle echelleView;
	ViewPortee porteeView;
	ViewClavier clavierView;

	// Variables for progress
	ProgressBar progressBar1,progressBar2,progressBar3,progressBar4,progressBar5;
	/**
	 * Each progress bar pairs with one cloud image and one section of the tablet layout;
	 * showProgress and showEmptyState toggle the two sets in opposite ways.
	 */
	ImageView cloud1,cloud2,cloud3,cloud4,cloud5;

	/**
	 * Constructor
	 */
	public FragmentScaleSelectDetails(){

	}

	@Override
	public void onAttach(Activity activity) {
		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		// Both preferences are stored as strings and parsed here, so a non-numeric stored value
		// makes parseInt throw a NumberFormatException.
		harmInterval = Integer.parseInt(AppUtils.getPreferences(activity).getString("pHarmInterval", "3"));
		harmNotes = Integer.parseInt(AppUtils.getPreferences(activity).getString("pHarmnNotes", "3"));
		soundPlayer=new FingeringSelector(activity);
		soundPlayer.init(30, 60);
		scales=new ArrayList();
		octave = AppUtils.getOctave(activity);

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// init from savedinstance
		if(null!=savedInstanceState){
			// The restored position is applied once, by the next setScales call.
			currentSelection=savedInstanceState.getInt("currentSelection");
		}

		// The tablet layout gets its own views and starts in the empty state, while the phone
		// layout gets a spinner and text views. Fields of the other layout stay null, and every
		// caller of showScale, showProgress and showEmptyState checks isTablet first.
		if(DeviceUtils.isTablet(getActivity())){
			detailView=inflater.inflate(LayoutRes.layout_fragment_scale_select_detail_tablet, null);
		}else{
			detailView= inflater.inflate(LayoutRes.layout_fragment_scale_select_detail, null);
		}
		((CompatViewModule)detailView.findViewById(IdRes.viewModulePreResultScaleName)).setTypeBordure(ArrowBorderStyle.HOLO);
		((CompatViewModule)detailView.findViewById(IdRes.viewModulePreResultScaleName)).setTitre("");

		if(DeviceUtils.isTablet(getActivity())){
			scaleNameText=(TextView)detailView.findViewById(IdRes.textViewScaleName);
			altNamesTablet=(TextView)detailView.findViewById(IdRes.textViewScaleDetailAltNamesTablet);
			harmonyGrid=(GridView)detailView.findViewById(IdRes.gridViewScaleDetailHarmoTablet);

			echelleView=(ViewEchelle)detailView.findViewById(IdRes.viewEchelleScaleTablet);
			clavierView=(ViewClavier)detailView.findViewById(IdRes.viewClavierScaleTablet);
			porteeView=(ViewPortee)detailView.findViewById(IdRes.viewPorteeScaleTablet);

			echelleView.setfParent(this);
			clavierView.setfParent(this);
			porteeView.setfParent(this);
			
			progressBar1=(ProgressBar)detailView.findViewById(IdRes.progressBarScaleDetailName);
			progressBar2=(ProgressBar)detailView.findViewById(IdRes.progressBarScaleDetailList);
			progressBar3=(ProgressBar)detailView.findViewById(IdRes.progressBarScaleDetailv1);
			progressBar4=(ProgressBar)detailView.findViewById(IdRes.progressBarScaleDetailv2);
			progressBar5=(ProgressBar)detailView.findViewById(IdRes.progressBarScaleDetailv3);

			cloud1=(ImageView)detailView.findViewById(IdRes.imageViewLogoScaleDetailName);
			cloud2=(ImageView)detailView.findViewById(IdRes.imageViewLogoScaleDetailList);
			cloud3=(ImageView)detailView.findViewById(IdRes.imageViewLogoScaleDetailv1);
			cloud4=(ImageView)detailView.findViewById(IdRes.imageViewLogoScaleDetailv2);
			cloud5=(ImageView)detailView.findViewById(IdRes.imageViewLogoScaleDetailv3);
			
			showEmptyState();
		}else{
			altNamesText=(TextView)detailView.findViewById(IdRes.textViewPreResultAltScaleNames);
			harmonyText=(TextView)detailView.findViewById(IdRes.textViewPreResultHarmoStandard);
			harmonyPanel=(ViewPlus)detailView.findViewById(IdRes.viewPlusHarmonisation);


			scaleSpinner=(Spinner)detailView.findViewById(IdRes.spinnerSelectedScaleName);
			// Fake the adapter
			ArrayList fakeScales = new ArrayList();
			// A single placeholder labelled Loading fills the spinner, which stays unclickable
			// until setScales supplies the real list.
			Scale fakeScale = new Scale(new ChordPattern(getString(StringIds.Loading),"000000000000"), NoteName.C);
			fakeScales.add(fakeScale);
			scaleSpinner.setAdapter(new ScaleAdapter2(getActivity(), fakeScales, false));
			scaleSpinner.setClickable(false);
			// itemSelectedListener is a field initialiser, so it already exists here even though
			// it is declared further down.
			scaleSpinner.setOnItemSelectedListener(itemSelectedListener);

		}



		return detailView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the phone layout has a spinner, so on a tablet nothing is saved.
		if(scaleSpinner!=null)
			outState.putInt("currentSelection", scaleSpinner.getSelectedItemPosition());
	}

	@Override
	public void onClavierKey(int note) {
		// Both key callbacks add a fixed offset to the key index before handing it to the player.
		soundPlayer.playNote(note+36);
	}

	/**
	 * Used only on tablets: hides the content views and shows every progress bar in place of the
	 * cloud images.
	 */
	private void showProgress(){
		if(detailView!=null){
	
			scaleNameText.setVisibility(View.INVISIBLE); 
			altNamesTablet.setVisibility(View.INVISIBLE);
			harmonyGrid.setVisibility(View.INVISIBLE);

			echelleView.setVisibility(View.INVISIBLE);
			porteeView.setVisibility(View.INVISIBLE);
			clavierView.setVisibility(View.INVISIBLE);
			
			progressBar1.setVisibility(View.VISIBLE);
			progressBar2.setVisibility(View.VISIBLE);
			progressBar3.setVisibility(View.VISIBLE);
			progressBar4.setVisibility(View.VISIBLE);
			progressBar5.setVisibility(View.VISIBLE);
			
			cloud1.setVisibility(View.INVISIBLE);
			cloud2.setVisibility(View.INVISIBLE);
			cloud3.setVisibility(View.INVISIBLE);
			cloud4.setVisibility(View.INVISIBLE);
			cloud5.setVisibility(View.INVISIBLE);
			
		}
	}
	
	/**
	 * Used only on tablets: hides content and progress bars and shows the cloud images.
	 */
	private void showEmptyState(){
		if(detailView!=null){
			scaleNameText.setVisibility(View.INVISIBLE); 
			altNamesTablet.setVisibility(View.INVISIBLE);
			harmonyGrid.setVisibility(View.INVISIBLE);

			echelleView.setVisibility(View.INVISIBLE);
			porteeView.setVisibility(View.INVISIBLE);
			clavierView.setVisibility(View.INVISIBLE);
			
			progressBar1.setVisibility(View.INVISIBLE);
			progressBar2.setVisibility(View.INVISIBLE);
			progressBar3.setVisibility(View.INVISIBLE);
			progressBar4.setVisibility(View.INVISIBLE);
			progressBar5.setVisibility(View.INVISIBLE);
			
			cloud1.setVisibility(View.VISIBLE);
			cloud2.setVisibility(View.VISIBLE);
			cloud3.setVisibility(View.VISIBLE);
			cloud4.setVisibility(View.VISIBLE);
			cloud5.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Fills the tablet views for one scale. The alternative names end with the scale read as a
	 * chord: names "A, B" become "A, B, " followed by the Scale_as_a_chord text, ": " and the
	 * chord label. With no names, only the chord part appears.
	 */
	private void showScale(Scale scale){
		if(detailView!=null){
			scaleNameText.setText(scale.getDisplayName(getActivity(),noteNameVariation,AppUtils.getOctave(getActivity())));
			clavierView.setScale(scale, noteNameVariation);
			porteeView.setScale(scale, noteNameVariation);
			echelleView.setScale(scale, noteNameVariation);

			TonicChord scaleChord = new TonicChord(scale.getRoot(), scale.getRoot(), scale.getChordPattern());
			String altNames = "";
			altNames += scale.getAltNames(getActivity(),noteNameVariation,octave);

			if(!altNames.equals(""))
				altNames+=", ";
			altNames += getString(StringIds.Scale_as_a_chord) +": " + scaleChord.getLabel(octave,noteNameVariation);

			// A scale with no notes shows a prompt instead; otherwise pendingLoads is counted up
			// and a ScaleDetailsTask is started on the scale.
			if(scale.getPattern().getNoteCount()==0){
				altNamesTablet.setText(StringIds.Please_input_some_notes_or_select_a_scale_);
			}else{
				pendingLoads++;
				new ScaleDetailsTask(this).execute(scale);
				
				altNamesTablet.setText(CapoCalculator.format(altNames,true));
			}
			scaleNameText.setVisibility(View.VISIBLE); 
			altNamesTablet.setVisibility(View.VISIBLE);
			echelleView.setVisibility(View.VISIBLE);
			porteeView.setVisibility(View.VISIBLE);
			clavierView.setVisibility(View.VISIBLE);
			
			// Progress bar 2 and cloud 2, like harmonyGrid, are not changed here.
			progressBar1.setVisibility(View.INVISIBLE);
			progressBar3.setVisibility(View.INVISIBLE);
			progressBar4.setVisibility(View.INVISIBLE);
			progressBar5.setVisibility(View.INVISIBLE);
			
			cloud1.setVisibility(View.INVISIBLE);
			cloud3.setVisibility(View.INVISIBLE);
			cloud4.setVisibility(View.INVISIBLE);
			cloud5.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the scale last passed to setScale; setScales does not change it, and it is null
	 * before any setScale call.
	 */
	public Scale getScale(){
		return currentScale;
	}
	
	/**
	 * On a phone the spinner is rebuilt around this one scale and made unclickable, and the text
	 * views are filled directly, including the harmonisation.
	 */
	public void setScale(Scale scale){
		scaleSelected=true;

		this.currentScale=scale;
		if(DeviceUtils.isTablet(getActivity())){
			showScale(scale);
		}else{
			scales.clear();
			scales.add(scale);

			scaleSpinner.setAdapter(new ScaleAdapter2(getActivity(), scales, false));
			scaleSpinner.setClickable(false);

			TonicChord scaleChord = new TonicChord(scale.getRoot(), scale.getRoot(), scale.getChordPattern());
			String altNames = "";
			altNames += scale.getAltNames(getActivity(),noteNameVariation,octave);

			if(!altNames.equals(""))
				altNames+=", ";
			// Here the chord label is bracketed: alternative names "X" give "X, [label]", and no
			// names give just "[label]".
			altNames += "["+scaleChord.getLabel(octave,noteNameVariation)+"]";
			

			// With no notes both texts show prompts and both click listeners are removed, so
			// tapping them does nothing.
			if(scale.getPattern().getNoteCount()==0){
				altNamesText.setText(StringIds.Please_input_some_notes_or_select_a_scale_);
				harmonyText.setText(StringIds.Waiting_for_input_);
				harmonyText.setOnClickListener(null);
				harmonyPanel.setVisibility(View.INVISIBLE);
				harmonyPanel.setOnClickListener(null);
			}else{
				altNamesText.setText(CapoCalculator.format(altNames,true));

				// Chords are joined with ", ": three chords c1, c2, c3 give "c1, c2, c3", and an
				// empty result leaves harmoStr empty.
				ArrayList harmos = HarmonyCalculator.compute(scale, harmInterval, harmNotes);
				String harmoStr = "";
				if(!harmos.isEmpty()){
					harmoStr+=((TonicChord)harmos.get(0)).getLabel(octave, noteNameVariation);
					for(int i = 1; i < harmos.size(); i++){
						harmoStr+=", "+((TonicChord)harmos.get(i)).getLabel(octave, noteNameVariation);
					}
				}
				harmonyText.setText(CapoCalculator.format(harmoStr,true));
				harmonyPanel.setVisibility(View.VISIBLE);
				harmonyText.setOnClickListener(new HarmonyClickListener(this));
				harmonyPanel.setOnClickListener(new PanelClickListener(this));
			}
		}
	}

	/**
	 * Incremented each time showScale starts a ScaleDetailsTask.
	 */
	int pendingLoads = 0;
	/**
	 * On a tablet with a non-empty list, index must lie within scales.
	 */
	public void setScales(ArrayList scales, int index){
		this.scales=scales;
		if(DeviceUtils.isTablet(getActivity())){

			if(scales.isEmpty()){
				showEmptyState();
			}else{
				showScale((Scale)scales.get(index));
			}
		}else{
			if(scaleSpinner!=null){
				// The adapter is first set to the given list; an empty list is then swapped for a
				// single Scale.getEmpty entry.
				scaleSpinner.setAdapter(new ScaleAdapter2(getActivity(), scales, true));
				scaleSpinner.setClickable(true);
				
				// Handle empty or multiple choice or single choice
				if(scales.isEmpty()){
					ArrayList aScales = new ArrayList();
					aScales.add(Scale.getEmpty());
					scaleSpinner.setAdapter(new ScaleAdapter2(getActivity(), aScales, true));
					scaleSpinner.setClickable(false);
				}else if(scales.size()<=1){
					// One scale leaves no choice, so the spinner stays unclickable; with three
					// scales it becomes clickable.
					scaleSpinner.setClickable(false);
				}else if(scales.size()>1){
					scaleSpinner.setClickable(true);
				}

				// An index of 0 keeps currentSelection once, so a restored selection is not reset to
				// the first item. Later lists start from the given index.
				if(index!=0){
					currentSelection=index;
				}
				scaleSpinner.setSelection(currentSelection);
				currentSelection=0;
			}
		}
	}

	public AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectedListener(this);

	/**
	 * Only the tablet layout shows progress; on a phone, or when detached, nothing changes.
	 */
	public void startLoading() {
		if(getActivity()!=null && DeviceUtils.isTablet(getActivity()))
			showProgress();
	}

	@Override
	public void onPorteeKey(int number) {
		soundPlayer.playNote(number +24);
		
	}

	AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
}
