/*
 * Shows a scale on a fretboard diagram inside a scroll view, vertical in portrait and horizontal
 * in landscape, and plays a note when a fret is touched. onAttach reads the preferences and builds
 * the sound player, and onCreateView configures the diagram from them. onActivityCreated then
 * initialises the player and restores the saved note mode, scroll position, frame and zoom.
 * setScale redraws at once only after onScaleChanged has set ready; before that it just stores the
 * scale for onScaleChanged to draw. The other setters store their value and apply it to whichever
 * views exist.
 */
package com.veltalin.libchord.scale.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.core.ui.layouts.ScrollNeckViewH;
import com.veltalin.libchord.core.ui.layouts.ScrollNeckViewV;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramInteractionListener;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.storage.FingeringSelector;

/**
 * Fragment to display a Scale
 */
public class FragmentScaleDisplay  extends Fragment 
implements DiagramListener,DiagramInteractionListener{

	ViewModule title;
	/** The diagram attached to this fragment */
	ViewDiagram diagram;
	/** Current scale displayed */
	Scale scale;

	NoteNameVariation noteNameVariation;

	FingeringSelector soundPlayer;

	boolean leftHanded=false,withColors=false,withRootColorOnly=false;
	Tuning tuning;

	ScrollNeckViewH scrollNeckH;
	ScrollNeckViewV scrollNeckV;

	View rootView,controlView;

	/** True if the fragment is ready to display */
	boolean ready=false;

	boolean keepScreenOn=true;

	/* SAVE INSTANCE STATE */
	int fretIndex=-1,stringIndex=-1;
	int fretCount=12;
	private boolean absoluteMode=true;
	boolean showFrame;
	int frameOffset;
	private boolean unlocked=true;
	private int zoom=0;
	/* ************** */
	
	int pendingOffset=0;

	/** True if landscape mode */
	private boolean landscape=false;

	public FragmentScaleDisplay(){
	}

	@Override
	public void onScaleChanged() {
		// Marks the views as ready so later setScale calls redraw immediately; a scale stored
		// before this point is drawn here.
		ready = true;
		if(scale!=null && getActivity()!=null){
			// In left-handed landscape the horizontal neck is scrolled by the diagram's full
			// width, toward its far end, before the fingering is drawn.
			if(leftHanded && landscape){
				scrollNeckH.scrollTo(diagram.getWidth(), 0);
			}
			diagram.setTonicScaleFingering(scale);
			title.setTitre(scale.getDisplayName(getActivity(),noteNameVariation,AppUtils.getOctave(getActivity())));
			// Set star state
			if(AppUtils.getFavorites(getActivity()).isFavorite(scale.getPattern())){
				
				// The star shows whether this scale's pattern is among the favourites.
				diagram.setStarState(true);
			}else{
				diagram.setStarState(false);
			}
		}
	}
	
	/**
	 * Stores the direction so onSaveInstanceState can save it, and forwards it to whichever scroll
	 * view exists; before onCreateView both are null and only the field changes.
	 */
	public void setZoom(int direction){
		this.zoom=direction;
		if(scrollNeckV!=null)
		scrollNeckV.setZoom(direction);
		if(scrollNeckH!=null)
		scrollNeckH.setZoom(direction);
	}

	@Override
	public void onNoteTouched(int stringIndex, int fretIndex) {
		// A fret of -1 clears the remembered position, so touching the same note afterwards plays
		// it again.
		if(fretIndex!=-1){
			// A note plays only when the string or fret differs from the last touch: staying on
			// fret 5 of string 2 plays once, and moving to fret 6 plays again.
			if(stringIndex!=this.stringIndex || fretIndex!=this.fretIndex){
				soundPlayer.playNote(tuning.getNote(stringIndex, fretIndex));
				this.stringIndex=stringIndex;
				this.fretIndex=fretIndex;
			}

		}else{
			this.stringIndex=-1;
			this.fretIndex=-2;
		}
	}

	/*
	 * 	--------------- PUBLIC METHODS -------------
	 */

	public void setScale(Scale scale){
		this.scale=scale;
		if(ready && getActivity()!=null){
			if(leftHanded && landscape){
				scrollNeckH.scrollTo(diagram.getWidth(), 0);
			}
			title.setTitre(scale.getDisplayName(getActivity(),noteNameVariation,AppUtils.getOctave(getActivity())));
			diagram.setTonicScaleFingering(scale);
			// Set star state
			if(getActivity()!=null && AppUtils.getFavorites(getActivity()).isFavorite(scale.getPattern())){
				
				diagram.setStarState(true);
			}else{
				diagram.setStarState(false);
			}
		}
	}

	/**
	 * Switches the diagram between note names (absolute) and diatonic degrees and redraws it. The
	 * flag is kept even without a diagram, so it can still be saved and restored.
	 */
	public void setAbsoluteMode(boolean displayAbsolute){
		this.absoluteMode=displayAbsolute;
		if(diagram!=null){
			if(absoluteMode){
				diagram.setNoteViewMode(NoteViewMode.MODE_NOTE);
				diagram.invalidate();
			}else{
				diagram.setNoteViewMode(NoteViewMode.MODE_DIATONIC);
				diagram.invalidate();
			}
		}
	}

	public void setScrollable(boolean unlocked) {
		// Enable or disable scroll on the scrollview
		this.unlocked=unlocked;
		if(scrollNeckV!=null){
			scrollNeckV.setIsScrollable(this.unlocked);
		}
		if(scrollNeckH!=null){
			scrollNeckH.setIsScrollable(this.unlocked);
		}
	}

	/**
	 * Use this to make the innerBloc visible or not
	 */
	public void setFrameVisible(boolean visible){
		showFrame=visible;
		
		// INVISIBLE rather than GONE keeps the control bar's space in the layout while it is
		// hidden.
		if(controlView!=null)
			controlView.setVisibility(showFrame?View.VISIBLE:View.INVISIBLE);
		if(diagram!=null){
			diagram.setShowingScaleBloc(showFrame);
		}

	}

	/*
	 * 	-------------------------- FRAGMENT LIFECYCLE CODE -------------------------------
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The player comes from onAttach and uses the tuning and fret count read there, so this
		// relies on onAttach having run first.
		soundPlayer.init(tuning,fretCount);

		if(savedInstanceState!=null){
			absoluteMode=savedInstanceState.getBoolean("isAbs");
			if(diagram!=null){
			setAbsoluteMode(absoluteMode);
			}
			unlocked=savedInstanceState.getBoolean("isUnlocked");
			
			// Scroll was saved as a fraction of the content size, so it adapts to a new size: a
			// saved 0.25 on content 1600 pixels long scrolls to 400.
			if(scrollNeckV!=null){
				scrollNeckV.scrollTo(0, (int)(savedInstanceState.getFloat("scroll")*scrollNeckV.getChildAt(0).getHeight()));
			}
			if(scrollNeckH!=null){
				scrollNeckH.scrollTo((int)(savedInstanceState.getFloat("scroll")*scrollNeckH.getChildAt(0).getWidth()),0);
			}
			setScrollable(unlocked);
			
			showFrame=savedInstanceState.getBoolean("showFrame");
			setFrameVisible(showFrame);
			frameOffset=savedInstanceState.getInt("offsetFrame",0);
			if(diagram!=null){
				diagram.setOffsetFinal(frameOffset);
			}
			zoom=savedInstanceState.getInt("direction");
			// Padding is restored only when a zoom was active; with zoom 0 the scroll views'
			// padding is left as it is.
			if(zoom!=0){
				if(scrollNeckV!=null)
					
				scrollNeckV.setFinalPadding(savedInstanceState.getInt("padding",0));
				if(scrollNeckH!=null)
				scrollNeckH.setFinalPadding(savedInstanceState.getInt("padding",0));
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Everything the views need is read here, because onAttach runs before onCreateView, which
		// configures the diagram from these fields.
		leftHanded=AppUtils.isLeftHanded(activity);
		withColors=AppUtils.isWithColors(activity);
		withRootColorOnly=AppUtils.isRootColorOnly(activity);
		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		tuning = AppUtils.getTuning(activity);
		soundPlayer=new FingeringSelector(activity);
		keepScreenOn=AppUtils.getPreferences(activity).getBoolean("pKeepScaleScreenOn", true);
		fretCount=AppUtils.getFretCount(activity);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			landscape=true;
		}else{
			landscape=false;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.layout_fragment_scale_display, null);
		title=(ViewModule)(rootView.findViewById(IdRes.viewModuleScaleDisplay));

		diagram=(ViewDiagram)rootView.findViewById(IdRes.viewDiagramScaleDisplay);
		diagram.setLandscape(landscape);
		diagram.setWithColors(withColors);
		diagram.setWithRootColorOnly(withRootColorOnly);
		diagram.setRealistic(false);
		diagram.setLeftHanded(leftHanded);
		diagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
		diagram.setTuning(tuning);
		diagram.setFretParams(fretCount);
		diagram.setParentFragment(this);
		diagram.setNoteNameVariation(noteNameVariation);
		diagram.setInfiniteStringsTop(false);
		diagram.setKeepScreenOn(keepScreenOn);
		diagram.setStarVisible(true);
		diagram.setViewDiagramMode(DiagramMode.TOUCHSOUND);
		diagram.setViewDiagramNoteMode(NoteViewMode.MODE_NOTE);
		controlView=rootView.findViewById(IdRes.includeControl);
		controlView.setVisibility(showFrame?View.VISIBLE:View.INVISIBLE);
		
		// Only the scroll view for the current orientation is looked up; the other field stays
		// null, which is why every use of them is null-checked.
		if(!landscape){
			scrollNeckV=(ScrollNeckViewV)(rootView.findViewById(IdRes.scrollViewScaleDisplayV));
		}else{
			scrollNeckH=(ScrollNeckViewH)(rootView.findViewById(IdRes.scrollViewScaleDisplayH));
		}

		ImageButton back=(ImageButton)rootView.findViewById(IdRes.imageButtonBack);
		ImageButton fwd=(ImageButton)rootView.findViewById(IdRes.imageButtonFwd);
		back.setOnClickListener(new BackButtonListener(this));
		fwd.setOnClickListener(new ForwardButtonListener(this));
		// Setting a new listener replaces the first one, so in left-handed landscape the back and
		// forward buttons use the left-handed listeners instead.
		if(landscape && leftHanded){
			fwd.setOnClickListener(new ForwardLeftHandedListener(this));
			back.setOnClickListener(new BackLeftHandedListener(this));
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isAbs", absoluteMode);
		outState.putBoolean("isUnlocked", unlocked);
		
		if(scrollNeckV!=null){
			// Scroll is stored as a fraction: scrollY 300 over a 1200-pixel child gives 0.25. Both
			// branches use the same "scroll" and "padding" keys, since only one scroll view
			// exists.
			outState.putFloat("scroll", (float)scrollNeckV.getScrollY()/(float)scrollNeckV.getChildAt(0).getHeight());
			outState.putInt("padding", scrollNeckV.getFinalPadding());
		}
		if(scrollNeckH!=null){
			outState.putFloat("scroll", (float)scrollNeckH.getScrollX()/(float)scrollNeckH.getChildAt(0).getWidth());
			outState.putInt("padding", scrollNeckH.getFinalPadding());
		}
		
		outState.putBoolean("showFrame", showFrame);
		if(diagram!=null){
			// Without a diagram no offset is saved, and onActivityCreated then falls back to 0.
			outState.putInt("offsetFrame", diagram.getOffsetFinal());
		}
		outState.putInt("direction", zoom);
		super.onSaveInstanceState(outState);
	}

	
}
