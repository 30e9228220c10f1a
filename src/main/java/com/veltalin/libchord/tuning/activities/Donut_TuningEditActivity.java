/*
 * Edits one tuning through two fragments, a cartouche that supplies name and instrument and a
 * gallery that is kept in step with instrument and capo changes. onCreate reads the tuning under
 * "t" and finds both fragments and the compat action bar. The listener callbacks setInstrument,
 * setName, sendTuningNotes and onCapoAction each update the tuning and push it back to the
 * fragments. onActionSelected ends the screen: position 1 returns a rebuilt tuning with 102, 3
 * returns the current one with 103, and 2 closes without a result. Capo editing runs as a
 * sub-activity under request 100. The notes and the tuning are kept across recreation through the
 * saved instance state.
 */
package com.veltalin.libchord.tuning.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.MenuItem;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.model.TuningOrigin;
import com.veltalin.libchord.tuning.fragments.CartoucheListener;
import com.veltalin.libchord.tuning.fragments.FragmentTuningEditCartouche;
import com.veltalin.libchord.tuning.fragments.FragmentTuningEditGallery;
import com.veltalin.libchord.tuning.fragments.GalleryListener;
import com.veltalin.libchord.tuning.fragments.TuningEditListener;

import java.util.ArrayList;

public class Donut_TuningEditActivity extends FragmentActivity implements
		TuningEditListener, GalleryListener, CartoucheListener {

	String title;
	Tuning tuning;
	boolean isFactory = true;
	FragmentManager fragmentManager;
	FragmentTuningEditCartouche cartouche;
	FragmentTuningEditGallery gallery;
	ActionBarCompat actionBar;
	/**
	 * The raw note list last received through sendTuningNotes. It is null until then, it feeds the
	 * save action, and it is saved under "array".
	 */
	ArrayList notes;

	@Override
	public Tuning getTuning() {
		return tuning;
	}

	@Override
	public void onActionSelected(int position) {
		switch (position) {
		case 1:
			// This rebuild reads the cartouche's current name and instrument together with the
			// stored notes at save time. The result goes back under "t" with 102, which the
			// chooser handles for request 99.
			tuning = new Tuning(tuning, notes, cartouche.getName(),
					cartouche.getInstrument());
			AppUtils.log("Saving Tuning " + tuning.getName() + " "
					+ tuning.getDescription());
			Intent resultIntent = new Intent();
			resultIntent.putExtra("t", tuning);
			setResult(102, resultIntent);
			finish();
			break;
		// Position 2 discards the edits. No result is set, so the caller sees a cancel.
		case 2:
			finish();
			break;
		// Position 3 returns the tuning as it stands, without rebuilding it from notes or
		// cartouche fields. The chooser passes it to saveTuning.
		case 3:
			resultIntent = new Intent();
			resultIntent.putExtra("t", tuning);
			setResult(103, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setInstrument(Instrument i) {
		// A new Tuning is made for the instrument. Only the gallery is told of the change here,
		// not the cartouche.
		tuning = new Tuning(tuning, i);
		gallery.setInstrument(i);
	}

	@Override
	public void setName(String i) {
		// Unlike the other callbacks, this changes the current tuning in place instead of building
		// a new one.
		tuning.setName(i);
	}

	@Override
	public void sendTuningNotes(ArrayList notes) {
		// The notes are kept so that the save action and the saved state can reuse them.
		this.notes = notes;
		tuning = new Tuning(tuning, notes);
		cartouche.setTuning(tuning);
	}

	@Override
	public void onCapoAction(int position) {
		switch (position) {
		// Position 4 opens the capo screen with the current tuning. Its values return through
		// onActivityResult under request 100.
		case 4:
			Intent i = ActivityIntents.create(this,
					ActivityIntents.TUNING_EDIT_CAPO);
			i.putExtra("t", tuning);
			startActivityForResult(i, 100);
			break;
		case 5:
			// Casting null to int[] selects the Tuning constructor that takes capo values, so the
			// capo is set to null. Both fragments are then refreshed.
			tuning = new Tuning(tuning, (int[]) null);
			cartouche.setTuning(tuning);
			gallery.setTuning(tuning);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case 100:
			// The result code is not checked. The capo screen sets an intent only on save, so home
			// or back returns a null intent and the tuning stays as it was.
			if (intent != null) {
				// The capo values arrive as an int array under "c". Both fragments get the rebuilt
				// tuning.
				tuning = new Tuning(tuning, intent.getExtras().getIntArray("c"));
				cartouche.setTuning(tuning);
				gallery.setTuning(tuning);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.isUnlocked() || AppUtils.isExpired())
			finish();
		tuning = (Tuning) getIntent().getExtras().getSerializable("t");
		isFactory = getIntent().getExtras().getSerializable("isFactory") == TuningOrigin.FACTORY;
		AppUtils.applyTheme(this);
		setContentView(LayoutRes.layout_activity_tuning_edit);

		fragmentManager = getSupportFragmentManager();
		cartouche = (FragmentTuningEditCartouche) fragmentManager
				.findFragmentById(IdRes.fragmentTuningEditCartouche);
		gallery = (FragmentTuningEditGallery) fragmentManager
				.findFragmentById(IdRes.fragmentTuningEditGallery);
		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);

		TypedValue outValue = new TypedValue();
		Resources.Theme theme = getTheme();
		theme.resolveAttribute(AttrIds.chord_logo, outValue, true);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Edit_tuning);

		if (BuildFlags.isLegacy) {
		}

		// A factory tuning's title is the my_ string followed by its name. Any other tuning uses
		// its name alone.
		if (tuning.getOrigin() == TuningOrigin.FACTORY) {
			title = this.getResources().getString(StringIds.my_)
					+ tuning.getName();
		} else {
			title = tuning.getName();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the saved tuning and notes replace the tuning that onCreate
		// read from the intent.
		notes = (ArrayList) savedInstanceState.getSerializable("array");
		tuning = (Tuning) savedInstanceState.getSerializable("tuning");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// The pair is stored under "array" and "tuning", the keys onRestoreInstanceState reads
		// back.
		savedInstanceState.putSerializable("array", notes);
		savedInstanceState.putSerializable("tuning", tuning);
		super.onSaveInstanceState(savedInstanceState);
	}
}
