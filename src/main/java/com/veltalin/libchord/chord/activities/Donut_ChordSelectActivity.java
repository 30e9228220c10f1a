/*
 * Hosts the chord-selection screen: a pager of simple, full and (when allowed) reverse chord
 * pages, a banner strip of page labels, and a details fragment and a mini-chord fragment taken
 * from the layout. Child fragments register themselves and call back through the implemented
 * listener interfaces. The activity routes each update to the details, mini-chord or other-mode
 * fragment depending on which page is current. `currentPosition` drives that routing. It is saved
 * in the instance state and protected by `suppressPositionChange` while the pager settles after a
 * restore.
 */
package com.veltalin.libchord.chord.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.adapters.AdapterFragmentPagerChordSelect;
import com.veltalin.libchord.chord.fragments.ChordFragmentRegistry;
import com.veltalin.libchord.chord.fragments.ChordScaleOption;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.chord.fragments.ChordModeListener;
import com.veltalin.libchord.chord.fragments.BannerPositionListener;
import com.veltalin.libchord.chord.fragments.ReverseChordListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectDetails;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectMiniChord;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;

import java.util.ArrayList;

public class Donut_ChordSelectActivity extends FragmentActivity implements
		ChordDataListener, ReverseChordListener, ChordSelectionListener,
		ChordModeListener, ChordFragmentRegistry, BannerPositionListener,
		OffsetListener, PositionListener {
	Context context;
	FragmentManager fragmentManager;
	FragmentChordSelectDetails chordDetails;
	FragmentChordSelectMiniChord miniChord;
	AdapterFragmentPagerChordSelect pagerAdapter;
	BannerViewPager bannerViewPager;
	FragmentViewPager viewPager;
	FragmentChordSelect simpleFragment;
	FragmentChordSelect fullFragment;
	FragmentChordSelectReverse reverseFragment;
	/**
	 * Index of the current page as recorded by `setPosition`: 0 simple, 1 full, 2 reverse, the
	 * same order the adapter uses; -1 until a page is recorded, in which case reset and routing do
	 * nothing.
	 */
	int currentPosition = -1;
	/**
	 * True only after a restore, so that one differing page report from the pager does not
	 * overwrite the restored index.
	 */
	boolean suppressPositionChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved index is read before the pager is built, because `setCurrentItem(1)` below
		// will report page 1 even when the user was on another page.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			suppressPositionChange = true;
		}
		
		context = this;
		// The theme is applied before `super.onCreate` and `setContentView`, so the views inflated
		// from the layout use it.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layout_activity_chord_select);
		
		Analytics.getInstance(this).trackPage("Home/Chord");

		fragmentManager = getSupportFragmentManager();

		// `findFragmentById` gives null when the layout has no such fragment, which is why every
		// later use of `chordDetails` and `miniChord` is null-checked.
		chordDetails = (FragmentChordSelectDetails) fragmentManager
				.findFragmentById(IdRes.fragmentChordSelectDetails);
		miniChord = (FragmentChordSelectMiniChord) fragmentManager
				.findFragmentById(IdRes.fragmentChordSelectMiniChord);
		viewPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerChordSelect);
		pagerAdapter = new AdapterFragmentPagerChordSelect(fragmentManager);
		bannerViewPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerChordSelect);

		// The labels must line up with the adapter's pages, so the reverse label uses the same
		// condition as `getCount`: three entries when reverse is available and not blocked,
		// otherwise two.
		ArrayList<String> chordSelectLabel = new ArrayList<String>();
		chordSelectLabel.add(getString(StringIds.module_name_Simple));
		chordSelectLabel.add(getString(StringIds.module_name_Normal));
		if (AppUtils.isReverseAvailable() && !AppUtils.isReverseBlocked()) {
			chordSelectLabel.add(getString(StringIds.module_name_Reverse));
		}
		bannerViewPager.setEntries(chordSelectLabel);

		viewPager.setAdapter(pagerAdapter);
		// The screen opens on the full-mode page, and the banner is set to the pager's item so
		// both start on the same index.
		viewPager.setCurrentItem(1);
		bannerViewPager.setPosition(viewPager.getCurrentItem());

		TypedValue typedvalueattr = new TypedValue();
		ActionBarCompat mActionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		mActionBar.setTitle(StringIds.Chords);
		mActionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// Resolves the theme's refresh attribute to a resource id, so the refresh action's icon
		// follows the applied theme.
		getTheme().resolveAttribute(AttrIds.refresh, typedvalueattr, true);
		mActionBar.addAction(new ActionBarRefreshListener(this, typedvalueattr.resourceId));

		boolean lite = BuildFlags.LITE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuIds.menu_chord, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			result = true;
		} else if (item.getItemId() == IdRes.itemMenuResetChord) {
			// Reset depends on the current page. On page 2 a default tonic chord is written to the
			// reverse diagram and to the details. On page 0 or 1, that page's fragment gets `A01`
			// on C. With -1, nothing changes, but the item still counts as handled.
			if (currentPosition == 2) {
				TonicChord startChordTest = new TonicChord(
						ChordDefaults.defaultValue(), null, null);
				if (reverseFragment != null) {
					reverseFragment.resetDiagram(startChordTest);
				}
				if (chordDetails != null) {
					chordDetails.setChordSelection(startChordTest);
				}
			}
			if (currentPosition == 0 && simpleFragment != null) {
				simpleFragment.setChord(new TonicChord(
						ChordDefaults.A01.value(), NoteName.C, null));
			}
			if (currentPosition == 1 && fullFragment != null) {
				fullFragment.setChord(new TonicChord(
						ChordDefaults.A01.value(), NoteName.C, null));
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same key `onCreate` reads back on restore.
		outState.putInt("currentPosition", currentPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void updateTonicChord(TonicChord tc, ChordSelectMode sm) {
		// Only the fragment whose mode matches the current page is listened to. For example, on
		// page 0 a SIMPLE update reaches the details and is copied into the full fragment, while a
		// FULL update is dropped, so the copy made with `false` does not bounce back.
		if ((currentPosition == 1 && sm == ChordSelectMode.FULL)
				|| (currentPosition == 0 && sm == ChordSelectMode.SIMPLE)) {

			if (chordDetails != null) {
				chordDetails.setChordSelection(tc);
			}

			if (simpleFragment != null && sm == ChordSelectMode.FULL) {
				simpleFragment.setChord(tc, false);
			}

			if (fullFragment != null && sm == ChordSelectMode.SIMPLE) {
				fullFragment.setChord(tc, false);
			}
		}
	}

	@Override
	public void onTonicDeselected(TonicChord tc) {
	}

	@Override
	public void onChordDeselected(Chord chord) {
	}

	@Override
	public void setOffset(float offset) {
		// Scroll offsets are passed straight to the banner, in fractions or in pixels, so the
		// label strip tracks the pager.
		bannerViewPager.setOffset(offset);
	}

	@Override
	public void setOffsetInPix(float offset) {
		bannerViewPager.setOffsetInPix(offset);
	}

	@Override
	public void setReverseFragment(FragmentChordSelectReverse f) {
		reverseFragment = f;
	}

	@Override
	public void setPosition(int position) {
		bannerViewPager.setPosition(position);

		// After a restore, the first page change is ignored so the saved position is kept
		if (currentPosition != position) {
			if (suppressPositionChange == false) {
				currentPosition = position;
			} else {
				suppressPositionChange = !suppressPositionChange;
			}
		} else {
			// The pager already reports the restored page, so later changes are applied.
			suppressPositionChange = false;
		}
	}

	@Override
	public void selectPage(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public void updateReverseChords(ArrayList chordList) {
		// Reverse results reach the details only while the reverse page is current; otherwise they
		// are dropped silently.
		if (currentPosition == 2) {
			if(chordDetails != null){
				chordDetails.setChordList(chordList);
			}
			else{
				AppUtils.log("Message from reverse null");
			}
		}
	}

	@Override
	public void updateMiniChordList(ArrayList chordList,int x, int y){
		// Mini-chord updates are forwarded whatever the current page, with `x` and `y` passed
		// through unchanged.
		if(miniChord != null){
			miniChord.setChordList(chordList, x, y);
		}
	}
	
	@Override
	public void updateMiniChord(Chord c) {
		if(miniChord != null){
			miniChord.setChord(c);
		}
	}

	@Override
	public void registerChordFragment(ChordSelectMode mode,
			FragmentChordSelect f) {
		// Each mode keeps only its latest registered fragment, and a mode other than FULL or
		// SIMPLE changes neither field.
		switch (mode) {
		case FULL:
			fullFragment = f;
			break;
		case SIMPLE:
			simpleFragment = f;
			break;
		}
	}
	
	@Override
	public void updateChordFragments(NoteName bass, int vN, ChordSelectMode mode) {
		// The note change is applied only to the fragment of the named mode, not mirrored into the
		// other one.
		if(simpleFragment != null && mode == ChordSelectMode.SIMPLE){
			simpleFragment.setNoteAt(bass, vN);
		}
		if(fullFragment != null && mode == ChordSelectMode.FULL){
			fullFragment.setNoteAt(bass, vN);
		}
	}

	@Override
	public void configureDisplay(FragmentChordDisplay display) {
		// Every chord display configured through this activity is set to show no chord scale.
		display.setChordScaleMode(ChordScaleOption.WITHOUTCHORDSCALE);
	}

	@Override
	public void openChordDisplay(TonicChord tc) {
		// The chosen tonic chord travels to the display screen as the `tonicChord` extra.
		Intent intent = ActivityIntents.createIntent(this, ActivityIntents.CHORD_DISPLAY);
		intent.putExtra("tonicChord", tc);
		startActivity(intent);
	}
}
