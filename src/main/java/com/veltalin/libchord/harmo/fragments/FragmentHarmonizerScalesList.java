/*
 * Shows the list of scales and forwards clicks to the activity, but sorts a list only after both
 * the custom and factory scale sources have loaded. onActivityCreated resets the state and asks a
 * ScaleLoader for both categories. Each onScaleSourceLoaded callback merges its category into
 * scales and sets its flag. setScales sorts the given list at once with ScalesListSorter, or while
 * a source is still loading keeps it in pendingScales and tells the activity to wait. Once both
 * flags are true, the pending list is sorted.
 */
package com.veltalin.libchord.harmo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.common.DeviceUtils;
import com.veltalin.libchord.common.ScaleCategory;
import com.veltalin.libchord.core.data.ScaleListener;
import com.veltalin.libchord.core.data.ScaleLoader;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.Scale;

import java.util.ArrayList;

/**
 * Scales list layout
 * <h3>Listeners</h3>
 * <ul>
 * <li>ScaleListener</li> 
 * </ul>
 * 
 */
public class FragmentHarmonizerScalesList extends Fragment implements
		ScaleListener {

	/**
	 * Null until the first source arrives; the category that arrives second is inserted at the
	 * front.
	 */
	ArrayList scales;
	/**
	 * Replaced by a new list in onAttach, so a reference from getScaleBuffer taken before attach
	 * goes stale.
	 */
	ArrayList scaleBuffer = new ArrayList();
	/**
	 * A list handed in by setScales before both sources finished; it is sorted once they have.
	 */
	ArrayList pendingScales = new ArrayList();
	View rootView;
	ListView listView;
	ImageView imageView;
	ProgressBar progressBar;
	ScaleLoader scaleLoader;

	/**
	 * Restored from the saved "position" key in onCreate.
	 */
	int scrollPosition = 0;

	boolean tablet;
	/**
	 * Both must be true before any list is sorted; onActivityCreated resets them.
	 */
	boolean customScalesLoaded = false;
	boolean factoryScalesLoaded = false;

	/**
	 * Returns the field itself, not a copy.
	 */
	public ArrayList getScaleBuffer() {
		return scaleBuffer;
	}

	/**
	 * Load both custom and factory scales list
	 * 
	 * @param category
	 *            the category loaded
	 */
	@Override
	public void onScaleSourceLoaded(ScaleCategory category) {

		// The first category to arrive takes the loader's list itself as scales. The second is
		// inserted at index 0, so if factory scales arrive second they come first.
		if (category == ScaleCategory.CUSTOM_SCALES) {
			if (scales == null) {
				scales = scaleLoader.getCustomScales();
			} else {
				scales.addAll(0, scaleLoader.getCustomScales());
			}

			// Update flag
			customScalesLoaded = true;

		}

		if (category == ScaleCategory.FACTORY_SCALES) {
			if (scales == null) {
				scales = scaleLoader.getFactoryScales();
			} else {
				scales.addAll(0, scaleLoader.getFactoryScales());
			}

			// Update flag
			factoryScalesLoaded = true;

		}

		// Fill and refresh pending
		if (customScalesLoaded && factoryScalesLoaded) {

			// A pending list is sorted only if setScales was called while loading was still in
			// progress.
			if (!pendingScales.isEmpty()) {

				// The sorter receives this fragment, so it can report back to it.
				new ScalesListSorter(this)
						.execute(pendingScales);

			}

		}

	}

	/**
	 * Called by the parent to set pending scales list
	 * 
	 * @param scales
	 *            the list
	 */
	public void setScales(ArrayList scales) {

		// Custom and factory list loaded
		if (customScalesLoaded && factoryScalesLoaded) {
			// Both sources are ready, so the list is sorted right away.
			new ScalesListSorter(this).execute(scales);

		} else {
			// Tell parent to wait
			pendingScales = scales;
			// The activity must implement ScalesListListener; otherwise the exception is printed
			// and the list stays pending.
			try {
				((ScalesListListener) getActivity()).onScalesPending();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Each time the activity is created, there is a new loader and cleared state, so a
		// recreated fragment waits for fresh results.
		scaleLoader = new ScaleLoader(this);
		scales = null;
		customScalesLoaded = false;
		factoryScalesLoaded = false;

		// Launch both asyncTasks to fill lists
		scaleLoader.load(ScaleCategory.CUSTOM_SCALES);
		// Both loads start together; their callbacks may arrive in either order, which the flags
		// handle.
		scaleLoader.load(ScaleCategory.FACTORY_SCALES);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A phone layout gets an arrow border in onCreateView.
		tablet = DeviceUtils.isTablet(activity);

		// Initialize Arraylist
		scaleBuffer = new ArrayList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the "position" value that onSaveInstanceState stores.
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt("position");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent.
		rootView = inflater.inflate(
				LayoutRes.layout_fragment_harmonizer_scales_list, null);
		ViewModule viewModulePreview = (ViewModule) rootView
				.findViewById(IdRes.viewModuleReverseHarmoScaleList);
		viewModulePreview.setTitre(getString(StringIds.Scales));

		// The arrow border appears only on phones.
		if (!tablet) {
			((ViewModule) rootView
					.findViewById(IdRes.viewModuleReverseHarmoScaleList))
					.setTypeBordure(BorderType.HOLO_ARROW_RIGHT);
		}

		// Connect Progressbar and ImageView
		progressBar = (ProgressBar) rootView
				.findViewById(IdRes.progressBarReverseHarmoScaleList);
		imageView = (ImageView) rootView
				.findViewById(IdRes.imageViewReverseHarmoScaleList);

		// Récupérer ListView
		listView = (ListView) rootView
				.findViewById(IdRes.listViewReverseHarmoScaleList);
		// A clicked scale goes to the activity; a failed cast is printed and the click is ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					((ScalesListListener) getActivity())
							.onScaleSelected((Scale) parent
									.getItemAtPosition(position));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// return rootView
		return rootView;
	}

	/**
	 * Save list scroll position
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {

		// The scroll position is saved only when the list has an adapter; otherwise the key is
		// absent and getInt in onCreate returns 0.
		if (listView != null) {
			if (listView.getAdapter() != null) {
				state.putInt("position", listView.getFirstVisiblePosition());
			}
		}

		super.onSaveInstanceState(state);
	}

}
