/*
 * Shows the current chord's name, alternative names, notes and whether its bass is in the chord,
 * plus four option labels that are struck through when the matching search option is off. onAttach
 * loads the display preferences and the four option flags into states; onCreateView inflates the
 * layout, binds the views, restores the saved flags and chord and fills in the chord texts;
 * onActivityCreated then applies the strike-through through setStates. setTonicChord and setStates
 * store their values whenever called but update views only once rootView exists.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.PrefKey;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.core.ui.views.ViewPlus;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.util.DeviceUtils;

import java.util.ArrayList;

public class FragmentChordDisplayInfo extends Fragment implements
		ChordDataListener {

	private TonicChord tonicChord;

	TextView nameText, altNamesText, formulaText, bassInChordText,
			rootAsBassText, allowFreeText, primitiveText, completenessText;

	LinearLayout controlLayout;

	ViewPlus controlView;

	NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;
	boolean showAltNames = true;

	/**
	 * Read in onAttach and passed to the chord's getNotes call.
	 */
	boolean ownFlag;

	private View rootView;

	/**
	 * Option flags by index: 0 forces root as bass, 1 allows free strings, 2 forces completeness,
	 * 3 keeps only primitive fingerings.
	 */
	boolean[] states = new boolean[4];

	/**
	 * Shared by the control view and its layout, so a tap on either reaches the same listener.
	 */
	View.OnClickListener clickListener = new InfoClickListener(this);


	@Override
	public void onChordChanged(Chord chord) {


	}

	/**
	 * Stores the chord, and with a view also fills the name, alternative names, notes and bass
	 * line. An empty alternative-name string shows the "no other names known" text; otherwise the
	 * string is prefixed, for example "Cmaj7" becomes the Aka_ text plus " Cmaj7".
	 */
	public void setTonicChord(TonicChord tonic) {


			this.tonicChord = tonic;
			if (this.tonicChord != null && rootView != null) {

				if (rootView != null) {
					nameText.setText(CapoCalculator.formatNoteNames(
							tonic.getName(chordDisplayMode, noteNameVariation), showAltNames));
				}


				String site = "" + tonic.getAltNames(chordDisplayMode, noteNameVariation);

				if (site.equals("")) {
					site = getString(StringIds.No_other_names_known);
				} else {


					site = getString(StringIds.Aka_) + " " + site;

				}

				altNamesText.setText(CapoCalculator.formatNoteNames(site, showAltNames));

				String notesString = this.tonicChord.getNotes(
						noteNameVariation, chordDisplayMode,ownFlag);

				formulaText.setText(getString(StringIds.Notes_) + " "
						+ notesString);

				if (this.tonicChord.isBassInChord()) {
					bassInChordText.setText(StringIds.Bass_is_in_chord);
				} else {
					bassInChordText.setText(StringIds.Bass_is_not_in_chord);
				}
			}


	}

	@Override
	public void onChordsReceived(ArrayList list, int number, int numberOfStrings) {


	}
	
	/**
	 * Read in onAttach and passed to every name and note lookup on the chord.
	 */
	private int chordDisplayMode = 0;
	
	/**
	 * The array is stored even without a view so that onActivityCreated can apply it later. With a
	 * view, a false flag ORs the strike-through bit into that label's paint flags and a true flag
	 * clears it with AND NOT, leaving other paint flags unchanged. The array needs at least four
	 * entries.
	 */
	public void setStates(boolean[] states) {

		this.states = states;
		if (rootView == null) {
			return;
		}
	if (rootView != null) {
			if (states[0] == false) {
				rootAsBassText.setPaintFlags(rootAsBassText.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				rootAsBassText.setPaintFlags(rootAsBassText.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			rootAsBassText.setText(StringIds.Force_root_as_bass_short);
		}

		if (states[1] == false) {
			allowFreeText.setPaintFlags(allowFreeText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			allowFreeText.setPaintFlags(allowFreeText.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		allowFreeText.setText(StringIds.Allow_free_strings_short);

		if (states[2] == false) {
			completenessText.setPaintFlags(completenessText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			completenessText.setPaintFlags(completenessText.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		completenessText.setText(StringIds.Force_completeness_short);

		if (states[3] == false) {
			primitiveText.setPaintFlags(primitiveText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			primitiveText.setPaintFlags(primitiveText.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		primitiveText.setText(StringIds.Primitive_only_short);
	}

	/**
	 * Applies the flags once the views exist, after onCreateView may have replaced them with saved
	 * ones.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		if (rootView != null) {
			setStates(states);
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads the four option flags from the same prefs keys the display fragment uses for its
	 * searches.
	 */
	@Override
	public void onAttach(Activity activity) {

		noteNameVariation = AppUtils.getNoteNameVariation(activity);
		showAltNames = AppUtils.isShowAltNames(activity);
		ownFlag = AppUtils.isOwnFlag(activity);
		Bundle prefs = AppUtils.getPrefs(activity);
		states[0] = prefs.getBoolean(PrefKey.FORCE_ROOT.getKey());
		states[1] = prefs.getBoolean(PrefKey.WITH_FREE_STRINGS.getKey());
		states[2] = prefs.getBoolean(PrefKey.FORCE_COMPLETNESS.getKey());
		states[3] = prefs.getBoolean(PrefKey.ONLY_PRIMITIVE.getKey());

		chordDisplayMode = AppUtils.getChordDisplayMode(activity);
		
		super.onAttach(activity);
	}

	/**
	 * Saved flags replace the ones read in onAttach, and a saved chord replaces the current one
	 * before its texts are filled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restore Instance State here

		if (savedInstanceState != null) {
			states = savedInstanceState.getBooleanArray("states");

		}

		if(DeviceUtils.isTablet(getActivity())){
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_chord_display_info_tablet, container, false);
		} else {
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_chord_display_info, container, false);
		}

		CompatViewModule cvm = ((CompatViewModule) rootView.findViewById(IdRes.viewModuleChordDisplayInfo));
		cvm.setTitre("");

		nameText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayInfoName);

		altNamesText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayAltNames);

		formulaText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayFormula);

		bassInChordText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayBassInChord);
		rootAsBassText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayBoxRootAsBass);
		allowFreeText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayBoxAllowFree);
		primitiveText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayBoxPrimitive);
		completenessText = (TextView) rootView
				.findViewById(IdRes.textViewChordDisplayBoxComp);

		controlLayout = (LinearLayout) rootView
				.findViewById(IdRes.linearLayoutChordDisplayBoxControl);
		controlView = (ViewPlus) rootView
				.findViewById(IdRes.ViewPlusChordDisplayBoxControl);

		controlView.setOnClickListener(clickListener);
		controlLayout.setOnClickListener(clickListener);

		if(savedInstanceState != null){

			tonicChord = (TonicChord) savedInstanceState.getSerializable("tonicChord");
			
		}

		// Fills the chord texts now, since setTonicChord called before the view existed only
		// stored the chord.
		if (tonicChord != null) {
			setTonicChord(tonicChord);
		}

		return rootView;
	}

	/**
	 * Saves the flags and chord that onCreateView restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {

		bundle.putBooleanArray("states", states);
		bundle.putSerializable("tonicChord", tonicChord);
		super.onSaveInstanceState(bundle);
	}

}
