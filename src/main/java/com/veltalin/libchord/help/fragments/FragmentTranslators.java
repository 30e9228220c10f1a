/*
 * Shows the translators page: a phone- or tablet-styled header, a list filled by
 * TranslatorsAdapter, and an explanation block that is always hidden.
 */
package com.veltalin.libchord.help.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.help.adapters.TranslatorsAdapter;
import com.veltalin.libchord.utils.DeviceUtils;

public class FragmentTranslators extends Fragment{

	View rootView;
	
	/**
	 * Sets no argument bundle; the page reads nothing from arguments.
	 */
	public static FragmentTranslators newInstance(){
		FragmentTranslators frag = new FragmentTranslators();
		return frag;
	}
	
	/**
	 * Inflates without a parent and rebuilds the adapter on each view creation; nothing is saved
	 * between calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the correct layout
		rootView = inflater.inflate(LayoutRes.layout_fragment_help_translators, null);

		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleTranslators)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleTranslators)).setTitre(getActivity().getString(StringIds.Translators));

		// The translators list; the missing translation explanation is hidden
		ListView listViewTranslators = (ListView)rootView.findViewById(IdRes.listViewTranslators);
		// GONE rather than INVISIBLE, so the hidden explanation takes no space and the list can
		// use the whole page.
		rootView.findViewById(IdRes.linearLayoutTranslatorsMissingExplanation).setVisibility(View.GONE);
		
		// Launch the adapter
		listViewTranslators.setAdapter(new TranslatorsAdapter(getActivity()));
		

		return rootView;
	}
}
