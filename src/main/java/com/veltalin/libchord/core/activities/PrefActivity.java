/*
 * Shows the preferences as headers on post-Honeycomb devices. onBuildHeaders loads the header list
 * from XML, and each header opens one of the seven nested fragments. Each fragment binds to the
 * private shared preferences file chord_preferences and inflates one XML section. isValidFragment
 * accepts exactly those seven class names, so a header naming any other fragment is refused.
 * PrefActivityLegacy shows the same seven sections on one flat screen against the same file.
 */
package com.veltalin.libchord.core.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.XmlRes;
import com.veltalin.libchord.core.fragments.FragmentPref;

import java.util.List;

public class PrefActivity extends PreferenceActivity {

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// PreferenceActivity consults this before it instantiates a fragment named by a header or
		// by the launching intent. On API 19 and later, a false result makes it throw, so any
		// fragment added to the header XML must also be listed here.
		return PrefsGeneralFragment.class.getName().equals(fragmentName)
				|| PrefsSoundFragment.class.getName().equals(fragmentName)
				|| PrefsChordsFragment.class.getName().equals(fragmentName)
				|| PrefsScalesFragment.class.getName().equals(fragmentName)
				|| PrefsHarmoFragment.class.getName().equals(fragmentName)
				|| PrefsFavoritesFragment.class.getName().equals(fragmentName)
				|| PrefsAdvancedFragment.class.getName().equals(fragmentName);
	}

	/**
	 * Populate the activity with the top-level headers.
	 */
	@Override
	public void onBuildHeaders(List<Header> target) {

		// Header order and titles come from the XML resource; each header's fragment attribute
		// must name one of the classes accepted by isValidFragment.
		loadHeadersFromResource(XmlRes.preference_headers, target);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the action bar window feature are set before super.onCreate, because
		// requestWindowFeature must come before the content is created, and the superclass creates
		// it.
		AppUtils.applyTheme(this);

		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
	}

	/**
	 * This fragment shows general preferences only.
	 */
	public static class PrefsGeneralFragment extends FragmentPref {
		/**
		 * The file name and mode are set before addPreferencesFromResource, so the inflated
		 * preferences read and write chord_preferences rather than the default shared preferences
		 * file.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Load the general preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);

			addPreferencesFromResource(XmlRes.preferences_general);
		}
	}

	public static class PrefsSoundFragment extends FragmentPref {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment instance across configuration changes such as rotation.
			setRetainInstance(true);

			// Load the sound preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);

			addPreferencesFromResource(XmlRes.preferences_sound);
		}

	}

	public static class PrefsChordsFragment extends FragmentPref {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);

			// Load the chord preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);

			addPreferencesFromResource(XmlRes.preferences_chords);
		}
	}

	public static class PrefsScalesFragment extends FragmentPref {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);

			// Load the scale preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);

			addPreferencesFromResource(XmlRes.preferences_scales);
		}
	}

	public static class PrefsHarmoFragment extends FragmentPref {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);

			// Load the harmonizer preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);

			addPreferencesFromResource(XmlRes.preferences_harmonizer);
		}

	}

	public static class PrefsFavoritesFragment extends FragmentPref {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);

			// Load the favorites preferences from an XML resource
			getPreferenceManager()
					.setSharedPreferencesName("chord_preferences");
			getPreferenceManager().setSharedPreferencesMode(
					Context.MODE_PRIVATE);
			addPreferencesFromResource(XmlRes.preferences_favorites);
		}

	}

	public static class PrefsAdvancedFragment extends FragmentPref {

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setRetainInstance(true);

	        // Load the advanced preferences from an XML resource
	        getPreferenceManager().setSharedPreferencesName("chord_preferences");
	        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
	        addPreferencesFromResource(XmlRes.preferences_advanced);
	    }

	}
}
