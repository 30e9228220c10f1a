package com.veltalin.libchord.core.activities;

import android.content.Context;
import android.os.Bundle;

import com.veltalin.libchord.XmlRes;
import com.veltalin.libchord.core.fragments.FragmentPref;

public class PrefActivity$PrefsAdvancedFragment extends FragmentPref {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes instead of being recreated.
        setRetainInstance(true);

        // Load the advanced preferences from an XML resource
        getPreferenceManager().setSharedPreferencesName("chord_preferences");
        // The name and mode must be set before the XML is loaded, so the advanced settings bind to
        // the shared chord_preferences file.
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(XmlRes.preferences_advanced);
    }

}
