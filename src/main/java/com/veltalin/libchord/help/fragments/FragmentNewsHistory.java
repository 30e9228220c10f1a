/*
 * Shows the notification history page: a phone- or tablet-styled header over a list filled by
 * NewsAdapter.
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
import com.veltalin.libchord.help.adapters.NewsAdapter;
import com.veltalin.libchord.utils.DeviceUtils;

/**
 * Has no newInstance factory, so it is created through the default constructor; it keeps no state
 * beyond the inflated view.
 */
public class FragmentNewsHistory extends Fragment{

	View rootView;
	
	/**
	 * Inflates without a parent. Phones get the arrow border on the header and tablets get the
	 * Notifications history title, then the list receives a new adapter on every view creation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the correct layout
		rootView = inflater.inflate(LayoutRes.layout_fragment_news_history, null);
		
		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleNewsHistory)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleNewsHistory)).setTitre(getActivity().getString(StringIds.Notifications_history));
		
		// Set and launch the specific adapter
		((ListView)rootView.findViewById(IdRes.listViewNewsHistory)).setAdapter(new NewsAdapter(getActivity()));
		return rootView;
	}
}
