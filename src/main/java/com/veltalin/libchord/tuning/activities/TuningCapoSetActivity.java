/*
 * Shows a capo-setting screen for one tuning. onCreate reads the Tuning passed under "t", finds
 * the capo fragment and the compat action bar, and adds a save action to that bar. In a legacy
 * build it hides the compat bar and sets up the platform action bar instead. getTuning exposes the
 * tuning through TuningProvider. The save menu item returns the capo values under "c" with result
 * 101 and finishes. Home finishes without a result.
 */
package com.veltalin.libchord.tuning.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.tuning.fragments.FragmentTuningCapoSet;
import com.veltalin.libchord.tuning.fragments.TuningProvider;

public class TuningCapoSetActivity extends FragmentActivity implements
		TuningProvider {

	/**
	 * The tuning whose capo is being set, copied from the intent in onCreate.
	 */
	Tuning tuning;
	FragmentManager fragmentManager;
	FragmentTuningCapoSet capoSetFragment;
	ActionBarCompat actionBar;

	@Override
	public Tuning getTuning() {
		return tuning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.isUnlocked()) {
			finish();
		}
		// The launching intent must have extras holding a Tuning under "t". Otherwise getExtras
		// returns null and this throws.
		tuning = (Tuning) getIntent().getExtras().getSerializable("t");
		AppUtils.applyTheme(this);
		Analytics.getInstance(this).trackScreen("Home/Tunings/Edit/Capo");
		setContentView(LayoutRes.layout_activity_tuning_capo_set);

		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar1);

		fragmentManager = getSupportFragmentManager();
		// The fragment is part of the inflated layout, so it can only be found after
		// setContentView.
		capoSetFragment = (FragmentTuningCapoSet) fragmentManager
				.findFragmentById(IdRes.fragmentTuningCapoSet);

		// The second lookup, valid, overwrites the first. Its resourceId is the icon given to the
		// save action.
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = getTheme();
		theme.resolveAttribute(AttrIds.chord_logo, outValue, true);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Edit_capo);
		theme.resolveAttribute(AttrIds.valid, outValue, true);
		actionBar.addAction(new SaveCapoAction2(this,
				outValue.resourceId));

		// Use the platform action bar instead of the compat one
		if (BuildFlags.isLegacy) {
			// The compat bar is hidden and the platform bar gets the same title and up arrow. Its
			// up press arrives as android.R.id.home, which onOptionsItemSelected handles by
			// finishing.
			actionBar.setVisibility(View.GONE);
			ActionBar legacyActionBar = getActionBar();
			legacyActionBar.setTitle(StringIds.Edit_capo);
			legacyActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_capo_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home sets no result, so the edit screen gets a null intent and leaves its capo
		// unchanged.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == IdRes.itemMenuSaveCapo) {
			Intent resultIntent = new Intent();
			// The editor reads these values as an int array under "c" for request code 100. It
			// does not check result code 101.
			resultIntent.putExtra("c", capoSetFragment.getCapoValues());
			setResult(101, resultIntent);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
