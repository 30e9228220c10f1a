/*
 * Shows a capo-setting screen for one tuning. onCreate reads the Tuning passed under "t", inflates
 * the layout, finds the capo fragment and the compat action bar, and adds a save action to the
 * bar. getTuning exposes that tuning through TuningProvider. The save menu item returns the
 * fragment's capo values under "c" with result code 101 and closes the screen. The home item
 * closes it without setting a result.
 */
package com.veltalin.libchord.tuning.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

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

public class Donut_TuningCapoSetActivity extends FragmentActivity implements
		TuningProvider {

	/**
	 * The tuning whose capo is being set. It is null until onCreate copies it from the launching
	 * intent.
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
		// The launching intent must carry extras with a Tuning under "t". If it has no extras,
		// getExtras returns null and this line throws.
		tuning = (Tuning) getIntent().getExtras().getSerializable("t");
		AppUtils.applyTheme(this);
		Analytics.getInstance(this).trackScreen("Home/Tunings/Edit/Capo");
		setContentView(LayoutRes.layout_activity_tuning_capo_set);

		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar1);

		fragmentManager = getSupportFragmentManager();
		// The fragment comes from the layout, so this lookup only works after setContentView.
		capoSetFragment = (FragmentTuningCapoSet) fragmentManager
				.findFragmentById(IdRes.fragmentTuningCapoSet);

		// outValue is shared by both attribute lookups. The chord_logo result is overwritten by
		// the valid lookup before any field is read, so only the second resourceId, the save icon,
		// is used.
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = getTheme();
		theme.resolveAttribute(AttrIds.chord_logo, outValue, true);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Edit_capo);
		theme.resolveAttribute(AttrIds.valid, outValue, true);
		actionBar.addAction(new SaveCapoAction(this,
				outValue.resourceId));

		if (BuildFlags.isLegacy) {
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
		// Leaving through home sets no result, so the caller gets a canceled result with a null
		// intent.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == IdRes.itemMenuSaveCapo) {
			Intent resultIntent = new Intent();
			// The edit screen reads this as an int array under "c" when request code 100 returns.
			resultIntent.putExtra("c", capoSetFragment.getCapoValues());
			// The edit screen checks only that an intent came back, not this code.
			setResult(101, resultIntent);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
