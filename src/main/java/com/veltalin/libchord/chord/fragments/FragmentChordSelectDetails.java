/*
 * Shows the selected chord's name or names in a spinner, with a favourite checkbox.
 * setChordSelection shows one chord. setChordList shows a whole list, puts in a default chord when
 * the list is empty, and enables the spinner only when there is more than one entry. Device type,
 * note naming, tuning and layout type are read in onAttach, and the spinner index is restored in
 * onCreate. Spinner selections and favourite clicks go to separate listener objects that each hold
 * this fragment.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.chord.ChordHarmonizeTask;
import com.veltalin.libchord.chord.adapters.ChordDetailsAdapter;
import com.veltalin.libchord.chord.adapters.ListLayoutType;
import com.veltalin.libchord.config.DeviceUtils;
import com.veltalin.libchord.core.ui.views.ArrowBorderStyle;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class FragmentChordSelectDetails extends Fragment
{
	TextView formulaView, altNamesView;
	TonicChord chordSelection;
	boolean hasFeature, isTablet;
	NoteNameVariation noteNameVariation;
	Tuning tuning;
	Spinner chordNameSpinner;
	boolean detailed = true;
	/**
	 * Created in onAttach, so both setters need the fragment to be attached; they also need
	 * onCreateView for the spinner.
	 */
	ArrayList chordList;
	View rootView;
	CheckBox favoriteBox;
	ChordHarmonizeTask chordData;
	ArrayList pendingChords = new ArrayList();
	boolean hasChord = false;
	boolean firstLoad = false;
	/**
	 * selectedIndex is the position setChordList reselects after rebuilding the adapter.
	 */
	int selectedIndex = 0, position = 0;
	int layoutType = 0;

	View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);

	public FragmentChordSelectDetails()
	{
		isTablet = false;
		layoutType = 0;
	}

	public TonicChord getChordSelection()
	{
		return chordSelection;
	}

	public void setChordSelection(final TonicChord chordSelection)
	{

		this.chordSelection = chordSelection;

		// The list is cleared to hold exactly this chord, and the adapter is rebuilt around it.
		chordList.clear();
		chordList.add(chordSelection);
		hasChord = true;
		// isTablet picks the tablet or phone row layout for the list.
		chordNameSpinner.setAdapter(new ChordDetailsAdapter(this.getActivity(), chordList, noteNameVariation, detailed, isTablet ? ListLayoutType.TABLET
				: ListLayoutType.PHONE));
	}

	public void setChordList(final ArrayList chordNames)
	{

		// firstLoad is raised only while selectedIndex is still 0.
		if (selectedIndex == 0)
		{
			firstLoad = true;
		}

		chordNameSpinner.setAdapter(new ChordDetailsAdapter(this.getActivity(), chordNames, noteNameVariation, detailed, isTablet ? ListLayoutType.TABLET
				: ListLayoutType.PHONE));
		// The selection is applied to the list's adapter before the empty case below swaps in
		// another one.
		chordNameSpinner.setSelection(selectedIndex);

		// Cases by size: 0 shows one default chord with null notes and the spinner is not
		// clickable; exactly 1 is not clickable; 2 or more is clickable.
		if (chordNames.isEmpty())
		{
			final ArrayList l = new ArrayList();
			l.add(new TonicChord(ChordDefaults.getDefaultChord(), null, null));
			hasChord = true;
			chordNameSpinner.setAdapter(new ChordDetailsAdapter(this.getActivity(), l, noteNameVariation, detailed, isTablet ? ListLayoutType.TABLET
					: ListLayoutType.PHONE));
			chordNameSpinner.setClickable(false);
		}
		else
			if (chordNames.size() <= 1)
			{
				chordNameSpinner.setClickable(false);
			}
			else
				if (chordNames.size() > 1)
				{
					chordNameSpinner.setClickable(true);
				}
	}

	/**
	 * Set on the spinner in onCreateView, so it receives every selection change.
	 */
	public AdapterView.OnItemSelectedListener spinnerListener = new ChordSpinnerListener(this);

	@Override
	public void onAttach(final Activity activity)
	{

		this.isTablet = DeviceUtils.isTablet(activity);

		this.noteNameVariation = AppUtils.getNoteNameVariation(activity);
		this.hasFeature = AppUtils.hasFeature(activity);
		this.tuning = AppUtils.getTuning(activity);

		this.chordList = new ArrayList();

		layoutType = AppUtils.getLayoutType(activity);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{

		if (savedInstanceState != null)
		{
			// Restores the spinner index that setChordList reselects.
			selectedIndex = savedInstanceState.getInt("lastSaved");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(LayoutRes.layout_fragment_chord_select_details, null);
		((CompatViewModule) this.rootView.findViewById(IdRes.viewModulePreResultChordName)).setTypeBordure(ArrowBorderStyle.HOLO);
		((CompatViewModule) this.rootView.findViewById(IdRes.viewModulePreResultChordName)).setTitre("");
		this.formulaView = (TextView) rootView.findViewById(IdRes.textViewPreResultChordFormula);
		this.altNamesView = (TextView) this.rootView.findViewById(IdRes.textViewPreResultAltChordNames);
		this.chordNameSpinner = (Spinner) this.rootView.findViewById(IdRes.spinnerSelectedChordName);
		this.chordNameSpinner.setClickable(false);// spinner activé quand la
													// liste de possibilités est
													// renvoyée
		this.chordNameSpinner.setOnItemSelectedListener(spinnerListener);

		this.favoriteBox = (CheckBox) rootView.findViewById(IdRes.checkBoxFavoriteChord);
		this.favoriteBox.setOnClickListener(favoriteClickListener);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(final Bundle out)
	{
		super.onSaveInstanceState(out);
	}
}
