/*
 * Shows a help screen as a pager of fragments under a banner of tab titles. The activity keeps the
 * two in step: the pager's offset and position callbacks are forwarded to the banner. onCreate
 * sets up the compat action bar with a share action, then builds the title list, which has one
 * more entry in the non-full version. It then opens on page 1, or on page 2 when the launching
 * intent carries FULLVERSION=true. The options menu handles home by finishing and share by showing
 * a share dialog.
 */
package com.veltalin.libchord.help.activities;

import android.content.Intent;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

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
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.help.adapters.FragmentPagerAdapterHelp;
import com.veltalin.libchord.help.fragments.DialogFragmentShare;

import java.util.ArrayList;

public class Donut_HelpActivity extends FragmentActivity implements OffsetListener, PositionListener, ChordsChangeListener {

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
        if (fragmentPager != null) {
            fragmentPager.setCurrentItem(index);
        }
    }

    @Override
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

        // HomeAction2 gets the home target from AppUtils, and the up indicator is enabled on the
        // compat bar.
        jbl.setHomeAction(new HomeAction2(Donut_HelpActivity.this, AppUtils.getHomeTarget()));
        jbl.setDisplayHomeAsUpEnabled(true);

        // resolveAttribute with resolveRefs true follows theme references, so tv.resourceId holds
        // the final resource passed to ShareMenuAction.
        getTheme().resolveAttribute(AttrIds.share, tv, true);
        jbl.addAction(
                new ShareMenuAction(this, tv.resourceId));

        if (BuildFlags.hasNativeActionBar)
            ;

        fragmentManager = getSupportFragmentManager();

        fragmentPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerHelp);
        bannerPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerHelp);

        // The adapter uses the support fragment manager, which is also kept in a field for showing
        // the share dialog later.
        pagerAdapter = new FragmentPagerAdapterHelp(fragmentManager);
        fragmentPager.setAdapter(pagerAdapter);
        bannerPager.setTextSize(getResources().getDimension(DimenRes.tailleTexteSubStandard));
        // Banner titles are positional: Send_message is 0 and Help is 1. Full_version, when
        // present, takes 2 and pushes Translation and Changelog up by one.
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add(getString(StringIds.Send_message));
        tabs.add(getString(StringIds.Help));
        if (!AppUtils.isFullVersion())
            tabs.add(getString(StringIds.Full_version));
        tabs.add(getString(StringIds.Translation));
        tabs.add(getString(StringIds.Changelog));
        bannerPager.setEntries(tabs);

        // Defaults to the Help entry. With the extra set, index 2 lands on the Full_version title
        // when that tab is present.
        int index = 1;
        Intent i = getIntent();
        if (i != null) {
            boolean workaroundCrash_preX = i.getBooleanExtra("FULLVERSION", false);
            if (workaroundCrash_preX)
                index = 2;
        }

        // Pager and banner are both set, so the banner shows the title of the page that opens
        // first.
        fragmentPager.setCurrentItem(index);
        bannerPager.setPosition(index);

        if (BuildFlags.hasNativeActionBar)
            DeviceUtils.useActionBarTabs(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes this activity instead of starting a new one.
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
        bannerPager.setOffset(offset);
    }

    @Override
    public void setOffsetInPix(float offsetPix) {
        bannerPager.setOffsetInPix(offsetPix);
    }

    @Override
    public void setPosition(int currentPosition) {
        bannerPager.setPosition(currentPosition);
    }
}
