/*
 * Hosts the scale selection screen: a FragmentViewPager whose pages come from
 * AdapterFragmentPagerScaleSelect, a BannerViewPager of page titles, and details and mini-scale
 * fragments found in the layout. The pages report back through the host and listener interfaces
 * implemented here. It routes scale messages to the details and mini-scale fragments depending on
 * which page is current, and it opens the display and harmony activities by intent.
 * currentPosition, kept in step by setPosition, decides which page's messages are accepted and
 * what the reset item clears. The action bar gets a sweep-lock action unless BuildFlags hides it,
 * then a refresh action.
 */
package com.veltalin.libchord.scale.activities;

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
import com.veltalin.libchord.scale.fragments.ScaleListHost;
import com.veltalin.libchord.scale.fragments.ScaleSelectHost;

import java.util.ArrayList;

/**
 * The activity for selecting a scale, which shows its pages in a pager.
 * <p/>
 * It uses an ActionBarCompat for the top header buttons.
 */
public class Donut_ScaleSelectActivity extends FragmentActivity
        implements OffsetListener, PositionListener,
        ScaleListHost, ScaleSelectHost, MiniScaleHost, ReverseFragmentHost {

    ActionBarCompat actionBar;
    FragmentViewPager viewPager;
    AdapterFragmentPagerScaleSelect pagerAdapter;
    BannerViewPager bannerPager;

    TypedValue typedValue;

    /**
     * Set by onListAttached when the list page attaches; the reset menu item needs it.
     */
    FragmentScaleSelectList listFragment;
    private FragmentManager fragmentManager;
    FragmentScaleSelectDetails detailsFragment;
    FragmentScaleSelectMiniScale miniScaleFragment;
    /**
     * Set by onReverseAttached; on the second page, reset clears its fingering.
     */
    FragmentScaleSelectReverse reverseFragment;

    Context context;

    //theme
    int lockedAttr, unlockedAttr;

    //states
    int pageIndex = 0;
    /**
     * Index of the page showing in the pager: 0 for the list page, 1 for the page whose reset
     * clears the reverse fragment. It is updated by setPosition and saved across recreation.
     */
    int currentPosition = 0;

    //page which sent the last message
    //1 for the second page
    //0 for the first page
    int lastMessageFrom = 0;

    /**
     * Cursor last announced by onReverseIndex; onScalesLoaded forwards results only for cursor 0
     * or this value.
     */
    int reverseIndex = 0;

    /**
     * Whether the pager can be swiped between pages. It starts true to match the unlocked icon
     * added in onCreate.
     */
    boolean sweeping = true;

    @Override
    public void selectPage(int pageNum) {
        viewPager.setCurrentItem(pageNum);

    }

    /**
     * A null scale is ignored. Otherwise the scale travels as the "tonicScale" extra, which the
     * display activity reads in its onCreate.
     */
    @Override
    public void openScaleDisplay(Scale scale) {
        if (scale != null) {
            //legen los!!!
            Intent intent = ActivityIntents.createIntent(this, ActivityIntents.SCALE_DISPLAY);
            intent.putExtra("tonicScale", scale);
            startActivity(intent);
        }
    }

    /**
     * The "position" extra is always 0, while the caller's position goes under "rang", together
     * with the scale and an exactScale flag of true.
     */
    @Override
    public void openHarmonyDisplay(Scale scale, int position) {
        //pass to harmonyDisplay, no position
        Intent intent = ActivityIntents.createIntent(this, ActivityIntents.HARMO_DISPLAY);
        intent.putExtra("position", 0);
        intent.putExtra("rang", position);
        intent.putExtra("exactScale", true);
        intent.putExtra("tonicScale", scale);
        startActivity(intent);
    }

    @Override
    public void onScaleTonicSelected(Scale scale, TonicChord tonic, int position) {
    }

    /**
     * Keeps the attached list so the reset menu item can call selectFirstItem on it.
     */
    @Override
    public void onListAttached(FragmentScaleSelectList listHost) {
        listFragment = listHost;
    }

    /**
     * Only sets the layout orientation from the current configuration. The reference used for
     * messages is the miniScaleFragment found by id in onCreate, not this parameter.
     */
    @Override
    public void onMiniScaleAttached(FragmentScaleSelectMiniScale graphHost) {

        //adjust view according to orientation
        if (!AppUtils.isLandscape(this))
        {
            //portrait
            graphHost.setOrientation(MiniScaleLayout.PORTRAIT);
        } else
        {
            //landscape
            graphHost.setOrientation(MiniScaleLayout.LANDSCAPE);
        }
    }

    @Override
    public void onReverseAttached(FragmentScaleSelectReverse reverseHost) {
        reverseFragment = reverseHost;
    }

    //MESSAGES
    @Override
    public void onScalesLoaded(ArrayList scales, int cursor) {
        // Results pass only for cursor 0 or the last announced reverse cursor, and only while the
        // second page is showing. For example, with reverseIndex 3, a load for cursor 2 is
        // dropped, while cursor 3 goes to both fragments with entry 0 selected.
        if (cursor == 0 || cursor == reverseIndex) {
            if (currentPosition == 1) {
                //flag the lastmessageFrom
                lastMessageFrom = 1;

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
    public void onReverseIndex(int index) {
        // The new cursor becomes the one onScalesLoaded will accept. On the second page the
        // mini-scale shows its loading state until those results arrive.
        reverseIndex = index;
        if (currentPosition == 1) {
            if (miniScaleFragment != null) {
                miniScaleFragment.showLoading();
            }
        }
    }

    @Override
    public void onScaleSelected(Scale scale) {
        //choose first page only
        if (currentPosition == 0) {
            //flag the lastMessageFrom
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
    public void onScaleHighlighted(Scale scale) {
        // Unlike onScaleSelected, this has no page check; a highlight updates the mini-scale
        // whatever page is showing.
        if (miniScaleFragment != null) {
            miniScaleFragment.showFingering(scale);
        }
    }

    @Override
    public void onScaleLongPressed(Scale scale) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only currentPosition is read back before the views are built; the pager itself is set to
        // pageIndex, which starts at 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
        }

        AppUtils.applyTheme(this);

        context = this;

        //log
        Analytics.getInstance(this).trackPage("Home/Scales");

        setContentView(LayoutRes.layout_activity_scale_select);

        //handle the views
        fragmentManager = getSupportFragmentManager();

        // Both fragments are declared in the layout, so they can be fetched as soon as
        // setContentView has run; either may be null, and every later use checks for that.
        detailsFragment = (FragmentScaleSelectDetails) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectDetails);
        miniScaleFragment = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);

        viewPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerScaleSelect);
        bannerPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerScaleSelect);

        pagerAdapter = new AdapterFragmentPagerScaleSelect(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        ArrayList<String> strings = new ArrayList<String>();
        strings.add(getString(StringIds.module_name_Normal));

        // The banner gets one title per page: the normal title always, and the reverse title only
        // when the module is present and not disabled, so it holds one or two entries.
        if (AppUtils.hasReverseModule() && !AppUtils.isReverseModuleDisabled()) {
            strings.add(getString(StringIds.module_name_Reverse));
        }
        bannerPager.setEntries(strings);

        viewPager.setCurrentItem(pageIndex);
        bannerPager.setPosition(pageIndex);

        typedValue = new TypedValue();

        //handle actionBar
        actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);

        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(StringIds.Scales);

        TypedValue typedValue = new TypedValue();

        this.getTheme().resolveAttribute(AttrIds.locked, typedValue, true);
        lockedAttr = typedValue.resourceId;
        this.getTheme().resolveAttribute(AttrIds.unlocked, typedValue, true);
        unlockedAttr = typedValue.resourceId;


        // The sweep action starts with the unlocked icon because sweeping starts true.
        if (!BuildFlags.isSweepLockHidden()) {
            actionBar.addAction(new SweepLockAction(this, unlockedAttr));
        }
        // The refresh icon is resolved into the local TypedValue and passed on as its resourceId.
        this.getTheme().resolveAttribute(AttrIds.refresh, typedValue, true);

        actionBar.addAction(new RefreshAction(this, typedValue.resourceId));
        boolean nativeActionBar = BuildFlags.useNativeActionBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_scale, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        // Each menu id is handled here; unmatched ids go to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == IdRes.itemMenuScaleLock) {
            sweeping = !sweeping;

            //replace old action with a new one
            actionBar.removeActionAt(0);
            // The action at index 0 was just removed, and a new one is inserted there with the
            // locked or unlocked icon to match the new sweeping value. The pager is then told
            // whether swiping is allowed.
            if (sweeping) {
                actionBar.addAction(new SweepLockAction(this, unlockedAttr), 0);
                AppUtils.showToast(this, StringIds.toast_sweep_unlocked);
            } else {
                actionBar.addAction(new SweepLockAction(this, lockedAttr), 0);
                AppUtils.showToast(this, StringIds.toast_sweep_locked);
            }

            if (viewPager != null) {
                viewPager.setSweepingEnabled(sweeping);
            }
        } else if (item.getItemId() == IdRes.itemMenuResetScale) {
            // Reset depends on the current page: on the second page it clears the reverse
            // fingering, and on any other page the list reselects its first item.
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
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //save current position
        outState.putInt("currentPosition", currentPosition);
        // lastMessageFrom is written alongside currentPosition, but onCreate reads back only
        // currentPosition.
        outState.putInt("lastMessageFrom", lastMessageFrom);
        super.onSaveInstanceState(outState);
    }

    /*BANNER VIEWPAGER*/
    @Override
    public void setOffset(float OffsetPx) {
        // Pager scroll offsets are passed straight to the banner so its titles move together with
        // the pages.
        bannerPager.setOffset(OffsetPx);
    }

    @Override
    public void setOffsetInPix(float OffsetPx) {
        bannerPager.setOffsetInPix(OffsetPx);
    }

    @Override
    public void setPosition(int position) {
        // The banner follows every reported position, and currentPosition takes the new page
        // index, which changes how later messages and the reset item are routed.
        bannerPager.setPosition(position);

        if (currentPosition != position) {
            currentPosition = position;
        }
    }
}
