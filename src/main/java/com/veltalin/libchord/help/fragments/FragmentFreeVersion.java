/*
 * Builds the help page that compares the free edition with the full one and links to the full
 * edition's store page. onCreateView inflates the layout, styles the header for phone or tablet,
 * fills a long HTML text and wires one shared click listener to three views. That listener is
 * created with the fragment itself, before any view exists.
 */
package com.veltalin.libchord.help.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalin.commons.app.edition.EditionInfo;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.utils.DeviceUtils;
import com.veltalin.libchord.utils.FlavorUtils;

public class FragmentFreeVersion extends Fragment{

	/**
	 * Root of the inflated layout, replaced on each onCreateView and returned by it.
	 */
	View rootView;
	
	/**
	 * Sets no argument bundle; nothing on this page depends on arguments.
	 */
	public static FragmentFreeVersion newInstance(){
		FragmentFreeVersion frag = new FragmentFreeVersion();
		return frag;
	}
	
	/**
	 * Unlike the other help pages, this one inflates against the container with attachToRoot
	 * false. The XML root's layout parameters are therefore honoured, while the pager still does
	 * the attaching. The header module is looked up by the viewModuleChangelog id; phones get the
	 * arrow border and tablets the full-version title. Html.fromHtml turns each p element into its
	 * own paragraph, so every bullet point shows as a separate block of styled text.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment layout is the same for phones and tablets.
		rootView = inflater.inflate(LayoutRes.layout_fragment_help_free_version, container, false);		
		
		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleChangelog)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleChangelog)).setTitre(getActivity().getString(StringIds.Full_version));
		
		// The long text
		((TextView)rootView.findViewById(IdRes.textViewFreeVersion)).setText(Html.fromHtml(
				"<p>" +
				"You are using now the free version of Chord!. You can go further with the full version if you want. The differences between this free version and the full one are:" +
				"</p>" +
				"<p>" +
				"• No advertisement;" +
				"</p>" +
				"<p>" +
				"• About 100 tunings shipped with the app (instead of 8), with the possibility to add custom ones, with any number of strings. You can also add straight or custom capos;" +
				"</p>" +
				"<p>" +
				"• Intelligent algorithm for reverse chord search (enter the notes on the neck and the app gives you the chord). This module works with any tuning or instrument, even with capos;" +
				"</p>" +
				"<p>" +
				"• More than 400 scales (instead of 5) to display, harmonize, and reverse search (enter some notes on the neck and the app gives you the possible scales). All these scales are passed throught an unique algorithm which displays them in the best key possible. Up to some theoretical scale names, this is the biggest scale database available;" +
				"</p>" +
				"<p>" +
				"• A reverse harmonization module where you enter a sequence of chords to get some scales to solo onto." +
				"This module is disabled in the free version because its efficiency is related to the number of scales the app knows (only 5 in the free version, almost 100 times more in the full version);" +
				"</p>" +
				"<p>" +
				"• The full version has a lot more options for customization and will benefit from new features. The free version will only get bug fixes and local improvements." +
				"</p>"
				));
		
		// The image & texts linking to the market
		((ImageButton)rootView.findViewById(IdRes.imageButtonMarket)).setOnClickListener(marketClickListener);
		((LinearLayout)rootView.findViewById(IdRes.linearLayoutFreeVersion)).setOnClickListener(marketClickListener);
		((TextView)rootView.findViewById(IdRes.textViewFreeVersionMarket)).setOnClickListener(marketClickListener);
		((TextView)rootView.findViewById(IdRes.textViewFreeVersionMarket)).setText(getString(StringIds.get_the_full_version_of_chord)+ " "+ EditionInfo.getEditionName(FlavorUtils.getFlavor())+"!");
		// The image, the surrounding row and the caption all share marketClickListener, so a tap
		// on any of them has the same effect. The caption is the localized prompt, a space, the
		// flavor's edition name and an exclamation mark.
		return rootView;
	}
	
	////////////////////////////////////////
	// Listeners
	////////////////////////////////////////
	View.OnClickListener marketClickListener = new MarketClickListener(this);
}
