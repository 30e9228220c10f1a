/*
 * Displays the selected tuning as read-only: its title, instrument, capo and a string diagram, and
 * touching a string plays its note. onAttach first loads a tuning through AppUtils, and
 * onCreateView uses it for the instrument and capo labels. onActivityCreated then takes the tuning
 * from the host activity through TuningSelectionListener and calls setTuning. setTuning refreshes
 * every view and hides the progress bar, and the activity can call it again later to switch
 * tunings.
 */
package com.veltalin.libchord.tuning.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.device.DeviceUtils;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramInteractionListener;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.storage.FingeringSelector;
import com.veltalin.libchord.tuning.CapoFormatter;

public class FragmentTuningSelected extends Fragment implements DiagramListener, DiagramInteractionListener
{
	ProgressBar progressBar;

	View rootView;
	
	TextView titleView, instrumentView, capoView;

	/**
	 * The string currently highlighted, or -1 when none is.
	 */
	int currentString = -1;

	ViewDiagram diagram;
	
	FingeringSelector notePlayer;

	NoteNameVariation noteNameVariation;

	private Tuning tuning;

	boolean leftHanded;

	public FragmentTuningSelected()
	{
		//Constructeur vide
	}

	@Override
	public void onSelectionCleared() {
		//Nothing, leave as is
	}

	@Override
	public void onStringSelected(int stringNumber, int isDown)
	{
		// The note plays only when a touch reaches a string other than the highlighted one.
		// Staying on the same string does not replay it.
		if (stringNumber != currentString && isDown != -1)
		{
			if (tuning!=null)
				notePlayer.playNote(tuning.getStringNote(stringNumber));
			diagram.setStringHighLight(stringNumber);
			currentString = stringNumber;
		}
		// A release clears the highlight. It also resets currentString, so the same string can be
		// played again.
		if (isDown==-1)
			{
			diagram.setStringHighLight(-1);
			currentString = -1;
			}
	}
	
	public void setTuning(Tuning value)
	{
		//Met à jour le tuning
		this.tuning = value;
		// notePlayer is created in onAttach, so this call needs the fragment to be attached. A
		// null value throws here.
		notePlayer.setTuningNotes(tuning.getTuningNotes());
		// Before the view exists only the fields are updated. onCreateView then fills the labels
		// from the tuning loaded in onAttach.
		if (rootView!=null)
			{
			// The long name is used when the tuning has one, and the short name otherwise.
			if (value.hasLongName())
				titleView.setText(value.getLongName());
			else
				titleView.setText(value.getShortName());
			instrumentView.setText(value.getInstrument().getLabel());
			capoView.setText(CapoFormatter.format(value.getCapo(), getActivity()));
			diagram.setTuning(value);
			progressBar.setVisibility(View.GONE);
			}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		//On va chercher l'objet dans l'activité
		try
		{
			TuningSelectionListener listener = (TuningSelectionListener) getActivity();
			setTuning(listener.getTuning());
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
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		tuning = AppUtils.getTuning(activity);
		notePlayer = new FingeringSelector(activity);
		leftHanded = AppUtils.isLeftHanded(activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Tablets get their own layout, but both layouts must contain the same view ids.
		if (DeviceUtils.isTablet(getActivity()))
			rootView = inflater.inflate(LayoutRes.layout_fragment_tuning_selected_tablet, container, false);
		else
			rootView = inflater.inflate(LayoutRes.layout_fragment_tuning_selected, container, false);

		// Only smaller screens get the downward-arrow border. The title is set in both cases.
		if (!AppUtils.isLargeScreen(getActivity()))
			//On change la bordure en flèche vers le bas
			((ViewModule)rootView.findViewById(IdRes.viewModuleSelectedTuning)).setTypeBordure(BorderType.HOLO_ARROW_BOTTOM);


		//Peu importe le type de bordure, on met le titre...
		((ViewModule)rootView.findViewById(IdRes.viewModuleSelectedTuning)).setTitre(this.getString(StringIds.Selected_tuning));


		titleView = (TextView) rootView.findViewById(IdRes.textViewTuningTitreSelected);
		capoView = (TextView) rootView.findViewById(IdRes.textViewTuningSelectedCapo);
		instrumentView = (TextView) rootView.findViewById(IdRes.textViewTuningSelectedInstrument);
		// Depends on the tuning read in onAttach being non-null.
		instrumentView.setText(tuning.getInstrument().getLabel());
		capoView.setText(CapoFormatter.format(tuning.getCapo(), getActivity()));
		diagram = (ViewDiagram) rootView.findViewById(IdRes.viewDiagramTuningPreview);
		diagram.setParentFragment(this);
		diagram.setSideNumbers(false);
		diagram.setLeftHanded(leftHanded);
		diagram.setStarVisible(false);
		diagram.setRealistic(true);
		diagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
		diagram.setNoteNameVariation(noteNameVariation);
		
		// Filling is turned on only for large screens.
		if (AppUtils.isLargeScreen(getActivity()))
			diagram.setTuningWithFilling(true);


		diagram.setViewDiagramMode(DiagramMode.TUNING);
		progressBar = (ProgressBar) rootView.findViewById(IdRes.progressIndeterminateTuning);

		return rootView;
	}
}
