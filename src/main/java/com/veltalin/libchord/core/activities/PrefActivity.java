package com.veltalin.libchord.core.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.XmlRes;

import java.util.List;

/**
 * Header-based preferences. Each header opens one of the fragments accepted by isValidFragment.
 */
public class PrefActivity extends PreferenceActivity {

	/**
	 * Only fragments listed here may be opened from a header. A new preference fragment must be
	 * added here and in PrefActivityLegacy.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return PrefActivity$PrefsGeneralFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsSoundFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsChordsFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsScalesFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsHarmoFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsFavoritesFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsAdvancedFragment.class.getName().equals(fragmentName);
	}

	/**
	 * Populate the activity with the top-level headers.
	 */
	@Override
	public void onBuildHeaders(List<Header> target) {

		loadHeadersFromResource(XmlRes.preference_headers, target);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the action bar feature are set before super.onCreate because window
		// features must be requested before content is added.
		AppUtils.applyTheme(this);

		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
	}
}
