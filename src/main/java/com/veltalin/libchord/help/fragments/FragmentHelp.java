/*
 * Shows the help page: a header styled for phone or tablet, a list of help entries supplied by
 * HelpAdapter, and a row that opens through one shared YoutubeClickListener. The image, container
 * and caption of that row all use the same listener.
 */
package com.veltalin.libchord.help.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.help.adapters.HelpAdapter;
import com.veltalin.libchord.utils.DeviceUtils;

public class FragmentHelp extends Fragment{

	View rootView;
	
	public static FragmentHelp newInstance(){
		FragmentHelp frag = new FragmentHelp();
		
		return frag;
	}
	
	/**
	 * Inflates with no parent, then fills the list and wires the three clickable views. The
	 * listener field is already set at this point, because field initializers run when the
	 * fragment is constructed, before any view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the correct layout
		rootView = inflater.inflate(LayoutRes.layout_fragment_help, null);		
		
		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleHelp)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleHelp)).setTitre(getActivity().getString(StringIds.Help));		
		
		// Set and launch the specific adapter
		((ListView)rootView.findViewById(IdRes.listViewHelp)).setAdapter(new HelpAdapter(getActivity()));
		
		// Listeners
		((ImageButton)rootView.findViewById(IdRes.imageButtonYoutube)).setOnClickListener(youtubeClickListener);
		((LinearLayout)rootView.findViewById(IdRes.linearLayoutYoutube)).setOnClickListener(youtubeClickListener);
		((TextView)rootView.findViewById(IdRes.textViewYoutube)).setOnClickListener(youtubeClickListener);
		
		return rootView;
	}
	
	/**
	 * Created once per fragment with a reference to it, and reused for every view that should
	 * react the same way.
	 */
	View.OnClickListener youtubeClickListener = new YoutubeClickListener(this);

}
