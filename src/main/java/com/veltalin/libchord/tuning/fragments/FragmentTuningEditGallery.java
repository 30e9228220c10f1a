/*
 * Edits the open-string notes of a tuning using a string diagram above a scrolling gallery of
 * notes. tuningNotes holds one absolute note number per string, computed as openNote + octave*12,
 * and gallery positions use that same number. onAttach loads the tuning from the host activity and
 * reads the left-handed and note-naming preferences. onCreateView needs those values to configure
 * the diagram, so it must run after onAttach. Touching a string on the diagram selects it, and
 * dragging across strings plays each newly touched one. The gallery selection listener and the
 * four navigation buttons are separate classes that receive this fragment. sendTuningNotes hands
 * the list back to the activity.
 */
package com.veltalin.libchord.tuning.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramInteractionListener;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.storage.FingeringSelector;
import com.veltalin.libchord.tuning.adapters.NoteGalleryAdapter;

import java.util.ArrayList;

public class FragmentTuningEditGallery extends Fragment implements DiagramListener, DiagramInteractionListener
{
	View rootView;

	boolean leftHanded;

	ImageButton plusButton,
				minusButton;

	private Instrument instrument;

	ImageButton leftButton, rightButton;

	ViewDiagram diagram;

	Gallery gallery;

	NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;

	/**
	 * Index of the string being edited. It is reset to 0 each time the view is created.
	 */
	int currentString=0;

	int stringCount=0;

	ArrayList tuningNotes = new ArrayList();

	AdapterView.OnItemSelectedListener itemSelectedListener = new GalleryItemSelectedListener(this);

	FingeringSelector notePlayer;

	/**
	 * The last string played during the current drag, or -1 when no finger is down.
	 */
	int lastPlayedString=-1;

	Tuning tuning;

	public FragmentTuningEditGallery()
	{
		//Constructeur requis
	}

	/**
	 * Forwards a note list to the host activity. If the activity does not implement
	 * TuningEditGalleryListener, the failure is only printed.
	 */
	private void sendTuningNotes(ArrayList<Integer> argTuningNotes)
	{
		try {
			TuningEditGalleryListener listener = (TuningEditGalleryListener) getActivity();
			listener.sendTuningNotes(argTuningNotes);
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSelectionCleared() {
		//Nothing, leave as is
	}

	@Override
	public void onStringSelected(int stringNumber, int isDown)
	{
		// isDown 0 selects the string. It highlights the string and scrolls the gallery to that
		// string's note number, which is used directly as the gallery position.
		if (isDown==0)
			{
			currentString  = stringNumber;
			diagram.setStringHighLight(currentString);
			gallery.setSelection(((Integer)tuningNotes.get(currentString)).intValue());
			}

		// Each string is played once while the finger stays on it. Moving to another string with
		// isDown > 0 plays that string and records it.
		if (stringNumber != lastPlayedString && isDown>0)
		{
			notePlayer.playNote(
					((Integer)tuningNotes.get(stringNumber)).intValue()
			);
			lastPlayedString = stringNumber;
		}

		// A release resets the memory, so touching the same string again plays it again.
		if (isDown == -1)
			lastPlayedString = -1;
	}

	/**
	 * Needs the diagram, so it only works after onCreateView. The current note list is passed
	 * along with the instrument.
	 */
	public void setInstrument(Instrument value)
	{
		instrument = value;
		diagram.setInst(value);
		diagram.setArrayTuning(tuningNotes);
	}

	/**
	 * Rebuilds tuningNotes in place and does not touch any views. For example, open note 4 with
	 * octave 3 gives 4 + 3*12 = 40.
	 */
	public void setTuning(Tuning value)
	{
		tuning=value;
		instrument = tuning.getInstrument();
		tuningNotes.clear();
		for (int i=0; i<value.getStringCount(); i++)
		{
			int num = value.getOpenNote(i)+value.getOctave(i)*12;
			tuningNotes.add(Integer.valueOf(num));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Restores only when the views exist. The saved list replaces tuningNotes, and the diagram
		// and gallery are then brought back in line with it.
		if (savedInstanceState != null && rootView != null)
		{
			instrument = (Instrument) savedInstanceState.getSerializable("instrument");
			currentString = savedInstanceState.getInt("currentString");
			tuningNotes = (ArrayList) savedInstanceState.getSerializable("array");
			diagram.setInst(instrument);
			diagram.setArrayTuning(tuningNotes);
			diagram.setStringHighLight(currentString);
			gallery.setSelection(((Integer)tuningNotes.get(currentString)).intValue());
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		try
		{
			TuningEditGalleryListener listener = (TuningEditGalleryListener) activity;
			this.setTuning(listener.getTuning());
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// These preferences and the note player are set up even when getting the tuning failed.
		leftHanded = AppUtils.isLeftHanded(activity);
		notePlayer = new FingeringSelector(activity);
		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		currentString=0;
		rootView = inflater.inflate(LayoutRes.layout_fragment_tuning_edit_gallery, null);

		ViewModule module = (ViewModule)rootView.findViewById(IdRes.viewModuleTuningEditGallery);

		//On change le type de bordure du module
		module.setTypeBordure(BorderType.HOLO_ARROW_IN);
		
		leftButton = (ImageButton)rootView.findViewById(IdRes.buttonNavLeft);
		minusButton = (ImageButton)rootView.findViewById(IdRes.buttonNavMinus);
		plusButton = (ImageButton)rootView.findViewById(IdRes.buttonNavPlus);
		rightButton = (ImageButton)rootView.findViewById(IdRes.buttonNavRight);
		gallery = (Gallery)rootView.findViewById(IdRes.galleryNotes);
		diagram = (ViewDiagram)rootView.findViewById(IdRes.viewDiagramTuningPreview);
		diagram.setTuningWithFilling(true);
		diagram.setParentFragment(this);
		diagram.setSideNumbers(false);
		diagram.setStarVisible(false);
		diagram.setRealistic(true);
		diagram.setLeftHanded(leftHanded);
		diagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
		diagram.setNoteNameVariation(noteNameVariation);
		diagram.setViewDiagramMode(DiagramMode.TUNING);

		//Adapteur des notes selon la variation de nom des notes
		gallery.setAdapter(new NoteGalleryAdapter(getActivity(), noteNameVariation));
		//On ne veut PAS d'espace entre les items
		gallery.setSpacing(0);

		gallery.setOnItemSelectedListener(itemSelectedListener);
		if (tuning!=null)
        {
        	diagram.setTuning(tuning);
        	diagram.setInst(tuning.getInstrument());
        	// Uses the same openNote + octave*12 number as setTuning to position the gallery on
        	// the first string.
        	gallery.setSelection(tuning.getOpenNote(currentString) + tuning.getOctave(currentString) *12);
        	diagram.setStringHighLight(currentString);
        	// stringCount is assigned only here, and only when a tuning is present.
        	stringCount = tuning.getStringCount();

        }
		
		//Les listeners
		rightButton.setOnClickListener(new RightClickListener(this));

		leftButton.setOnClickListener(new LeftClickListener(this));
		
		plusButton.setOnClickListener(new PlusClickListener(this));
		
		minusButton.setOnClickListener(new MinusClickListener(this));

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// ArrayList and the Instrument enum are both Serializable, so they can be stored directly.
		outState.putSerializable("array", tuningNotes);
		outState.putInt("currentString", currentString);
		outState.putSerializable("instrument", instrument);
		super.onSaveInstanceState(outState);
	}
}
