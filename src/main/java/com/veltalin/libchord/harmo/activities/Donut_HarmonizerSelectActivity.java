/*
 * An activity where chords are picked on a three-page pager (simple, normal and reverse
 * selection), collected in a bucket fragment and matched against scales. A chosen scale opens the
 * harmonizer display with its rank. currentPosition holds the visible page and decides which
 * fragment's callbacks count, which default the reset menu item applies and whether reverse chords
 * reach the bucket. Fragments register themselves through the attach callbacks or are looked up in
 * onCreate. The page index is saved across recreation, and a one-shot flag stops the pager's first
 * report from overwriting it.
 */
package com.veltalin.libchord.harmo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.chord.adapters.AdapterFragmentPagerChordSelect;
import com.veltalin.libchord.chord.fragments.BannerPositionListener;
import com.veltalin.libchord.chord.fragments.ChordModeListener;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;
import com.veltalin.libchord.chord.fragments.ReverseChordListener;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.harmo.fragments.FragmentChordsBucket;
import com.veltalin.libchord.harmo.fragments.FragmentHarmonizerScalesList;
import com.veltalin.libchord.harmo.fragments.HarmonizerScalesListener;
import com.veltalin.libchord.harmo.fragments.HarmonizerSelectListener;
import com.veltalin.libchord.harmo.fragments.ScalesListListener;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;

import java.util.ArrayList;

public class Donut_HarmonizerSelectActivity extends FragmentActivity implements
		ReverseChordListener, ChordModeListener, BannerPositionListener,
		OffsetListener, PositionListener, HarmonizerSelectListener,
		HarmonizerScalesListener, ScalesListListener {

	@Override
	public void openHarmoDisplay(Scale scale, int rank) {

		// "rang" carries the rank. exactScale is sent as false, which the display activity inverts
		// to true. "position" is always 0.
		Intent displayIntent = ActivityIntents.create(this, ActivityIntents.HARMO_DISPLAY);
		displayIntent.putExtra("position", 0);
		displayIntent.putExtra("rang", rank);
		displayIntent.putExtra("exactScale", false);
		displayIntent.putExtra("tonicScale", scale);
		startActivity(displayIntent);

	}

	@Override
	public void onReverseSelectAttached(FragmentChordSelectReverse fragment) {
		reverseChordSelectFragment = fragment;

	}

	@Override
	public void onChordSelectAttached(ChordSelectMode mode,FragmentChordSelect fragment) {
		// The mode decides which field holds the fragment. Any other mode is ignored.
		switch (mode) {
		case SIMPLE:
			simpleChordSelectFragment = fragment;
			break;
		case FULL:
			normalChordSelectFragment = fragment;
			break;
		}

	}

	@Override
	public void onReverseChords(ArrayList<Integer> chords) {

		// Reverse results reach the bucket only while page 2, the reverse page, is showing.
		if (currentPosition == 2) {
			if (chordsBucketFragment != null) {
				chordsBucketFragment.setChords(chords);
			} else {
				AppUtils.log("Message from reverse null");
			}
		}

	}

	@Override
	public void onTonicChanged(TonicChord tonicChord) {
	}

	@Override
	public void onChordsAdded(ArrayList<TonicChord> tonicChords) {
		if (chordsBucketFragment != null) {
			chordsBucketFragment.setBucketChords(tonicChords);
		}
	}

	@Override
	public void onScalesChanged(ArrayList<Scale> scales) {
		// Without the scales list fragment, the bucket's buttons are re-enabled instead.
		if (scalesListFragment != null) {
			scalesListFragment.setScales(scales);
		} else {
			onChordsCleared();
		}

	}

	@Override
	public void onChordsCleared() {
		if (this.chordsBucketFragment != null) {
			this.chordsBucketFragment.enableButtons();
		}
	}

	FragmentManager fragmentManager;

	FragmentChordsBucket chordsBucketFragment;
	FragmentHarmonizerScalesList scalesListFragment;
	FragmentViewPager chordSelectPager;
	AdapterFragmentPagerChordSelect chordSelectAdapter;
	FragmentChordSelectReverse reverseChordSelectFragment;
	FragmentChordSelect  simpleChordSelectFragment;
	FragmentChordSelect  normalChordSelectFragment;
	BannerViewPager chordSelectBanner;

	Context context;

	/**
	 * -1 until the pager reports a page. 0 is simple, 1 is normal and 2 is reverse, matching the
	 * title order below.
	 */
	int currentPosition = -1;

	/**
	 * Set on restore so that the first page report after it is skipped if it differs, and the
	 * saved page is kept.
	 */
	boolean positionRestored = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// finish() does not end onCreate, so the rest of this method still runs and the activity
		// is set up before it closes.
		if (AppUtils.isValid() == false) {
			this.finish();
		}

		if (AppUtils.isValid()==true && AppUtils.isTablet() == true) {
			this.finish();
		}

		// Restored before super.onCreate so that setPosition can protect the saved page from the
		// pager's first report.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			positionRestored = true;

		}

		context = this;
		
		// Applied before super.onCreate and setContentView, so inflation uses this theme.
		AppUtils.applyTheme(this);
		
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.layout_activity_harmonizer);
		Analytics.getInstance(this).track("Home/Harmonizer");

		fragmentManager = getSupportFragmentManager();

		chordsBucketFragment = (FragmentChordsBucket) fragmentManager
				.findFragmentById(IdRes.fragmentChordsBucket);
		scalesListFragment = (FragmentHarmonizerScalesList) fragmentManager
				.findFragmentById(IdRes.fragmentHarmonizerScalesList);
		chordSelectPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerChordSelect);
		chordSelectAdapter = new AdapterFragmentPagerChordSelect(
				fragmentManager);
		chordSelectBanner = (BannerViewPager) findViewById(IdRes.bannerViewPagerChordSelect);
		// This title order has to match the page indices that currentPosition is checked against:
		// Simple 0, Normal 1, Reverse 2.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(StringIds.module_name_Simple));
		titles.add(getString(StringIds.module_name_Normal));
		titles.add(getString(StringIds.module_name_Reverse));
		chordSelectBanner.setEntries(titles);

		chordSelectPager.setAdapter(chordSelectAdapter);
		// Opens on the normal page and moves the banner to the same index.
		chordSelectPager.setCurrentItem(1);
		chordSelectBanner.setPosition(chordSelectPager.getCurrentItem());
		TypedValue typedValue = new TypedValue();
		
		ActionBarCompat actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		actionBar.setTitle(StringIds.Reverse_harmonization);
		actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeClass()));
		
		actionBar.setDisplayHomeAsUpEnabled(true);

		getTheme().resolveAttribute(AttrIds.refresh, typedValue, true);
		actionBar.addAction(new RefreshAction(this, typedValue.resourceId));
		
		if(BuildFlags.enabled==true){
		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_harmo, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		} else if (item.getItemId() == IdRes.itemMenuResetChord) {
			// Reset depends on the page. The reverse page resets its diagram and the bucket to the
			// default chord, and the simple and normal pages are set to ChordDefaults.A01 on C.
			if (currentPosition == 2) {

				TonicChord defChord = new TonicChord(
						ChordDefaults.getDefaultChord(), null,
						null);
				
				if (reverseChordSelectFragment != null) {
					reverseChordSelectFragment.resetDiagram(defChord);
				}
				if (chordsBucketFragment != null) {
					chordsBucketFragment.setTonicChord(defChord);
				}

			}

			if (currentPosition == 0) {
				if (simpleChordSelectFragment != null) {
					simpleChordSelectFragment.setChord(new TonicChord(ChordDefaults.A01
							.getChord(),
							NoteName.C, null));
				}
			}
			if (currentPosition == 1) {

				if (normalChordSelectFragment != null) {
					normalChordSelectFragment.setChord(new TonicChord(
							ChordDefaults.A01.getChord(),NoteName.C,null));
				}
			}

		}else {
			
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Read back in onCreate, where it also sets positionRestored.
		savedInstanceState.putInt("currentPosition", currentPosition);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void setOffset(float offset) {
		chordSelectBanner.setOffset(offset);

	}

	@Override
	public void setOffsetInPix(float offset) {
		chordSelectBanner.setOffsetInPix(offset);

	}

	@Override
	public void setPosition(int position) {
		// The banner always follows the pager, even when currentPosition is kept.
		chordSelectBanner.setPosition(position);

		// Example: restored to 2, then setCurrentItem(1) reports 1. The flag is set, so it is
		// cleared and 2 is kept. The next differing report is accepted.
		if (currentPosition != position) {

			if (positionRestored == false) {
				currentPosition = position;

			} else {
				positionRestored = !positionRestored;
			}

		} else {
			// A report that matches the stored page also clears the flag.
			positionRestored = false;
		}

	}

	@Override
	public void selectPage(int pageIndex) {
		this.chordSelectPager.setCurrentItem(pageIndex);

	}

	@Override
	public void onNoteSelected(NoteName noteName, int position,
			ChordSelectMode mode) {
		
		// Each note goes only to the fragment whose mode matches, so the simple and full pages do
		// not receive each other's notes.
		if(simpleChordSelectFragment!=null&&mode==ChordSelectMode.SIMPLE){
			simpleChordSelectFragment.setNoteAt(noteName, position);
		}
		if(normalChordSelectFragment!=null&&mode==ChordSelectMode.FULL){
			normalChordSelectFragment.setNoteAt(noteName, position);
		}
		
	}

	

	@Override
	public void onChordSelected(TonicChord tonicChord,ChordSelectMode mode) {
		// Only the fragment on the visible page is accepted. Its chord goes to the bucket and is
		// then copied into the other select fragment with false. Nothing happens when the bucket
		// is missing.
		if ((currentPosition == 1&&mode==ChordSelectMode.FULL)||(currentPosition == 0&&mode==ChordSelectMode.SIMPLE)) {
			if(chordsBucketFragment!=null){
				chordsBucketFragment.setTonicChord(tonicChord);
				if(simpleChordSelectFragment!=null&&mode==ChordSelectMode.FULL){
					simpleChordSelectFragment.applyChord(tonicChord,false);
				}
				if(normalChordSelectFragment!=null&&mode==ChordSelectMode.SIMPLE){
					normalChordSelectFragment.applyChord(tonicChord,false);
				}
			}
		
		}

	}

}
