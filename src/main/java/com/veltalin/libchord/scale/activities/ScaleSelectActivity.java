/*
 * Runs the phone scale-selection screen: a swipeable pager with a normal list page and, when
 * available, a reverse page, plus a banner strip and the details and mini-scale fragments. Page
 * fragments register with the activity and report through the host and callback interfaces, and
 * the activity forwards their results to the details and mini-scale fragments. The page index held
 * in currentPosition, updated by setPosition, decides which reports are accepted: single-scale
 * changes only from page 0, loaded scale lists only from page 1. Menu items lock or unlock swiping
 * and reset the visible page.
 */
package com.veltalin.libchord.scale.activities;

import android.app.ActionBar;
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
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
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
 * One object serves as pager listener, banner driver and host for every page fragment, so all
 * routing state lives in the fields below.
 */
public class ScaleSelectActivity extends FragmentActivity implements OffsetListener, PositionListener, ScaleSelectCallback,
		ScaleSelectHost, MiniScaleHost, ReverseFragmentHost
{
	FragmentViewPager viewPager;
	BannerViewPager bannerViewPager;
	private FragmentManager fragmentManager;
	FragmentScaleSelectDetails detailsFragment;
	FragmentScaleSelectMiniScale miniScaleFragment;
	FragmentScaleSelectList listFragment;
	FragmentScaleSelectReverse reverseFragment;
	AdapterFragmentPagerScaleSelect pagerAdapter;
	Context context;
	ActionBarCompat actionBar;
	TypedValue typedValue;
	int lockedResId;
	int unlockedResId;

	/**
	 * startPosition is the page shown first on both pager and banner; currentPosition is 0 for the
	 * normal list and 1 for the reverse page, and gates every forwarding method below.
	 */
	int startPosition = 0;
	int currentPosition = 0;
	/**
	 * lastMessageFrom is 0 after onScaleChanged filled the details pane and 1 after onScalesLoaded
	 * did.
	 */
	int lastMessageFrom = 0;
	/**
	 * Position most recently announced through setPendingPosition; onScalesLoaded drops results
	 * tagged with any other nonzero position.
	 */
	int pendingPosition = 0;

	/**
	 * Starts true so it matches the unlocked icon added in onCreate.
	 */
	boolean sweepEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Null on a first launch, so the field defaults stay.
		if (savedInstanceState!=null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
		}
		
		// Applied before setContentView so inflated views and the theme attributes resolved below
		// use the chosen theme.
		AppUtils.applyTheme(this);
		context = this;
		Analytics.getInstance(this).trackView("Home/Scales");
		setContentView(LayoutRes.layout_activity_scale_select);

		fragmentManager = getSupportFragmentManager();
		// findFragmentById returns null when the layout lacks a fragment, which is why every later
		// use of these two is null-checked.
		detailsFragment = (FragmentScaleSelectDetails) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectDetails);
		miniScaleFragment = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
		viewPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerScaleSelect);
		bannerViewPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerScaleSelect);

		pagerAdapter = new AdapterFragmentPagerScaleSelect(fragmentManager);
		viewPager.setAdapter(pagerAdapter);

		// Banner labels: Normal is always present; Reverse is added only when available and not
		// restricted, giving one or two entries.
		ArrayList<String> entries = new ArrayList<String>();
		entries.add(getString(StringIds.module_name_Normal));
		if (AppUtils.isReverseAvailable() && !AppUtils.isReverseRestricted()) {
			entries.add(getString(StringIds.module_name_Reverse));
		}

		bannerViewPager.setEntries(entries);

		// Pager and banner are set to the same page so the banner label matches the visible page.
		viewPager.setCurrentItem(startPosition);
		bannerViewPager.setPosition(startPosition);

		typedValue = new TypedValue();
		actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
		actionBar.setHomeAction(new HomeAction2(this,AppUtils.getHomeTarget()));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringIds.Scales);

		// One TypedValue serves three lookups, so each resourceId is read before the next
		// resolveAttribute overwrites it.
		TypedValue tv = new TypedValue();
		getTheme().resolveAttribute(AttrIds.locked, tv,true);
		lockedResId = tv.resourceId;
		getTheme().resolveAttribute(AttrIds.unlocked, tv,true);
		unlockedResId = tv.resourceId;
		if (!BuildFlags.isLockActionHidden()) {
			// Added first, so it sits at index 0, the slot the lock menu handler removes and
			// refills.
			actionBar.addAction(new LockAction(this, unlockedResId));
		}
		getTheme().resolveAttribute(AttrIds.refresh, tv,true);
		actionBar.addAction(new RefreshAction(this, tv.resourceId));
		// With the native action bar the custom bar is hidden and title and up navigation move to
		// the platform bar.
		if (BuildFlags.useNativeActionBar) {
			actionBar.setVisibility(View.GONE);
			ActionBar actionBar2 = this.getActionBar();
			actionBar2.setTitle(StringIds.Scales);
			actionBar2.setDisplayHomeAsUpEnabled(true); 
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
		} else if (itemId == IdRes.itemMenuScaleLock) {
			// Example: true becomes false, the index-0 action is replaced by one with the locked
			// icon, the locked toast shows, and the pager stops swiping.
			sweepEnabled = !sweepEnabled;
			actionBar.removeActionAt(0);
			if (sweepEnabled) {
				actionBar.addActionAt(new LockAction(this, unlockedResId),0);
				AppUtils.showToast(this, StringIds.toast_sweep_unlocked);
			} else {
				actionBar.addActionAt(new LockAction(this, lockedResId),0);
				AppUtils.showToast(this, StringIds.toast_sweep_locked);
			}
			if (viewPager != null) {
				viewPager.setSweepingEnabled(sweepEnabled);
			}
		} else if (itemId == IdRes.itemMenuResetScale) {
			// Reset acts on the visible page; the fragments stay null until they register through
			// setReverseFragment or setListFragment.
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
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("currentPosition", currentPosition);
		savedInstanceState.putInt("lastMessageFrom", lastMessageFrom);
		super.onSaveInstanceState(savedInstanceState);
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
		// The banner is updated on every call; currentPosition only changes when the page differs,
		// and that value routes all later fragment messages.
		bannerViewPager.setPosition(position);
		if (currentPosition != position) {
			currentPosition = position;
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
		// The harmony screen gets position 0, the given rang, exactScale true and the scale itself
		// as extras.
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
	}

	@Override
	public void setListFragment(FragmentScaleSelectList listFragment)
	{
		this.listFragment = listFragment;
	}

	@Override
	public void configureMiniScale(FragmentScaleSelectMiniScale miniScaleFragment)
	{
		// Mini-scale orientation follows the device: portrait layout unless in landscape.
		if (!AppUtils.isLandscape(this)) {
			miniScaleFragment.setOrientation(MiniScaleLayout.PORTRAIT);
		} else {
			miniScaleFragment.setOrientation(MiniScaleLayout.LANDSCAPE);
		}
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
		// Stored before results arrive so onScalesLoaded can tell current results from stale ones;
		// the loading indicator shows only while the reverse page is visible.
		pendingPosition = position;
		if (currentPosition == 1) {
			if (miniScaleFragment != null) {
				miniScaleFragment.showLoading();
			}
		}
	}

	@Override
	public void onScaleChanged(Scale scale)
	{
		// Accepted only on the normal page, so list selections cannot overwrite what the reverse
		// page loaded.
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
	public void onScaleClicked(Scale scale)
	{
	}

	@Override
	public void updateMiniScale(Scale scale)
	{
		// Unlike the other forwarding methods, this ignores currentPosition and updates the mini
		// scale from either page.
		if (miniScaleFragment != null) {
			miniScaleFragment.showFingering(scale);
		}
	}

}
