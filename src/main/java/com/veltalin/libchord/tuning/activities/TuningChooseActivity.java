/*
 * Lists tunings, shows the selected one and opens the tuning editor. onCreate loads the selected
 * tuning from storage and finds the choose and selected fragments. It then builds the compat
 * action bar, with an add-tuning action only when unlocked, and in a legacy build replaces that
 * bar with the platform action bar. setTuning keeps the field and the selected fragment matched.
 * The edit menu item starts the editor with request 99. onActivityResult updates the choose
 * fragment from the returned tuning according to result 102 or 103.
 */
package com.veltalin.libchord.tuning.activities;

import android.app.ActionBar;
import android.content.Context;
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

import com.veltalin.libchord.ActivityIntents;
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
import com.veltalin.libchord.model.TuningOrigin;
import com.veltalin.libchord.tuning.fragments.FragmentTuningChoose;
import com.veltalin.libchord.tuning.fragments.FragmentTuningSelected;
import com.veltalin.libchord.tuning.fragments.TuningChooseListener;
import com.veltalin.libchord.tuning.fragments.TuningSelectionListener;

public class TuningChooseActivity extends FragmentActivity implements
		TuningChooseListener, TuningSelectionListener {

	FragmentManager fragmentManager;
	FragmentTuningChoose chooseFragment;
	FragmentTuningSelected selectedFragment;
	ActionBarCompat actionBar;
	/**
	 * The selected tuning. It comes from storage in onCreate, is replaced by setTuning, and is
	 * sent to the editor under "t".
	 */
	Tuning tuning;
	Context context;
	boolean initialized = false;

	@Override
	public Tuning getTuning() {
		return tuning;
	}

	/**
	 * The selection is stored first. The selected fragment is updated only if onCreate has already
	 * found it.
	 */
	@Override
	public void setTuning(Tuning tuning) {
		this.tuning = tuning;
		if (selectedFragment != null)
			selectedFragment.setTuning(tuning);
	}

	/**
	 * Request 99 comes back from the editor. Result 102 is its save action with a rebuilt tuning
	 * under "t", and 103 returns its tuning unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case 99:
			switch (resultCode) {
			case 102:
				// tmp is the edited copy; tuning is still the one that was handed to the editor.
				Tuning tmp = (Tuning) intent.getSerializableExtra("t");

				// With no selected tuning, a 102 result changes nothing locally.
				if ((tuning != null)) {
					// When both sides are factory tunings, the copy is added and the factory entry
					// is left as it was.
					if (tuning.getOrigin() == TuningOrigin.FACTORY
							&& tmp.getOrigin() == TuningOrigin.FACTORY) {
						if (chooseFragment != null) {
							chooseFragment.addTuning(tmp);
						}
					} else if (tuning.getName().equals(tmp.getName())) {
						if (chooseFragment != null) {
							chooseFragment.replaceTuning(tmp, tuning);
						}
					} else {
						if (chooseFragment != null) {
							chooseFragment.addTuning(tmp);
						}
					}
				}
				// Every branch passes the result on to the superclass after any local handling.
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			case 103:
				// Result 103 sends the returned tuning to saveTuning, whatever the selection is.
				if (chooseFragment != null) {
					chooseFragment.saveTuning((Tuning) intent
							.getSerializableExtra("t"));
				}
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyTheme(this);
		context = this;
		Analytics.getInstance(this).trackScreen("Home/Tunings");
		// This can be null. The edit item and the 102 branch both check for a null tuning.
		tuning = AppUtils.getStorage(getApplicationContext())
				.getSelectedTuning();

		setContentView(LayoutRes.layout_activity_tuning_choose);

		fragmentManager = getSupportFragmentManager();
		chooseFragment = (FragmentTuningChoose) fragmentManager
				.findFragmentById(IdRes.fragmentTuningChoose);
		selectedFragment = (FragmentTuningSelected) fragmentManager
				.findFragmentById(IdRes.fragmentTuningSelected);

		// The chord_logo result is overwritten by the plus lookup before it is read. The final
		// resourceId is the add action's icon.
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = getTheme();
		theme.resolveAttribute(AttrIds.chord_logo, outValue, true);
		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Tunings);
		theme.resolveAttribute(AttrIds.plus, outValue, true);
		// The add action exists only when unlocked.
		if (AppUtils.isUnlocked())
			actionBar.addAction(new AddTuningAction3(this,
					outValue.resourceId));

		// Use the platform action bar instead of the compat one
		if (BuildFlags.isLegacy) {
			// The compat bar is hidden and the platform bar takes the same title and up arrow. Up
			// then comes in as android.R.id.home and finishes the screen.
			actionBar.setVisibility(View.GONE);
			ActionBar legacyActionBar = getActionBar();
			legacyActionBar.setTitle(StringIds.Tunings);
			legacyActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_tuning, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == IdRes.itemMenuEditTuning) {
			// The intent carries the tuning under "t" and its origin, or null if there is none, in
			// a second extra.
			Intent i = ActivityIntents.create(context,
					ActivityIntents.TUNING_EDIT);
			i.putExtra("t", tuning);
			i.putExtra("isFactorry", tuning != null ? tuning.getOrigin() : null);
			// When locked, the user sees a toast and the editor is not opened. When unlocked with
			// no tuning, nothing happens. Otherwise the editor's answer returns to
			// onActivityResult as request 99.
			if (!AppUtils.isUnlocked()) {
				AppUtils.showToast(this, StringIds.Tuning_edit_forbiden);
			} else if (tuning != null) {
				startActivityForResult(i, 99);
			}
		}

		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
