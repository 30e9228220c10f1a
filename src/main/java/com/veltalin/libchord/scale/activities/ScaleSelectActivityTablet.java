/*
 * Runs the tablet scale-selection screen with the same pager, banner, details and mini-scale
 * wiring as the phone screen, routing page reports by currentPosition. It offers no swipe lock,
 * and when the native action bar uses tab navigation, tabs replace the banner and swiping. Before
 * opening the harmony screen it also stores the scale in the session. On the reverse page a
 * clicked scale goes straight to the details and mini scale, and loading indicators cover both
 * panes.
 */
package com.veltalin.libchord.scale.activities;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.config.DeviceUtils;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.ChordsChangeListener;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.HelpTabListener;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.scale.adapters.AdapterFragmentPagerScaleSelect;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectDetails;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectList;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectMiniScale;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectReverse;
import com.veltalin.libchord.scale.fragments.MiniScaleHost;
import com.veltalin.libchord.scale.fragments.MiniScaleLayout;
import com.veltalin.libchord.scale.fragments.ReverseFragmentHost;
import com.veltalin.libchord.scale.fragments.ScaleSelectCallback;
import com.veltalin.libchord.scale.fragments.ScaleSelectHost;

import java.util.ArrayList;

/**
 * ChordsChangeListener adds onTabSelected, through which tab choices move the pager.
 */
public class ScaleSelectActivityTablet extends FragmentActivity implements OffsetListener, PositionListener, ChordsChangeListener,
		ScaleSelectCallback, ScaleSelectHost, MiniScaleHost, ReverseFragmentHost
{
	FragmentViewPager viewPager;
	BannerViewPager bannerViewPager;
	private FragmentManager fragmentManager;
	FragmentScaleSelectDetails detailsFragment;
	FragmentScaleSelectMiniScale miniScaleFragment;
	FragmentScaleSelectList listFragment;
	FragmentScaleSelectReverse reverseFragment;
	AdapterFragmentPagerScaleSelect pagerAdapter;
	LinearLayout scaleSelectLayout;
	LinearLayout scaleDisplayLayout;
	ActionBarCompat actionBar;
	TypedValue typedValue;

	int startPosition = 0;
	/**
	 * currentPosition starts at 0 on each creation and changes only through setPosition; 1 means
	 * the reverse page is visible.
	 */
	int currentPosition = 0;
	int lastMessageFrom = 0;
	/**
	 * Position from setPendingPosition; onScalesLoaded accepts results only for it or for position
	 * 0.
	 */
	int pendingPosition = 0;
	/**
	 * Starts true and, with no lock action here, changes nowhere in this class.
	 */
	boolean sweepEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppUtils.applyTheme(this);
		Analytics.getInstance(this).trackView("Home/Scales");
		setContentView(LayoutRes.layout_activity_scale_select_tablet);

		fragmentManager = getSupportFragmentManager();
		detailsFragment = (FragmentScaleSelectDetails) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectDetails);
		miniScaleFragment = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
		viewPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerScaleSelect);
		bannerViewPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerScaleSelect);

		pagerAdapter = new AdapterFragmentPagerScaleSelect(fragmentManager);
		viewPager.setAdapter(pagerAdapter);

		ArrayList<String> entries = new ArrayList<String>();
		// Normal is always listed; Reverse only when available and not restricted.
		entries.add(getString(StringIds.module_name_Normal));
		if (AppUtils.isReverseAvailable() && !AppUtils.isReverseRestricted()) {
			entries.add(getString(StringIds.module_name_Reverse));
		}

		bannerViewPager.setEntries(entries);

		viewPager.setCurrentItem(startPosition);
		bannerViewPager.setPosition(startPosition);

		scaleSelectLayout = (LinearLayout) findViewById(IdRes.linearLayoutScaleSelect);
		scaleDisplayLayout = (LinearLayout) findViewById(IdRes.linearLayoutScaleDisplay);

		typedValue = new TypedValue();

		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		actionBar.setHomeAction(new HomeAction2(this,AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Scales);

		TypedValue tv = new TypedValue();
		// Only a refresh action is added; there is no lock action or lock menu branch.
		getTheme().resolveAttribute(AttrIds.refresh, tv,true);
		actionBar.addAction(new TabletRefreshAction(this, tv.resourceId));
		if (BuildFlags.useNativeActionBar) {
			actionBar.setVisibility(View.GONE);
			ActionBar actionBar2 = this.getActionBar();
			actionBar2.setTitle(StringIds.Scales);
			actionBar2.setDisplayHomeAsUpEnabled(true); 
		}

		// Tab mode needs the native action bar; tab 0 is Normal and tab 1 Reverse, matching pager
		// indexes.
		if (BuildFlags.useNativeActionBar && DeviceUtils.useTabNavigation(this)) {
			ActionBar actionBar = this.getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			Tab tab = actionBar.newTab().setText(StringIds.module_name_Normal)
					.setTabListener(new HelpTabListener(this, 0));
			actionBar.addTab(tab);

			// The Reverse tab is always built but added only under the same condition as the
			// Reverse banner entry.
			tab = actionBar.newTab().setText(StringIds.module_name_Reverse)
					.setTabListener(new HelpTabListener(this, 1));
			if (AppUtils.isReverseAvailable() && !AppUtils.isReverseRestricted()) {
				actionBar.addTab(tab);
			}

			// With tabs present the banner is hidden and swiping turned off, so page changes come
			// from tab selections.
			bannerViewPager.setVisibility(View.GONE);
			viewPager.setSweepingEnabled(false);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_scale, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == IdRes.itemMenuResetScale) {
			// Reset acts on the visible page: the reverse page clears its fingering, otherwise the
			// list reselects its first item.
			if (currentPosition == 1) {
				if (reverseFragment != null) {
					reverseFragment.clearFingering();
				}
			} else {
				if (listFragment != null) {
					listFragment.selectFirstItem();
				}
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void setOffset(float offset)
	{
		bannerViewPager.setOffset(offset);
	}

	@Override
	public void setOffsetInPix(float offset)
	{
		bannerViewPager.setOffsetInPix(offset);
	}

	@Override
	public void setPosition(int position)
	{
		bannerViewPager.setPosition(position);
		if (currentPosition != position) {
			currentPosition = position;
		}
	}

	@Override
	public void onTabSelected(int position)
	{
		// Null-checked because tab callbacks can arrive before the pager is assigned.
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void selectPage(int position)
	{
		viewPager.setCurrentItem(position);
	}

	@Override
	public void openScaleDisplay(Scale scale)
	{
		// A null scale starts nothing.
		if (scale != null) {
			Intent intent = ActivityIntents.a(this, ActivityIntents.SCALE_DISPLAY);
			intent.putExtra("tonicScale", scale);
			this.startActivity(intent);
		}
	}

	@Override
	public void openHarmonyDisplay(Scale scale, int rang)
	{
		// The scale is stored and also sent in the intent
		AppUtils.getSession(this).setScale(scale);
		Intent intent = ActivityIntents.a(this, ActivityIntents.HARMO_DISPLAY);
		intent.putExtra("position", 0);
		intent.putExtra("rang", rang);
		intent.putExtra("exactScale", true);
		intent.putExtra("tonicScale", scale);
		this.startActivity(intent);
	}

	@Override
	public void openChordDisplay(Scale scale, TonicChord chord, int rang)
	{
		// Same destination and extras as openHarmonyDisplay plus the chord; the scale is also put
		// in the session first.
		AppUtils.getSession(this).setScale(scale);
		Intent intent = ActivityIntents.a(this, ActivityIntents.HARMO_DISPLAY);
		intent.putExtra("position", 0);
		intent.putExtra("rang", rang);
		intent.putExtra("exactScale", true);
		intent.putExtra("tonicScale", scale);
		intent.putExtra("tonicChord", chord);
		this.startActivity(intent);
	}

	@Override
	public void setListFragment(FragmentScaleSelectList listFragment)
	{
		this.listFragment = listFragment;
	}

	@Override
	public void configureMiniScale(FragmentScaleSelectMiniScale miniScaleFragment)
	{
		// Always landscape on tablets, whatever the device orientation.
		miniScaleFragment.setOrientation(MiniScaleLayout.LANDSCAPE);
	}

	@Override
	public void setReverseFragment(FragmentScaleSelectReverse reverseFragment)
	{
		this.reverseFragment = reverseFragment;
	}

	@Override
	public void onScalesLoaded(ArrayList scales, int position)
	{
		// Only the reverse page forwards loaded scales to the details and mini scale
		if (position == 0 || position == pendingPosition) {
			if (currentPosition == 1) {
				this.lastMessageFrom = 1;
				AppUtils.log("Set 2");
				if (detailsFragment != null) {
					detailsFragment.setScales(scales, 0);
				}
				if (miniScaleFragment != null) {
					miniScaleFragment.showFingeringAt(scales, 0);
				}
			}
		}
	}

	@Override
	public void setPendingPosition(int position)
	{
		// While the reverse page is visible, both panes show loading until onScalesLoaded delivers
		// the matching results.
		pendingPosition = position;
		if (currentPosition == 1) {
			if (miniScaleFragment != null) {
				miniScaleFragment.showLoading();
			}
			if (detailsFragment != null) {
				detailsFragment.startLoading();
			}
		}
	}

	@Override
	public void onScaleChanged(Scale scale)
	{
		// Accepted only on the normal page, so list selections cannot replace reverse-page
		// results.
		if (currentPosition == 0) {
			lastMessageFrom = 0;
			if (detailsFragment != null) {
				detailsFragment.setScale(scale);
			}
			if (miniScaleFragment != null) {
				miniScaleFragment.showFingering(scale);
			}
		}
	}

	@Override
	public void updateMiniScale(Scale scale)
	{
		// Updates the mini scale whatever page is visible.
		if (miniScaleFragment != null) {
			miniScaleFragment.showFingering(scale);
		}
	}

	@Override
	public void onScaleClicked(Scale scale)
	{
		// On the reverse page a clicked scale fills both panes; lastMessageFrom becomes 0, the
		// value used when the details pane holds a single scale, not a loaded list.
		if (currentPosition == 1) {
			AppUtils.log("Set 2b");
			lastMessageFrom = 0;
			if (detailsFragment != null) {
				detailsFragment.setScale(scale);
			}
			if (miniScaleFragment != null) {
				miniScaleFragment.showFingering(scale);
			}
		}
	}

}
