/*
 * Shows one harmonised chord for each tonic chord in a grid, and fills the grid as background
 * tasks report back. loadChords stores the tonic list and clears the shared harmonisedChords list.
 * It then installs a fresh adapter over that list, raises loadId and starts one ChordHarmonizeTask
 * per tonic. onChordsComputed accepts only results that carry the current loadId, appends the
 * first chord of each to the list and signals the adapter once the result count equals the tonic
 * count. onAttach must run before loadChords because it creates harmonisedChords, and onCreateView
 * must run before it because it finds gridView.
 */
package com.veltalin.libchord.harmo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.ChordHarmonizeTask;
import com.veltalin.libchord.common.DeviceUtils;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.harmo.adapters.HarmonisedChordsAdapter;
import com.veltalin.libchord.harmo.adapters.HarmonisedChordsListener;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.TonicChord;

import java.util.ArrayList;

/**
 * Fragment with diagrams of each note of a given scale
 * 
 * <h3>Appelle</h3>
 * <ul>
 * <code class="prettyprint">ChordHarmonizeTask</code>
 * </ul>
 * <h3>Listeners</h3>
 * <ul>
 * <code class="prettyprint">HarmonisedChordsListener, ChordDataListener,
 * DiagramListener</code>
 * </ul>
 * 
 */
public class FragmentHarmonisedChords extends Fragment implements
ChordDataListener, DiagramListener, HarmonisedChordsListener {

	/**
	 * Tonic chords from the last loadChords call; their count is the number of results expected
	 * before loading counts as complete.
	 */
	private ArrayList chords;
	/**
	 * Created in onAttach and handed to each new adapter; cleared on every load and then appended
	 * to in the order results arrive.
	 */
	private ArrayList harmonisedChords;
	
	/**
	 * Set in onCreateView; loadChords uses it without a null check.
	 */
	GridView gridView;
	View rootView;

	// Device type definition
	DeviceType deviceType = DeviceType.PHONE;

	// Param task
	int loadId = 0;

	// Number of harmonised chords received
	int loadedCount = 0;
	
	public FragmentHarmonisedChords() {

	}

	/**
	 * Both callbacks are left empty; harmonised results arrive only through onChordsComputed.
	 */
	@Override
	public void onChordsReset() {
	}

	@Override
	public void onChordAdded(Chord thisChord) {
	}

	@Override
	public void onScaleSelected(TonicChord tonicChord) {

		// The host activity must implement HarmoniserListener; if the cast fails, the exception is
		// printed and the selection is dropped.
		try{
			((HarmoniserListener) getActivity()).onTonicChordSelected(tonicChord);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect on click handling only if called before onCreateView, which reads deviceType
	 * once to decide whether to attach itemClickListener.
	 */
	public void setDeviceType(DeviceType type){
		this.deviceType = type;
	}
	
	/**
	 * Asynchronously load chords inside gridview
	 * 
	 * @param chords
	 */
	public void loadChords(ArrayList chords) {
		
		this.chords = chords;
		
		// Clear previous data
		harmonisedChords.clear();

		// Set adapter
		gridView.setAdapter(new HarmonisedChordsAdapter(this, harmonisedChords,
				chords, deviceType));

		// Load first item
		try {
			// On tablets the first tonic is selected at once; with an empty list chords.get(0)
			// throws, and the catch swallows it.
			if (DeviceUtils.isTablet(getActivity())) {
				((HarmoniserListener) getActivity()).onTonicChordSelected((TonicChord) chords.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Harmonise each chord
		loadId++; // Increment task ID

		// Every task in this batch carries the same loadId. If a second call raises it to 2, late
		// results tagged 1 are ignored in onChordsComputed.
		for (Object object : chords) {
			ChordHarmonizeTask chordHarmoTask = new ChordHarmonizeTask(
					AppUtils.getInstrument(getActivity()), AppUtils.getTuning(getActivity()),
					getActivity(), loadId,
					2);

			// The counter is reset on each iteration, so it is zero when the loop ends and counts
			// only this batch's results.
			loadedCount = 0;
			chordHarmoTask.execute((TonicChord) object);

		}

	}

	/**
	 * Harmonise process listener
	 * 
	 * @see ChordDataListener
	 */
	@Override
	public void onChordsComputed(ArrayList thisChord, int thisLoadId,
			int position) {
		// Drops results from batches that an earlier loadChords call started.
		if (thisLoadId == loadId) {

			// Counts every current result, empty ones included, so completion still fires when a
			// tonic yields no chord.
			loadedCount++;

			if (!thisChord.isEmpty()) {
				// Only the first chord of each result is kept.
				harmonisedChords.add((Chord) thisChord.get(0));

				// The list is pushed to the adapter only once the view exists and has an adapter.
				if (gridView != null && gridView.getAdapter() != null) {
					try {
						((HarmonisedChordsAdapter) gridView.getAdapter()).setChords(harmonisedChords);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			// All items harmonised
			if (loadedCount == chords.size()) {
				// With 7 tonics, completion is signalled on the seventh accepted result, whatever
				// order the results came in.
				try {
					((HarmonisedChordsAdapter) gridView.getAdapter()).onLoadingComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Diagram item onclick listener
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Selection highlighting applies only in tablet mode; phone clicks do nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Tablet mode only
			if (deviceType == DeviceType.TABLET) {
				try {
					((HarmonisedChordsAdapter) gridView.getAdapter()).selectItem(position);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * The list is created before the fragment registers itself with the activity, so it exists
	 * once the activity can reach this fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		// List initialisation
		harmonisedChords = new ArrayList();

		// Attach listener
		((HarmoniserListener) activity).setHarmonisedChordsFragment(this);

		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Verify interface type and create stateless view
		if (!DeviceUtils.isTablet(getActivity())) {
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_harmonised_chords, container,
					false);	
		} else {
			rootView = inflater.inflate(
					LayoutRes.layout_fragment_harmonised_chords_tablet,
					container, false);

		}
		
		// Set module Title
		CompatViewModule chordsModule = (CompatViewModule) rootView
				.findViewById(IdRes.viewModuleHarmonisedChords);
		// The module title is deliberately cleared.
		chordsModule.setTitre("");

		// Get gridview
		gridView = (GridView) rootView.findViewById(IdRes.gridViewHarmonisedChords);

		// Get item onclick listener for tablet mode
		if (deviceType == DeviceType.TABLET) {
			gridView.setOnItemClickListener(itemClickListener);
		}

		return rootView;
	}
}
