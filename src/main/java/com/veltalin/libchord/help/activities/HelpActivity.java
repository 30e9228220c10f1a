/*
 * Shows a help screen made of a fragment pager and a banner of tab titles, kept in step through
 * the offset and position callbacks. onCreate sets up the compat action bar with a recommend
 * action, builds the positional title list and picks the starting page from the FULLVERSION intent
 * extra. On builds with a native action bar, the compat bar is hidden in favor of the platform
 * ActionBar. When DeviceUtils.useActionBarTabs also returns true, the banner is replaced by action
 * bar tabs whose HelpTabListener objects carry page indexes, and the pager's sweeping is turned
 * off. Home finishes the activity and the share item opens a share dialog.
 */
package com.veltalin.libchord.help.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources.Theme;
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
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.device.BuildFlags;
import com.veltalin.libchord.device.DeviceUtils;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.ChordsChangeListener;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.HelpTabListener;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.help.adapters.FragmentPagerAdapterHelp;
import com.veltalin.libchord.help.fragments.DialogFragmentShare;

import java.util.ArrayList;

public class HelpActivity extends FragmentActivity implements OffsetListener, PositionListener, ChordsChangeListener {

	FragmentPagerAdapterHelp pagerAdapter;
	BannerViewPager bannerPager;
	FragmentViewPager fragmentPager;
	FragmentManager fragmentManager;

    @Override
    public void setPage(int index) {
        fragmentPager.setCurrentItem(index);
    }

    @Override
    public void setPageIfReady(int index) {
        // Guards against calls that arrive before onCreate has assigned the pager.
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(index);
        }
    }

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		AppUtils.setupActivity(this);
        Analytics.getInstance(this).trackPageView("Home/Help");
		setContentView(LayoutRes.layout_activity_help);

		final TypedValue tv = new TypedValue();
		Theme theme = this.getTheme();


		theme.resolveAttribute(AttrIds.chord_logo, tv, true);

		// Action bar customisation
		ActionBarCompat jbl = (ActionBarCompat) findViewById(IdRes.actionBar);
		jbl.setTitle(StringIds.Help_and_credits);

		jbl.setHomeAction(new HomeAction2(HelpActivity.this, AppUtils.getHomeTarget()));
		jbl.setDisplayHomeAsUpEnabled(true);

		// tv.resourceId is the resource resolved from the theme's recommend attribute, with
		// references followed, and it is handed to RecommendMenuAction.
		getTheme().resolveAttribute(AttrIds.recommend, tv, true);
		jbl.addAction(
				new RecommendMenuAction(this,
						tv.resourceId));


		// With a native action bar, the compat bar is removed from layout and the platform bar
		// takes over the title and up navigation.
		if (BuildFlags.hasNativeActionBar) {
			jbl.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setTitle(StringIds.Help);

			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		fragmentManager = getSupportFragmentManager();

		fragmentPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerHelp);
		bannerPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerHelp);

		pagerAdapter = new FragmentPagerAdapterHelp(fragmentManager);
		fragmentPager.setAdapter(pagerAdapter);
        bannerPager.setTextSize(getResources().getDimension(DimenRes.tailleTexteSubStandard));
		// Titles are positional: Send_message is 0 and Help is 1. Full_version takes 2 only in the
		// non-full version, which shifts Translation and Changelog up by one.
		ArrayList<String> tabs = new ArrayList<String>();
		tabs.add(getString(StringIds.Send_message));
		tabs.add(getString(StringIds.Help));
		if (!AppUtils.isFullVersion())
			tabs.add(getString(StringIds.Full_version));
		tabs.add(getString(StringIds.Translation));
		tabs.add(getString(StringIds.Changelog));
		bannerPager.setEntries(tabs);

		// Starts on Help. A true FULLVERSION extra moves the start to index 2, which is the
		// Full_version title when that tab exists.
		int index = 1;
		Intent i = getIntent();
		if (i != null) {
			boolean workaroundCrash_preX = i.getBooleanExtra("FULLVERSION",
					false);
			if (workaroundCrash_preX)
				index = 2;
		}

		fragmentPager.setCurrentItem(index);
		bannerPager.setPosition(index);

		// The && short-circuits, so useActionBarTabs is only called when a native action bar
		// exists.
		if (BuildFlags.hasNativeActionBar && (DeviceUtils.useActionBarTabs(this))) {

			ActionBar actionBar = null;
			try {
				actionBar = getActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

				// Tab indexes follow the same order as the banner titles, so each HelpTabListener
				// index matches a pager position.
				actionBar.addTab(actionBar
						.newTab()
                        .setText(StringIds.Send_message)
						.setTabListener(new HelpTabListener(this, 0)));

				actionBar.addTab(actionBar
						.newTab()
                        .setText(StringIds.Help)
						.setTabListener(new HelpTabListener(this, 1)));
				if (!AppUtils.isFullVersion()) {
					actionBar.addTab(actionBar
							.newTab()
                            .setText(StringIds.Full_version)
							.setTabListener(
									new HelpTabListener(this, 2)));
					actionBar.addTab(actionBar
							.newTab()
                            .setText(StringIds.Translation)
							.setTabListener(
									new HelpTabListener(this, 3)));
					actionBar.addTab(actionBar
							.newTab()
                            .setText(StringIds.Changelog)
							.setTabListener(
									new HelpTabListener(this, 4)));
				} else {
					// In the full version there is no Full_version tab, so Translation and
					// Changelog take indexes 2 and 3 to keep the numbering contiguous.
					actionBar.addTab(actionBar
							.newTab()
                            .setText(StringIds.Translation)
							.setTabListener(
									new HelpTabListener(this, 2)));
					actionBar.addTab(actionBar
							.newTab()
                            .setText(StringIds.Changelog)
							.setTabListener(
									new HelpTabListener(this, 3)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The tabs now show the titles, so the banner is hidden and the pager's sweeping is
			// turned off.
			bannerPager.setVisibility(View.GONE);
			fragmentPager.setSweepingEnabled(false);

			// Selects the tab for the starting index so the tab bar matches the page opened above.
			actionBar.selectTab(actionBar.getTabAt(index));

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up item closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == IdRes.itemMenuShare) {
			// The dialog is shown through the support fragment manager under the tag
			// "DialogShare".
			DialogFragmentShare Share = new DialogFragmentShare();
			Share.show(fragmentManager, "DialogShare");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setOffset(float offset) {
		// Forwards the pager's scroll offset so the banner titles move with the page.
		bannerPager.setOffset(offset);
	}

	@Override
	public void setOffsetInPix(float offsetPix) {
		// Pixel-based form of setOffset, also forwarded to the banner.
		bannerPager.setOffsetInPix(offsetPix);
	}

	@Override
	public void setPosition(int currentPosition) {
		// Moves the banner's highlighted title to the pager's current position.
		bannerPager.setPosition(currentPosition);
	}
}
