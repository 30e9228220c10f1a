/*
 * Holds the harmoniser's controls: a scale dropdown that the activity fills, and dropdowns for an
 * interval and a note count. onAttach reads the interval and note-count defaults from preferences
 * and picks the layout type; onCreateView builds the spinners from those values. A scale choice is
 * forwarded at once to the activity as a HarmoniserListener. Interval and note-count choices only
 * update the interval and nNotes fields. updateScaleList replaces the scale adapter and does
 * nothing until onCreateView has created the spinner.
 */
package com.veltalin.libchord.harmo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.ArrayResources;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.common.DeviceUtils;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.scale.adapters.ScaleAdapter2;

import java.util.ArrayList;

/**
 * Controleur pour la recherche de gammes associées
 * 
 * <h3>Appelle</h3>
 * <ul>
 * <code>
 * ScaleAdapter2,
 * CompatViewModule
 * </code>
 * </ul>
 * 
 */
public class FragmentHarmoniserControl extends Fragment {

	// Spinners
	private Spinner scaleSpinner, intervalSpinner, nNotesSpinner;

	View rootView;

	// Components variables
	boolean active = false, scalesReady, intervalsReady, notesReady;
	/**
	 * interval equals the interval spinner row plus 2, and nNotes equals the note-count row plus
	 * 1; the default 3 selects row 1 and row 2 respectively.
	 */
	int interval = 3, nNotes = 3;
	NoteNameVariation preferences;
	/**
	 * Last scale picked in the spinner; it is also passed to the activity.
	 */
	Scale scale;

	// Scale list
	ArrayList scaleList;

	// Defined components
	LayoutType deviceType = LayoutType.PHONE;

	/**
	 * Public constructor
	 */
	public FragmentHarmoniserControl() {

	}

	/**
	 * Scale spinner item click listener
	 */
	public AdapterView.OnItemSelectedListener scaleSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			try {

				// The scale is read from the adapter at the chosen row; a failed cast or a missing
				// listener is printed and the choice is not forwarded.
				scale = (Scale) parent.getItemAtPosition(pos);
				((HarmoniserListener) getActivity()).onScaleSelected(scale);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Update scale list spinner
	 * 
	 * @param list
	 *            list of scales
	 * @param selection
	 *            selected position
	 */
	public void updateScaleList(ArrayList list, int selection,
			boolean isMajortonic) {
		// Before onCreateView the spinner is null, and the new list is ignored.
		if (scaleSpinner != null) {

			ScaleAdapter2 scaleAdapter2 = new ScaleAdapter2(getActivity(),
					list, isMajortonic, deviceType);
			scaleSpinner.setAdapter(scaleAdapter2);
			scaleSpinner.setClickable(true);

			// An empty list is replaced by a one-item adapter holding a placeholder scale, and the
			// spinner is locked.
			if (list.isEmpty()) {
				ArrayList scale = new ArrayList();
				scale.add(Scale.createEmpty());
				scaleSpinner.setAdapter(new ScaleAdapter2(getActivity(),
						scale, isMajortonic, deviceType));
				scaleSpinner.setClickable(false);
			} else if (list.size() <= 1) {
				// With a single scale there is nothing to choose, so the spinner stays locked.
				scaleSpinner.setClickable(false);
			} else if (list.size() > 1) {
				scaleSpinner.setClickable(true);
			}

			// The selection is applied after the final adapter is in place.
			scaleSpinner.setSelection(selection);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		// List initialisation
		scaleList = new ArrayList();

		// Each flag makes its spinner ignore the first onItemSelected callback, which comes from
		// the initial setSelection rather than from the user.
		super.onAttach(activity);

		// Flags to assure that each list is at least once populated
		scalesReady = false;
		intervalsReady = false;
		notesReady = false;

		// Default
		interval = Integer.parseInt(AppUtils
				.getPreferences(activity).getString(
						"pHarmInterval", "3"));
		// Integer.parseInt throws NumberFormatException if the stored preference is not numeric.
		nNotes = Integer.parseInt(AppUtils.getPreferences(activity)
				.getString("pHarmnNotes", "3"));
		preferences = AppUtils.getNoteNameVariation(activity);

		// Only the scale adapter uses deviceType; the layout choice in onCreateView calls
		// DeviceUtils again.
		if (DeviceUtils.isTablet(activity)) {
			deviceType = LayoutType.TABLET;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Verify device type and create view
		if (!DeviceUtils.isTablet(getActivity())) {
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_harmoniser_control,
					container, false);
		} else {
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_harmoniser_control_tablet,
					container, false);
		}

		// Get view module
		CompatViewModule controlViewModule = (CompatViewModule) rootView
				.findViewById(IdRes.viewModuleHarmoniserControl);
		controlViewModule.setTitre("");

		// Create scale dropdown list
		scaleSpinner = (Spinner) rootView
				.findViewById(IdRes.spinnerSelectedScaleName);
		// Locked until updateScaleList supplies more than one scale.
		scaleSpinner.setClickable(false);
		scaleSpinner.setOnItemSelectedListener(scaleSelectedListener);

		// Create intervals and nNotes spinner
		intervalSpinner = (Spinner) rootView
				.findViewById(IdRes.spinnerInterval);
		nNotesSpinner = (Spinner) rootView.findViewById(IdRes.spinnerNNotes);

		// The interval labels come from an array resource; row 0 stands for interval 2.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getActivity(), ArrayResources.listIntervals,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(adapter);
		// Inverse of interval = pos + 2; a stored interval of 3 selects row 1.
		intervalSpinner.setSelection(interval - 2);

		// Event listeners for both spinners
		intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// The first callback only arms the flag, so the value read from preferences is not
				// overwritten.
				if (intervalsReady) {
					interval = pos + 2;
				} else {
					intervalsReady = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ArrayList nNotesChoices = new ArrayList();
		String format = getString(StringIds.nNotes);
		// Builds seven labels for counts 1 to 7, each formatted from the nNotes string.
		for (int i = 1; i < 8; i++) {
			nNotesChoices.add(String.format(format, i));
		}
		ArrayAdapter<String> adapterNNotes = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				nNotesChoices);
		adapterNNotes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nNotesSpinner.setAdapter(adapterNNotes);
		// Inverse of nNotes = pos + 1; a stored 3 selects row 2.
		nNotesSpinner.setSelection(nNotes - 1);

		nNotesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (notesReady) {
					// Updates only the field; nothing is sent to the activity.
					nNotes = pos + 1;
				} else {
					notesReady = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		return rootView;
	}

	/**
	 * Save scale spinner position if view destroyed
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {

		// Requires onCreateView to have run, because scaleSpinner is used without a null check.
		state.putInt("position", scaleSpinner.getSelectedItemPosition());

		super.onSaveInstanceState(state);
	}

}
