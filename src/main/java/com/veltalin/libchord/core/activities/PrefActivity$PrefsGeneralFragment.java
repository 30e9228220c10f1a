package com.veltalin.libchord.core.activities;

import android.content.Context;
import android.os.Bundle;

import com.veltalin.libchord.XmlRes;
import com.veltalin.libchord.core.fragments.FragmentPref;

/**
 * This fragment shows general preferences only.
 */
public class PrefActivity$PrefsGeneralFragment extends FragmentPref {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Unlike the other preference fragments, this one does not call setRetainInstance.
		super.onCreate(savedInstanceState);

		// Load the general preferences from an XML resource
		getPreferenceManager()
				.setSharedPreferencesName("chord_preferences");
		// Set before loading the XML so the general settings read and write chord_preferences.
		getPreferenceManager().setSharedPreferencesMode(
				Context.MODE_PRIVATE);

		addPreferencesFromResource(XmlRes.preferences_general);
	}
}
