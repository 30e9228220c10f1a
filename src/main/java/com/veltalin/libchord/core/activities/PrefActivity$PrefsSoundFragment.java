package com.veltalin.libchord.core.activities;

import android.content.Context;
import android.os.Bundle;

import com.veltalin.libchord.XmlRes;
import com.veltalin.libchord.core.fragments.FragmentPref;

public class PrefActivity$PrefsSoundFragment extends FragmentPref {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across configuration changes instead of being recreated.
		setRetainInstance(true);

		// Load the sound preferences from an XML resource
		getPreferenceManager()
				.setSharedPreferencesName("chord_preferences");
		// Set before loading the XML so the sound settings read and write chord_preferences.
		getPreferenceManager().setSharedPreferencesMode(
				Context.MODE_PRIVATE);

		addPreferencesFromResource(XmlRes.preferences_sound);
	}

}
