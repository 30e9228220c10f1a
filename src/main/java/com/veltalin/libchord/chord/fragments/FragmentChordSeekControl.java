/*
 * Shows four toggle buttons that refine a chord search, with their checked states taken from
 * stored preferences. onAttach reads the four preference flags into fields and into the states
 * array. onCreateView checks each toggle from that array, or from the array saved in the instance
 * state, which replaces it. It then tags each toggle with its PrefKey and gives all four one
 * shared listener. onSaveInstanceState writes the array back under the same "state" key, so the
 * checked states survive recreation.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.PrefKey;
import com.veltalin.libchord.core.ui.views.ViewModule;

public class FragmentChordSeekControl extends Fragment
{
	ToggleButton forceRootToggle, forceCompletenessToggle, forcePrimitiveToggle, freeStringsToggle;
	View rootView;

	/**
	 * Fixed slot order: 0 force root, 1 free strings, 2 completeness, 3 only primitive. onAttach
	 * fills the slots and onCreateView reads them in this order, which differs from the order of
	 * the fields and toggles.
	 */
	boolean[] states = new boolean[4];

	boolean onlyPrimitive, withFreeStrings, forceRoot, forceCompleteness;
	/**
	 * One listener instance serves all four toggles, so the PrefKey tag on each toggle is what
	 * tells the views apart.
	 */
	View.OnClickListener clickListener = new SeekToggleListener(this);

	@Override
	public void onAttach(final Activity activity)
	{
		// The fields are filled here, before any view exists, so onCreateView can check the
		// toggles straight from states.
		final Bundle bundle = AppUtils.getPrefBundle(activity);

		forceRoot = bundle.getBoolean(PrefKey.FORCE_ROOT.getKey());
		onlyPrimitive = bundle.getBoolean(PrefKey.ONLY_PRIMITIVE.getKey());
		forceCompleteness = bundle.getBoolean(PrefKey.FORCE_COMPLETNESS.getKey());
		withFreeStrings = bundle.getBoolean(PrefKey.WITH_FREE_STRINGS.getKey());

		states[0] = forceRoot;
		states[1] = withFreeStrings;
		states[2] = forceCompleteness;
		states[3] = onlyPrimitive;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment

		if (savedInstanceState != null)
		{
			// A saved array replaces the preference values as a whole, so after recreation the
			// toggles show the saved states, not the stored preferences.
			this.states = savedInstanceState.getBooleanArray("state");
		}

		this.rootView = inflater.inflate(LayoutRes.layout_fragment_chord_seek_control, container, false);

		// Narrow layouts get an empty module title, and wide layouts show the refine-parameters
		// string.
		if (!AppUtils.isWideLayout(this.getActivity()))
		{
			((ViewModule) this.rootView.findViewById(IdRes.viewModuleControlSeekChord)).setTitre("");
		}
		else
		{
			((ViewModule) this.rootView.findViewById(IdRes.viewModuleControlSeekChord)).setTitre(this.getString(StringIds.Refine_parameters));
		}

		forceRootToggle = (ToggleButton) rootView.findViewById(IdRes.toggleButtonForceRoot);
		forcePrimitiveToggle = (ToggleButton) rootView.findViewById(IdRes.toggleButtonForcePrimitive);
		forceCompletenessToggle = (ToggleButton) rootView.findViewById(IdRes.toggleButtonForceComp);
		freeStringsToggle = (ToggleButton) rootView.findViewById(IdRes.toggleButtonAllowFreeStrings);

		// states[3] goes to the primitive toggle and states[1] to the free-strings toggle,
		// matching the slot order set in onAttach.
		forceRootToggle.setChecked(states[0]);
		forcePrimitiveToggle.setChecked(states[3]);
		forceCompletenessToggle.setChecked(states[2]);
		freeStringsToggle.setChecked(states[1]);

		// Each tag holds the PrefKey of its toggle, so code handling a click can read which
		// setting the clicked view stands for.
		forceRootToggle.setTag(PrefKey.FORCE_ROOT);
		forcePrimitiveToggle.setTag(PrefKey.ONLY_PRIMITIVE);
		forceCompletenessToggle.setTag(PrefKey.FORCE_COMPLETNESS);
		freeStringsToggle.setTag(PrefKey.WITH_FREE_STRINGS);

		forceRootToggle.setOnClickListener(clickListener);
		forcePrimitiveToggle.setOnClickListener(clickListener);
		forceCompletenessToggle.setOnClickListener(clickListener);
		freeStringsToggle.setOnClickListener(clickListener);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(final Bundle out)
	{
		// Saves the array as it stands, under the key that onCreateView reads back.
		out.putBooleanArray("state", this.states);
	}

}
