/*
 * Builds the changelog help page: a header that adapts to phone or tablet, a line giving the
 * installed version, and a list of past releases. The release list comes from two parallel string
 * arrays built inside onCreateView, one of headings and one of bullet-point notes. Both arrays are
 * handed together to ChangelogAdapter and shown in a ListView. Nothing is kept between calls
 * except the inflated root view, so each onCreateView rebuilds the arrays and the adapter from
 * scratch.
 */
package com.veltalin.libchord.help.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalin.commons.app.edition.EditionInfo;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.help.adapters.ChangelogAdapter;
import com.veltalin.libchord.utils.DeviceUtils;
import com.veltalin.libchord.utils.FlavorUtils;

/**
 * A support-library fragment with no arguments and no saved state. Everything it shows is either
 * fixed text in code or read from the package manager and flavor helpers each time the view is
 * created.
 */
public class FragmentChangelog extends Fragment{

	/**
	 * Holds the view inflated by the latest onCreateView; it is reassigned on every view creation
	 * and is also what that method returns.
	 */
	View rootView;
	
	/**
	 * Factory used by the help pager. It sets no argument bundle, so a fragment recreated by the
	 * system through the default constructor behaves the same.
	 */
	public static FragmentChangelog newInstance(){
		FragmentChangelog frag = new FragmentChangelog();
		return frag;
	}
	
	/**
	 * Inflates the layout with no parent, so the XML root's layout parameters are not resolved
	 * against the container. On phones the header module gets the HOLO_ARROW border and on tablets
	 * the Changelog title, never both. The version line joins the label, a space, the package
	 * versionName and the flavor suffix with no separator between the last two: a versionName of
	 * 3.2.1 gives the label, then 3.2.1 followed directly by the suffix. The two arrays must keep
	 * equal length and order, entry i of each pairing up; both hold 23 entries, newest first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the correct layout
		rootView = inflater.inflate(LayoutRes.layout_fragment_help_changelog, null);
		
		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleChangelog)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleChangelog)).setTitre(getActivity().getString(StringIds.Changelog));
		
		// The version number
		try {
			((TextView)rootView.findViewById(IdRes.textViewCurrentVersion)).setText(getString(StringIds.Current_version)+ " "+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + EditionInfo.getVersionSuffix(FlavorUtils.getFlavor()));
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package name is expected to succeed. If it throws, the
			// trace is printed, the version text view keeps whatever the layout gave it, and the
			// rest of the page is still built.
			e.printStackTrace();
		}
		
		// //////////////////////////////////////
		// The versions content
		// //////////////////////////////////////

		// The version names
		final String[] versionName = new String[]
				{"Version 3.2.1",
				"Version 3.2",
				"Version 3.1.3",
				"Version 3.1.2",
				"Version 3.1.1",
				"Version 3.1",
				"Version 3.0.3 (F)",
				"Version 3.0.2 (C)",
				"Version 3.0.1 (C)",
				"Version 3.0 (C)",
				"Version 2.4.3b",
				"Version 2.4.2",
				"Version 2.4.1",
				"Version 2.4",
				"Version 2.3.4",
				"Version 2.3.3",
				"Version 2.3.2",
				"Version 2.3.1",
				"Version 2.3",
				"Version 2.2",
				"Version 2.1",
				"Version 2.0",
				"Version 1.0"};

		// And their relative changes
		final String[] versionChangelog = new String[]
				{"• Full translation of the app in Simplified Chinese (zh-HANS);\n" +
				"• Added 6 strings bass tunings to the factory list (C);\n" +
				"• Fingerings with only one finger or only one fret wide can be searched;\n" +
				"• Fixed some scales keys miscalculations;\n" +
				"• Fixed display glitches on KitKat;\n" +
				"• Other minor bugs fixed;\n",
				
				"• The fingering engine is now faster and is doing musical approximations to give more \"natural\" results for chords with rich harmony;\n" +
				"• Various bug fixes, especially improving stability;\n" +
				"• Various performance improvements;\n" +
				"• Updated interface for Android 4.0 and over;\n" +
				"• Added Drop C and B tunings as well as some trivial tunings to the factory list (C);\n" +
				"• The Open C and the standard mandolin and 5 strings banjo tunings were added to the free version (F);\n" +
				"• The natural minor scale was added to the free version (F);\n" +
				"• New launcher icon to unify experience across platforms.",
				
				"• Chords notes are now showing the correct enharmonic equivalent, thanks to the enlightenments of Marlo Venn;\n" +
				"• Added an option to engage full enharmonic differenciation for chord notes (can use Cb instead of B if needed, for example) (C);\n" +
				"• Fixed octaves of ukulele's standard tuning (both versions), added a few more ukulele tunings in the factory list (C);\n" +
				"• Fixed some typos and errors in American English;\n" +
				"• Bug fixed for application crashing in reverse harmonization module.",
				
				"• Bug fixed for application crashing during reverse chord search;\n" +
				"• Added Low A tuning for 7 strings guitar in the factory list (C);\n" +
				"• Modified launcher icons (F).",
				
				"• Bug fixed with some bar chords;\n" +
				"• Some improvements and fixes for note naming;\n" +
				"• Added NST tuning in the factory list (C);\n" +
				"• Added Hungarian and Spanish translation;\n" +
				"• Italian and Portuguese translations are back.",
				
				"• Added an option to display all alterations as sharp, flat, or as a balanced mix of both (according to the most simple keys) (C);\n" +
				"• Added an option en enable/disable bar chords (C);\n" +
				"• Added extended bar chords (chords with mutilple bars for example) (C);\n" +
				"• Enhanced capo, can now be used to mute some strings (C);\n" +
				"• Enhanced scale display (better touch response if the scroll is locked, zoomable, and added a frame to help to find blocks patterns);\n" +
				"• Bug fixed for the Allow jumps option;\n" +
				"• Bug fixed with German notes;\n" +
				"• GUI polish;\n" +
				"• Stability fixes;\n" +
				"• Fixed device type detection for Galaxy Note;\n" +
				"• Fixed device type detection for Galaxy Tab 7\";\n" +
				"• Backward compatibility up to Android 1.6 (Donut);\n" +
				"• French translation is back.",
				
				"• Catchup release of the free version from version 2.4 (F).",
				
				"• Left-Handed instruments are now working properly.",
				
				"• Bug fixed when rotating the device with the root selection dialog opened;\n" +
				"• Bug fixed in reverse chord search on tablets;\n" +
				"• Bug fixed when using a 24 frets neck with the fingering search.",
				
				"• App completely rewritten, compatible with phone and tablets;\n" +
				"• Enhanced Chord module, with fast previsualisation, and with a new \"Simple\" input mode;\n" +
				"• Enhanced Scales module, with now 400 scales (from 60), and new visualizations (Scale, Staff and Keyboard);\n" +
				"• Tunings can now have capo, straight or partial;\n" +
				"• Fingerings, Chords, Scales and Tunings can now be favorited (will be more useful in a future version);\n" +
				"• Reverse Harmonization is available for phones;\n" +
				"• Possibility to choose notes naming convention;\n" +
				"• Integration with Google's Cloud Backup service (if enabled on device);\n" +
				"• Added a feedback module where you can send messages to the dev directly from the app.\n" +
				"• Added a in app (not pushed) notification module where you can get infos about the app (bugs reported, new version available,...)\n" +
				"• Added \"Access Internet\" and \"Check Network Access\" permissions to match the free version ones and allow the feedback and notification module to work.\n" +
				"• Since the app is completely new, a lot of new strings are not translated. This does not reflect the hard work of translators and this will be improved in a future version!",
				
				"• Temporary release to assure minimal Android 4.0 compatibility. Version 3.0 of Chord! is espected for Christmas 2011;\n" +
				"• Added translation in German, Italian and Romanian.",
				
				"• Bug fixed for tablets.",
				
				"• Stability enhancement.",
				
				"• Honeycomb tablet compatible and optimized;\n" +
				"• Whole new scale harmonization module. On tablets, the app presents also a reverse scale harmonization module, not present on phones, their small screens lacking of space to provide a natural user experience;\n" +
				"• Reverse chord search is improved. The chords found are sorted with the most simple ones in first positions;\n" +
				"• Reverse scale finder is now totally functionnal. The scale found are sorted with the most \"complete\" ones in first positions;\n" +
				"• Internal change of the database management framework for scales and tunings. It should avoid some crashes on some devices;\n" +
				"• Option to vibrate when strumming strings;\n" +
				"• Option to choose between a light and a dark theme for the app.",
				
				"• End of the anonymous stats campaign, removed then unneeded permissions;\n" +
				"• Some tweaks to improve the speed and the memory charge of the chord seeking algorithm;\n" +
				"• GUI speed optimizations.",
				
				"• Added full Brazilian Portuguese translation;\n" +
				"• Fixed bug in reverse scale search;\n" +
				"• Sub-scale option is disabled for now;\n" +
				"• Fixed bug that made the reverse scale search crash when selecting another tuning;\n" +
				"• Fixed bug database setup;\n" +
				"• Added anonymous statistics reporting. Can be disabled in the preferences.",
				
				"• Fixed bug that made the tuning edit crashes in landscape mode;\n" +
				"• Fixed bug that made the tuning edit crashes if there is a quote in the name.",

				"• Small bug fix.",

				"• Support of 5-strings Banjo;\n" +
				"• Help stub;\n" +
				"• Some tuning fixes again!\n" +
				"• GUI modifications.",

				"• Fixed bug in reverse scale search (some where missed);\n" +
				"• Fixed bug for some left handed setup in landscape mode;\n" +
				"• Fixed bug in reverse chord naming for reentrant tunings like ukuleles.",

				"• Installation on SD card possible since Android 2.2;\n" +
				"• Some tuning fixes;\n" +
				"• French translation.",

				"• New interface;\n" +
				"• Sound preview;\n" +
				"• Custom tuning database ;\n" +
				"• Reverse chord or scale search.",

				"Initial release. "};

		// //////////////////////////////////////
		// The ListViews Adapter
		// ///////////////////////////////////////
		ChangelogAdapter changelogAdapter = new ChangelogAdapter(versionName, versionChangelog, getActivity());
		((ListView) rootView.findViewById(IdRes.listViewChangelog)).setAdapter(changelogAdapter);

		// The adapter is set on the list before the view is returned, so the list is filled when
		// the page first appears. To add a release, prepend one entry to each array so the pairing
		// and newest-first order hold.
		return rootView;
	}
}
