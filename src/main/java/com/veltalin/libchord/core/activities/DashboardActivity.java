/*
 * Builds the home screen. It applies the theme, sets up the custom action bar with recommend,
 * settings and help actions, wires the four tool buttons to their click listeners, and shows or
 * hides the license panel and news drawer by license state and build flags. The settings action
 * and the preferences menu item both start ChordPreferenceActivity, which picks a preference
 * screen by device type. onResume refreshes the license panel and shows the layout-override dialog
 * while pForceLayout is non-zero and pDialogOverrideSeen is false; PrefActivityLegacy sets that
 * flag back to false.
 */
package com.veltalin.libchord.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.DrawableIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.fragments.DialogFragmentNotificationLayoutOverride;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction;
import com.veltalin.libchord.core.ui.actionbar.IntentAction;
import com.veltalin.libchord.core.ui.layouts.WrappingSlidingDrawer;
import com.veltalin.libchord.help.fragments.DialogFragmentShare;

public class DashboardActivity extends FragmentActivity {

	/**
	 * Support fragment manager cached in onCreate; the share dialog in onOptionsItemSelected is
	 * shown through it.
	 */
	FragmentManager fragmentManager;
	private View popupView;
	Context context;
	boolean shownOnce = false;
	WrappingSlidingDrawer newsDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the IntentAction constructors and the preference
		// reads in onResume can use it.
		context = this;
		super.onCreate(savedInstanceState);
		AppUtils.applyTheme(this);
		Analytics.getInstance(this).trackScreen("Home");
		AppUtils.getLicenseManager(this).register(this);

		setContentView(LayoutRes.layout_activity_dashboard);
		fragmentManager = getSupportFragmentManager();

		TypedValue tv2 = new TypedValue();
		getTheme().resolveAttribute(DrawableIds.ic_launcher, tv2, true);

		ActionBarCompat abc = (ActionBarCompat) findViewById(IdRes.actionBar);
		abc.setTitle(StringIds.app_name);
		((ActionBarCompat) abc).setHomeAction(new HomeAction(AppUtils
				.getHomeIntent()));

		// tv2 is reused for every attribute lookup, so each resourceId must be read right after
		// its own resolveAttribute call, before the next call overwrites it.
		getTheme().resolveAttribute(AttrIds.recommend, tv2, true);
		abc.addAction(new RecommendAction(this, tv2.resourceId));
		getTheme().resolveAttribute(AttrIds.settings, tv2, true);
		abc.addAction(new IntentAction(context, new Intent(this,
				ChordPreferenceActivity.class), tv2.resourceId));
		getTheme().resolveAttribute(AttrIds.help, tv2, true);
		abc.addAction(new IntentAction(context, ActivityIntents.getIntentFor(this,
				ActivityIntents.HELP), tv2.resourceId));
		// Hiding only changes visibility; the actions added above are still created and attached.
		if (BuildFlags.hideActionBar)
			abc.setVisibility(View.GONE);

		ImageButton imageButton = (ImageButton) findViewById(IdRes.imageButtonDashboardChord);
		imageButton.setOnClickListener(new ChordClickListener(this));

		imageButton = (ImageButton) findViewById(IdRes.imageButtonDashboardScale);
		imageButton.setOnClickListener(new ScaleClickListener(this));

		imageButton = (ImageButton) findViewById(IdRes.imageButtonDashboardTuning);
		imageButton.setOnClickListener(new TuningClickListener(this));

		imageButton = (ImageButton) findViewById(IdRes.imageButtonDashboardHarmo);
		// Without the full version, the label becomes two lines: the Harmonizer string, then the
		// Full_version string in parentheses. The disabled icon is also set, but the click
		// listener below is attached in both cases.
		if (AppUtils.isFullVersion() == false) {
			TextView tv = (TextView) findViewById(IdRes.textViewButtonDashboardHarmo);
			tv.setText(getString(StringIds.Harmonizer) + "\n("
					+ getString(StringIds.Full_version) + ")");
			imageButton
					.setImageResource(DrawableIds.dashboard_harmo_normal_dark_disabled);
			imageButton.invalidate();
		}
		imageButton.setOnClickListener(new HarmonizerClickListener(this));

		// Set from the license state at creation; onResume repeats the check so the panel follows
		// changes made while the activity was in the background.
		if (AppUtils.hasLicense()) {
			((LinearLayout) findViewById(IdRes.linearLayoutLicense))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(IdRes.linearLayoutLicense))
					.setVisibility(View.GONE);
		}

		popupView = (View) findViewById(IdRes.LinearViewPopup);
		newsDrawer = (WrappingSlidingDrawer) findViewById(IdRes.wrappingSlidingDrawerNews);

		popupView.setOnClickListener(new PopupClickListener(this));

		// If the layout has no news drawer, findViewById returns null, and the resulting
		// NullPointerException is caught and printed instead of ending onCreate.
		if (BuildFlags.hideNews()) {
			try {
				newsDrawer.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String notice = BuildFlags.getNewsUrl();

		// An empty news URL skips the notice.
		if (!notice.equals("")) {
			AppUtils.showNotice(this, notice);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_dashboard, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops analytics tracking before the superclass tears the activity down.
		Analytics.getInstance(this).stop();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		// Share, preferences and help are handled here and return true; any other item goes to the
		// superclass, and its result is returned.
		if (item.getItemId() == IdRes.itemMenuShare) {
			new DialogFragmentShare().show(fragmentManager, "DialogShare");
		} else if (item.getItemId() == IdRes.itemMenuPref) {
			Intent i = new Intent(this, ChordPreferenceActivity.class);
			startActivity(i);
		} else if (item.getItemId() == IdRes.itemMenuHelp) {
			startActivity(ActivityIntents.getIntentFor(this, ActivityIntents.HELP));
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	protected void onResume() {
		if (AppUtils.hasLicense() == false) {
			((LinearLayout) findViewById(IdRes.linearLayoutLicense))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(IdRes.linearLayoutLicense))
					.setVisibility(View.VISIBLE);
		}

		// pForceLayout is stored as a string with a default of "0", which skips the dialog. It
		// appears only for a non-zero value while pDialogOverrideSeen is still false. A stored
		// value that is not an integer makes parseInt throw.
		if (Integer.parseInt(AppUtils.getPrefs(context).getString("pForceLayout",
				"0")) != 0) {
			if (!AppUtils.getPrefs(context).getBoolean("pDialogOverrideSeen",
					false)) {
				DialogFragmentNotificationLayoutOverride.newInstance()
						.show(this.getSupportFragmentManager(),
								"dialogOverride");
			}
		}

		super.onResume();
	}

}
