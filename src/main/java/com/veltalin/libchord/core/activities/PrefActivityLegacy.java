/*
 * Shows every preference section on one flat screen. ChordPreferenceActivity uses it for
 * pre-Honeycomb and unrecognised device types, and it binds to the private file chord_preferences
 * shared with PrefActivity. Clicks are checked by key. pForceLayout sets pDialogOverrideSeen back
 * to false, so the dashboard shows its layout dialog again. The four favorite reset keys and
 * pResetAll raise a confirmation dialog whose listeners perform the reset. Every click then goes
 * on to the superclass.
 */
package com.veltalin.libchord.core.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.DrawableIds;
import com.veltalin.libchord.PrefsCommitHelper;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.XmlRes;

import java.util.Locale;

public class PrefActivityLegacy extends PreferenceActivity {

	@SuppressLint("Override")
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Accepts the names of the seven section fragments, although this activity inflates the
		// XML sections directly.
		return PrefActivity$PrefsGeneralFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsSoundFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsChordsFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsScalesFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsHarmoFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsFavoritesFragment.class.getName().equals(fragmentName)
				|| PrefActivity$PrefsAdvancedFragment.class.getName().equals(fragmentName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The name and mode are set before any XML is added, so all seven sections bind to
		// chord_preferences; the sections are appended to one screen in this order.
		PreferenceManager pm = getPreferenceManager();
		pm.setSharedPreferencesName("chord_preferences");
		pm.setSharedPreferencesMode(Context.MODE_PRIVATE);

		addPreferencesFromResource(XmlRes.preferences_general);
		addPreferencesFromResource(XmlRes.preferences_sound);
		addPreferencesFromResource(XmlRes.preferences_chords);
		addPreferencesFromResource(XmlRes.preferences_scales);
		addPreferencesFromResource(XmlRes.preferences_harmonizer);
		addPreferencesFromResource(XmlRes.preferences_favorites);
		addPreferencesFromResource(XmlRes.preferences_advanced);

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		String key = preference.getKey();

		// Reads the value stored at click time; when it is non-zero, pDialogOverrideSeen is reset
		// to false so DashboardActivity.onResume shows the override dialog again.
		if (key.equals("pForceLayout")) {
			if (Integer.parseInt(AppUtils.getPrefs(this).getString("pForceLayout",
					"0")) != 0) {
				PrefsCommitHelper.commit(AppUtils.getPrefs(this).edit()
						.putBoolean("pDialogOverrideSeen", false));
			}
		}

		if (key.equals("pResetFavChords") || key.equals("pResetFavFingerings")
				|| key.equals("pResetFavScales")
				|| key.equals("pResetFavTunings")) {

			// The message is the warning text, a space, then the lower-cased label of the one
			// matching reset preference; pResetFavChords, for example, appends the lower-cased
			// chord favorites label.
			String text = getString(StringIds.warning_this_will_reset_your) + " ";

			if (key.equals("pResetFavChords")) {
				text += getString(StringIds.pref_reset_fav_chords).toLowerCase(
						Locale.getDefault());
			}
			if (key.equals("pResetFavFingerings")) {
				text += getString(StringIds.pref_reset_fav_fingerings)
						.toLowerCase(Locale.getDefault());
			}
			if (key.equals("pResetFavScales")) {
				text += getString(StringIds.pref_reset_fav_scales).toLowerCase(
						Locale.getDefault());
			}
			if (key.equals("pResetFavTunings")) {
				text += getString(StringIds.pref_reset_fav_tunings)
						.toLowerCase(Locale.getDefault());
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so it closes only through Yes, which hands the key to
			// ResetFavoritesListener, or through No.
			builder.setMessage(text).setIcon(DrawableIds.star_dark)
					.setCancelable(false).setTitle(StringIds.Reset_Favorites)
					.setPositiveButton(StringIds.Yes,
							new ResetFavoritesListener(this, key))
					.setNegativeButton(StringIds.No,
							new ResetFavoritesCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();

		}

		if (key.equals("pResetAll")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Same confirmation pattern for a full reset, except that ResetAllListener receives
			// only the activity and no key.
			builder.setMessage(StringIds.pref_reset_expl2)
					.setIcon(DrawableIds.warning_dark).setCancelable(false)
					.setTitle(StringIds.pref_reset)
					.setPositiveButton(StringIds.Yes, new ResetAllListener(this))
					.setNegativeButton(StringIds.No,
							new ResetAllCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();

		}

		// Called for every key, including the ones handled above, so the default click handling
		// still runs after any confirmation dialog is shown.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
