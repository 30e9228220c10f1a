/*
 * Lets the user build a pool of chords and shows the scales harmonized from it. Chords reach
 * currentChord through setCurrentChord, setTonicChord or reverse-search results. The add button
 * puts currentChord at the front of chordPool, and each change to the pool goes through
 * refreshChordPool. That method runs ChordScaleSuggester, shows the best scale, stores the scale
 * groups and reports the pool and suggestions to the delegate. The delegate is the hosting
 * activity, set in onAttach, and it also supplies the pool and the input mode. Dialog fragments
 * let the user choose among alternative chords and scales.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ChordCellAdapter;
import com.veltalin.chordcore.adapters.ChordListAdapter;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.ChordScaleSuggester;
import com.veltalin.chordcore.model.musical.scales.SuggestionResult;
import com.veltalin.chordcore.widgets.TitledTextView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

/**
 * Shows the chord pool the user builds and the scales harmonized from it
 */
public class HarmonizerResultFragment extends Fragment implements TonicChordHolder, ChordSelectReverseFragment.OnChordSelectReverseFragmentResult {

	/**
	 * Reverse-search chord groups; position 0 is shown as complete chords and position 1 as
	 * partial chords.
	 */
	public ArrayList<ArrayList<CMTonicChord>> reverseChordResults;
	/**
	 * Read once in the constructor, so a later change to the setting does not rename chords in an
	 * existing instance.
	 */
	public NoteNameDirection noteNameDirection;
	@Bind(R.id.chordSelectResultChordTitleTitledTextView)
	TitledTextView titleInputLayout;
	@Bind(R.id.reverseChordSearchDisclosureButton)
	ImageButton reverseDisclosureButton;
	@Bind(R.id.cellScaleHarmonizationLayout)
	View scaleLayout;
	@Bind(R.id.hamonizedScalePlaceholder)
	View scalePlaceholder;
	@Bind(R.id.addChordToPoolButton)
	ImageButton addChordButton;
	@Bind(R.id.removeChordFromPoolButton)
	ImageButton removeChordsButton;
	@Bind(R.id.chordPoolRecyclerView)
	RecyclerView chordPoolRecyclerView;


	@Bind(R.id.chordPoolPlaceholder)
	View chordPoolPlaceholder;
	@Bind(R.id.expandChordInputTypesButton)
	AppCompatButton expandChordInputTypes;

	@Bind(R.id.reverseSearchPercentTextView)
	TextView percentView;
	@Bind(R.id.reverseSearchScaleNameTextView)
	TextView scaleNameTextView;
	@Bind(R.id.reverseSearchScaleDetailTextView)
	TextView scaleDetailTextView;
	@Bind(R.id.reverseScaleDisclosureButton)
	ImageButton reverseScalesDisclosureButton;

	@Bind(R.id.harmonizationIconLayout)
	View harmonizationIconLayout;

	@Bind(R.id.harmonizationIntervalTextView)
	TextView harmonizationIntervalTextView;

	/**
	 * The scale last passed to showScale; tapping scaleLayout sends it to the delegate.
	 */
	CMTonicScale selectedScale;


	/**
	 * Scale groups from the most recent suggestion, opened by reverseScalesDisclosureButton.
	 */
	public ArrayList<ArrayList<CMTonicScale>> reverseScaleResults;

	public CMTonicChord currentChord;

	/**
	 * Replaced in onAttach by the list the delegate returns; the adapter, the removal dialog and
	 * refreshChordPool all work on that same object.
	 */
	public ArrayList<CMTonicChord> chordPool;

	/**
	 * Set in onAttach and cleared in onDetach, so click handlers check it for null.
	 */
	HarmonizerResultDelegate delegate;

	/**
	 * Index into R.array.chord_input_modes; it preselects the item in the input-mode dialog.
	 */
	int chordInputMode;

	/**
	 * A default major triad gives currentChord a value before any view exists; onCreateView
	 * replaces it.
	 */
	public HarmonizerResultFragment()
	{
		super();
		this.reverseScaleResults = new ArrayList<>();
		this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection() ;
		currentChord = CMTonicChord.makeStandardMajorTriad();
		chordPool = new ArrayList<>();
	}

	/**
	 * Shows the reverse-search chord groups in a dialog tagged "reverseTonicChords". Any earlier
	 * dialog with that tag is removed first, so at most one is open.
	 */
	void showReverseChordSearch()
	{
		FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();

		Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
		if (prev != null) {
			ft.remove(prev);
		}
		// Putting the transaction on the back stack lets Back dismiss the dialog.
		ft.addToBackStack(null);

		ArrayList<ChordListAdapter.ChordSection> sections = new ArrayList<>();

		// Only groups at positions 0 and 1 become sections; any later groups are skipped.
		for (ArrayList<CMTonicChord> chords : this.reverseChordResults) {
			if (reverseChordResults.indexOf(chords) == 0) {
				ChordListAdapter.ChordSection section = new ChordListAdapter.ChordSection();

				section.title = getString(R.string.chord_reverse_search__complete_chords);
				section.chords = chords;
				sections.add(section);

			}
			if (reverseChordResults.indexOf(chords) == 1) {
				ChordListAdapter.ChordSection section = new ChordListAdapter.ChordSection();
				section.title = getString(R.string.chord_reverse_search__partial_chords);
				section.chords = chords;
				sections.add(section);
			}
		}

		// Create and show the dialog.
		DialogFragment newFragment = ChordSelectDialogFragment.newInstance(sections);
		newFragment.show(ft, "reverseTonicChords");
	}

	/**
	 * Stores the scale and fills the score, name, detail and harmonization views, but only while
	 * the view exists.
	 */
	void showScale(CMTonicScale scale)
	{
		selectedScale = scale;
		if (this.getView() != null) {
			// The score is multiplied and truncated, e.g. 0.856 gives (int) 85.6 = 85, shown as
			// "85%".
			percentView.setText(String.format("%d%%", (int) (scale.score * 100)));

			scaleNameTextView.setText(scale.getName());
			scaleDetailTextView.setText(scale.getDetailOfNotes());

			if (scale.harmonizedIntervals != null) {

				if (scale.harmonizedIntervals.length > 0) {

					// Only the first interval picks the label: 3 gives the 4th abbreviation, 4
					// gives the 5th, and any other value gives the 3rd.
					switch (scale.harmonizedIntervals[0]) {
					case 3:
						harmonizationIntervalTextView.setText(R.string.interval_abbr_4th);
						break;
					case 4:
						harmonizationIntervalTextView.setText(R.string.interval_abbr_5th);
						break;
					default:
						harmonizationIntervalTextView.setText(R.string.interval_abbr_3rd);
						break;
					}


				} else
					harmonizationIntervalTextView.setText(null);

				harmonizationIconLayout.setVisibility(View.VISIBLE);
			} else
				harmonizationIconLayout.setVisibility(View.GONE);

			// When called from refreshChordPool, this hides the placeholders for any shown scale,
			// overriding the earlier call that depended on pool size.
			setPlaceholdersVisible(scale == null);
		}
	}

	/**
	 * Callback target for reverse chord search results.
	 */
	public void setReverseChordResults(ArrayList<ArrayList<CMTonicChord>> chordResults)
	{
		// A null result clears currentChord, so the add button then adds nothing, because
		// addChordToPool ignores null.
		if (chordResults == null) {
			this.reverseDisclosureButton.setVisibility(View.INVISIBLE);
			this.titleInputLayout.textView.setText(R.string.reverse_search__waiting_user_input);
			currentChord = null;
		} else {

			this.reverseChordResults = chordResults;

			if (reverseChordResults != null && reverseChordResults.size() > 0 && reverseChordResults.get(0).size() > 0) {

				showChordTitle(reverseChordResults.get(0).get(0));

				// The disclosure button appears only when the first group has alternatives, e.g.
				// two complete chords; with one, the title already shows it.
				if (reverseChordResults.get(0).size() > 1)
					this.reverseDisclosureButton.setVisibility(View.VISIBLE);
				else
					reverseDisclosureButton.setVisibility(View.INVISIBLE);
			} else
				reverseDisclosureButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Toggles placeholders and content together: either both placeholders or the pool list and
	 * scale layout are visible, never a mix.
	 */
	void setPlaceholdersVisible(boolean visible)
	{
		if (this.getView() != null) {
			if (visible) {
				this.chordPoolPlaceholder.setVisibility(View.VISIBLE);
				this.scalePlaceholder.setVisibility(View.VISIBLE);
				this.chordPoolRecyclerView.setVisibility(View.INVISIBLE);
				this.scaleLayout.setVisibility(View.INVISIBLE);
			} else {
				this.chordPoolPlaceholder.setVisibility(View.INVISIBLE);
				this.scalePlaceholder.setVisibility(View.INVISIBLE);
				this.chordPoolRecyclerView.setVisibility(View.VISIBLE);
				this.scaleLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	void showChordAlreadyThereMessage()
	{
		Snackbar.make(getView(), R.string.harmonizer__this_chord_is_already_there, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Unlike showChordTitle, this also empties the stored reverse results in place and hides their
	 * disclosure button, because a chord set directly is not a search result.
	 */
	public void setCurrentChord(CMTonicChord chord)
	{
		currentChord = chord;
		titleInputLayout.textView.setText(ChordUtils.formatNotation(chord.getName(noteNameDirection)));
		if (null != this.reverseChordResults)
			reverseChordResults.clear();
		reverseDisclosureButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * The pool's size picks the initial placeholder state, and the adapter gets the pool before
	 * scales are suggested. The final updateChordPool call passes the field, not the argument;
	 * every caller here passes the field.
	 */
	void refreshChordPool(ArrayList<CMTonicChord> chordPool)
	{

		setPlaceholdersVisible(chordPool.size() == 0);

		if (null != this.chordPoolRecyclerView)
			((ChordCellAdapter) this.chordPoolRecyclerView.getAdapter()).setChordsWithLabels(chordPool, null);


		if (chordPool.size() >= 0) {


			// The suggestion runs even for an empty pool, so the scale view and delegate are
			// refreshed after every change.
			SuggestionResult result = ChordScaleSuggester.suggest(chordPool, null);

			if (this.reverseScalesDisclosureButton != null) {
				// The scale disclosure button shows only when there is more than one scale group
				// to browse.
				if (result.scaleGroups.size() > 1) {
					this.reverseScalesDisclosureButton.setVisibility(View.VISIBLE);
				} else {
					this.reverseScalesDisclosureButton.setVisibility(View.INVISIBLE);
				}
			}
			// The first scale of the first group is taken as the best match and shown.
			if (result.scaleGroups.get(0).size() > 0) {
				showScale(result.scaleGroups.get(0).get(0));
			}
			// The delegate receives the new scale groups and the suggester's chord list before the
			// groups are stored here for the disclosure button.
			this.delegate.setReverseScaleResults(result.scaleGroups);

			this.delegate.saveChordPool(result.suggestedChords);
			this.reverseScaleResults = result.scaleGroups;

		} else {

			setPlaceholdersVisible(true);

		}
		this.delegate.updateChordPool(this.chordPool);
	}

	void showNoChordsToDeleteMessage()
	{
		Snackbar.make(this.getView(), R.string.harmonizer__no_chords_to_delete, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Updates currentChord and the title only; reverse results and the disclosure button stay as
	 * they are.
	 */
	public void showChordTitle(CMTonicChord chord)
	{
		currentChord = chord;
		titleInputLayout.textView.setText(ChordUtils.formatNotation(chord.getName(noteNameDirection)));
	}

	@Override
	public void onChordsResult(ArrayList<ArrayList<CMTonicChord>> result)
	{
		this.setReverseChordResults(result);
	}

	/**
	 * With an empty pool, shows a message instead of an empty dialog. Otherwise it lists every
	 * pool chord unchecked and applies the removal when the dialog closes.
	 */
	void confirmRemoveChords()
	{
		if (chordPool.size() == 0) {
			showNoChordsToDeleteMessage();

		} else {
			int theme;

			if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme))
				theme = R.style.Theme_Chord_DialogDark;
			else
				theme = R.style.Theme_Chord_Dialog;

			AlertDialog.Builder bldr = new AlertDialog.Builder(getActivity(), theme);

			String[] names = new String[chordPool.size()];
			// Final so the anonymous listeners can update it; it holds the ticks until dismissal.
			final boolean[] checked = new boolean[chordPool.size()];
			for (int i = 0; i < chordPool.size(); i++) {
				names[i] = chordPool.get(i).safeName();
				checked[i] = false;
			}


			bldr.setTitle(getActivity().getString(R.string.harmonizer__remove_some_chords)).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
				{
					checked[which] = isChecked;
				}
			}).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					ArrayList<CMTonicChord> toDelete = new ArrayList<>();

					for (int i = 0; i < checked.length; i++) {
						// The size check skips indexes that no longer exist if the pool shrank
						// while the dialog was open.
						if (checked[i] && chordPool.size() > i)
							toDelete.add(chordPool.get(i));
					}
					if (toDelete.size() > 0) {
						// Removal happens only when something was ticked, so closing with nothing
						// ticked skips the refresh.
						chordPool.removeAll(toDelete);
						refreshChordPool(chordPool);
					}

				}
			});


			// Create the AlertDialog object and show it
			AlertDialog dialog = bldr.create();
			dialog.show();
		}
	}

	/**
	 * Duplicates are found with contains, which uses the chord's equals; a duplicate shows a
	 * snackbar and leaves the pool unchanged.
	 */
	public void addChordToPool(CMTonicChord chord)
	{
		if (chord != null) {

			if (this.chordPool.contains(chord)) {
				this.showChordAlreadyThereMessage();
			} else {
				// Inserted at index 0, so the newest chord is listed first.
				this.chordPool.add(0, chord);
				this.refreshChordPool(chordPool);
			}
		}
	}

	void showReverseScales(ArrayList<ArrayList<CMTonicScale>> scaleGroups)
	{
		FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();

		Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("reverseScales");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ScaleReverseListDialogFragment newFragment = ScaleReverseListDialogFragment.newHarmonizationInstance(scaleGroups);


		newFragment.show(ft, "reverseScales");
	}

	@Override
	public CMTonicChord getTonicChord()
	{
		return this.currentChord;
	}

	/**
	 * An index at or past the end of the mode names leaves the button label unchanged.
	 */
	public void setChordInputMode(int mode)
	{
		this.chordInputMode = mode;
		String[] chordInputModes = getResources().getStringArray(R.array.chord_input_modes);
		if (mode < chordInputModes.length) {
			this.expandChordInputTypes.setText(chordInputModes[mode]);
		}
	}

	@Override
	public void setTonicChord(CMTonicChord chord)
	{
		this.setCurrentChord(chord);
	}

	public interface HarmonizerResultDelegate extends TonicScaleListener {
		void setChordInputMode(int mode);

		void updateChordPool(ArrayList<CMTonicChord> pool);

		void setReverseScaleResults(ArrayList<ArrayList<CMTonicScale>> groups);

		int getChordInputMode();

		ArrayList<CMTonicChord> getChordPool();

		void saveChordPool(ArrayList<CMTonicChord> result);
	}

	/**
	 * Fails at once if the host does not implement HarmonizerResultDelegate, because
	 * refreshChordPool and the dialogs depend on it.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		if (context instanceof HarmonizerResultDelegate)
			this.delegate = (HarmonizerResultDelegate) context;
		else
			throw new RuntimeException("Activity should implement HarmonizerResultDelegate");

		// Takes the input mode and pool from the delegate so they are in place before onCreateView
		// builds the adapter.
		this.chordInputMode = delegate.getChordInputMode();
		this.chordPool = delegate.getChordPool();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_harmonizer_result, container, false);

		ButterKnife.bind(this, view);

		// The dialog title view exists only in some layout variants, so it is set only when found.
		if (view.findViewById(R.id.dialogTitleTextView) != null) {
			((TextView) view.findViewById(R.id.dialogTitleTextView)).setText(R.string.harmonizer__chord_pool_title);
		}

		titleInputLayout.textView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleInputLayout.textView.setTypeface(null, Typeface.BOLD);

		reverseDisclosureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showReverseChordSearch();
			}
		});

		expandChordInputTypes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				if (delegate != null) {
					chordInputMode = delegate.getChordInputMode();
				}
				int theme;

				if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme))
					theme = R.style.Theme_Chord_DialogDark;
				else
					theme = R.style.Theme_Chord_Dialog;

				AlertDialog.Builder bldr = new AlertDialog.Builder(getActivity(), theme);

				// The current mode is preselected. Picking an item only informs the delegate and
				// closes the dialog; the button label changes only through setChordInputMode.
				bldr.setTitle(R.string.input_method_title).setSingleChoiceItems(R.array.chord_input_modes, chordInputMode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (null != delegate)
							delegate.setChordInputMode(which);
						dialog.dismiss();
					}
				});

				// Create the AlertDialog object and show it
				AlertDialog dialog = bldr.create();
				dialog.show();
			}
		});


		// Sets a starting chord on C with no bass note, which also empties any stored reverse
		// results.
		CMChord chord = CMChordList.A01.getChord();

		CMTonicChord tonicChord = new CMTonicChord(chord, Note.C, Note.NoNote);

		setCurrentChord(tonicChord);
		// Placeholders start visible; refreshChordPool in onStart sets their real state.
		this.setPlaceholdersVisible(true);


		// The adapter shares chordPool, so refreshChordPool only needs to pass the same list back
		// in.
		ChordCellAdapter chordPoolAdapter = new ChordCellAdapter(this.getContext(), this.chordPool, null, false);

		chordPoolRecyclerView.setAdapter(chordPoolAdapter);


		addChordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				addChordToPool(currentChord);
			}
		});

		this.removeChordsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				confirmRemoveChords();
			}
		});

		// A long press empties the whole pool without confirmation.
		this.removeChordsButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view)
			{
				boolean handled = false;
				if (chordPool.size() != 0) {
					chordPool.clear();
					refreshChordPool(chordPool);
					handled = true;
				}

				// Returns false for an empty pool, so the press is not consumed.
				return handled;
			}
		});


		reverseScalesDisclosureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showReverseScales(reverseScaleResults);
			}
		});

		// Tapping the scale passes selectedScale to the delegate, if both exist.
		scaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				if (null != delegate) {
					if (selectedScale != null)
						delegate.setTonicScale(selectedScale);
				}
			}
		});


		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropping the delegate avoids calls into a detached activity; click handlers test for
		// this.
		this.delegate = null;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (this.chordPoolRecyclerView != null) {
			// Tablets in landscape show the pool as a grid with a resource-defined column count;
			// other devices show a horizontal row.
			if (getResources().getBoolean(R.bool.is_tablet) && getResources().getBoolean(R.bool.is_landscape)) {
				this.chordPoolRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), getResources().getInteger(R.integer.suggested_chords__columns)));
			} else {
				LinearLayoutManager llm = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
				this.chordPoolRecyclerView.setLayoutManager(llm);
			}

		}

		// Runs after onAttach, so the delegate is set, and it syncs the placeholders, scales and
		// delegate with the pool each time the fragment starts.
		this.refreshChordPool(this.chordPool);
	}
}
