/*
 * An activity that shows the chords produced by harmonizing a scale. onCreate picks a scale list,
 * taking saved preferences first and otherwise the scale passed in the intent. It also reads the
 * rank and exactScale extras, finds three layout fragments and seeds the mini-scale and control
 * fragments with that list and rank. After that, fragment callbacks drive the screen. A scale
 * selection recomputes chords through HarmonyCalculator and pushes them to the chords fragment and
 * the mini-scale fingering, while other callbacks open the chord or scale display activities.
 */
package com.veltalin.libchord.harmo.activities;

import android.content.Intent;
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
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.harmo.HarmonyCalculator;
import com.veltalin.libchord.harmo.fragments.FragmentHarmonisedChords;
import com.veltalin.libchord.harmo.fragments.FragmentHarmoniserControl;
import com.veltalin.libchord.harmo.fragments.HarmonisedChordsLayout;
import com.veltalin.libchord.harmo.fragments.HarmonisedChordsListener;
import com.veltalin.libchord.harmo.fragments.HarmonizerControlListener;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectMiniScale;
import com.veltalin.libchord.scale.fragments.MiniScaleHost;
import com.veltalin.libchord.scale.fragments.MiniScaleLayout;

import java.util.ArrayList;

public class Donut_HarmonizerDisplayActivity extends FragmentActivity implements
		ChordDataListener, HarmonisedChordsListener,
		HarmonizerControlListener,MiniScaleHost {

	
	ArrayList<Scale> scales;
	ArrayList<ArrayList<Integer>> harmonisedChords;

	boolean scaleChanged = false;
	boolean chordsChanged = false;
	boolean exactScaleChanged = false;

	/**
	 * Index into scales. onCreate resets it to 0 when the "rang" extra is past the end.
	 */
	int rank = 0;
	/**
	 * Stored inverted from the "exactScale" extra. The select activity sends false, which makes
	 * this true.
	 */
	boolean exactScale = true;

	@Override
	public void openChordDisplay(TonicChord tonicChord) {
		Intent displayIntent = ActivityIntents.create(this,ActivityIntents.CHORD_DISPLAY);
		// The chord travels under the key "tonicChord" for the chord display activity to read.
		displayIntent.putExtra("tonicChord", tonicChord);
		startActivity(displayIntent);
	}

	@Override
	public void onChordSelected(Chord tonicChord) {
	}

	@Override
	public void openScaleDisplay(Scale tonicScale) {
		// A null scale is ignored rather than starting an activity with no scale.
		if (tonicScale != null) {
			Intent displayIntent = ActivityIntents.create(this,ActivityIntents.SCALE_DISPLAY);
			displayIntent.putExtra("tonicScale", tonicScale);
			startActivity(displayIntent);
		}
	}

	@Override
	public void onScaleSelected(Scale scale, int measure, int base) {
		// Replaces the whole chord list on every selection. The null checks cover callbacks that
		// arrive before onCreate has looked up the fragments.
		harmonisedChords = HarmonyCalculator.calculate(scale, measure, base);
		if (harmonisedChordsFragment != null) {
			harmonisedChordsFragment.loadChords(harmonisedChords);
		}
		if (this.scaleSelectFragment != null) {
			scaleSelectFragment.showFingering(scale);
		}

	}




	private FragmentManager fragmentManager;

	private FragmentScaleSelectMiniScale scaleSelectFragment;
	private FragmentHarmonisedChords harmonisedChordsFragment;
	private FragmentHarmoniserControl harmoniserControlFragment;

	@Override
	public void onHarmonisedChordsAttached(FragmentHarmonisedChords fragment) {
		// Forces the phone layout on the chords fragment as soon as it attaches.
		fragment.setDeviceType(HarmonisedChordsLayout.PHONE);
	}

	@Override
	public void onMiniScaleAttached(FragmentScaleSelectMiniScale fragmentMiniScale) {
		fragmentMiniScale.setOrientation(MiniScaleLayout.PORTRAIT);

	}

	@Override
	public void onChordsComputed(ArrayList<ArrayList<Integer>> notes, int base,
			int nbCh) {
		// Forwards computed chords only when the chords fragment has been found. Otherwise they
		// are dropped.
		if (harmonisedChordsFragment != null) {
			harmonisedChordsFragment.onChordsComputed(notes,
					base, nbCh);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate but before setContentView, so the layout is inflated with the
		// applied theme.
		AppUtils.applyTheme(this);
		
		Analytics.getInstance(this).track("Home/Harmo/Display");

		// Saved scales win. The intent's "tonicScale" is used only when nothing is saved, and then
		// it becomes the only entry.
		scales = AppUtils.getPrefs(this).getSavedScales();
		if (scales == null) {
			scales = new ArrayList<Scale>();
			if(getIntent().getExtras() != null){
				scales.add((Scale) getIntent().getExtras().getSerializable(
						"tonicScale"));
			}
		
		}

		if(getIntent().getExtras() != null){
			this.rank = getIntent().getExtras().getInt("rang", 0);
			this.exactScale = !getIntent().getExtras().getBoolean("exactScale",
				false);
		}
		// For example, "rang" 3 with two saved scales becomes 0. An empty list also ends with rank
		// 0.
		if (rank >= scales.size()) {
			rank = 0;
		}
		harmonisedChords = new ArrayList<ArrayList<Integer>>();

		setContentView(LayoutRes.layout_activity_harmonised_chords_display);

		
	
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(AttrIds.chord_logo, typedValue, true);
		ActionBarCompat actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		actionBar.setTitle(StringIds.Scale_harmonization);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeClass()));
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		

		getTheme().resolveAttribute(AttrIds.share, typedValue, true);
			
		if(BuildFlags.enabled==true){
		}
		
		
		
		
		scaleChanged = false;
		chordsChanged = false;
		exactScaleChanged = false;

		// The fragments are declared in the layout, so they can only be found after
		// setContentView. The calls at the end assume both the mini-scale and control fragments
		// exist.
		fragmentManager = getSupportFragmentManager();

		scaleSelectFragment = (FragmentScaleSelectMiniScale) fragmentManager
				.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
		harmonisedChordsFragment = (FragmentHarmonisedChords) fragmentManager
				.findFragmentById(IdRes.fragmentHarmonisedChords);
		harmoniserControlFragment = (FragmentHarmoniserControl) fragmentManager
				.findFragmentById(IdRes.fragmentHarmoniserControl);
		
	
		// Both fragments get the same list and rank so that they start on the same scale.
		scaleSelectFragment.showFingeringAt(scales, rank);
		harmoniserControlFragment.updateScaleList(scales, rank, exactScale);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		// Home closes this activity. Every other item goes to the superclass, and its result is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			
		}else{
			
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	
	
	
	
}
