package com.veltalin.libchord.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.DeviceUtils;

/**
 * Trampoline activity. It picks a preference screen for the device type, launches it and finishes.
 */
public class ChordPreferenceActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Analytics.getInstance(this).trackScreen("Home/Preferences");
		Intent i;

		// Start one of two {@link PreferenceActivity} classes, depending on
		// the device type.
		switch (DeviceUtils.getDeviceType(this)) {

		// Post-Honeycomb phones and tablets get the header-based preferences.
		case TABLET_POSTHC:
		case PHONE_POSTHC:
			i = new Intent(this, PrefActivity.class);
			break;

		// Every other device type gets the legacy preferences.
		default:
		case TABLET_PREHC:
		case PHONE_PREHC:
			i = new Intent(this, PrefActivityLegacy.class);
			break;
		}

		startActivity(i);
		// Finishing right after the launch keeps this activity off the back stack, so Back from
		// preferences returns to the caller.
		finish();

	}

}
