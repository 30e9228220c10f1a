/*
 * Runs the harmonizer screen on one page. The screen holds a chord bucket, a scale list, a mini
 * scale and a scale visualisation, plus a three-page chord selector pager (simple, normal,
 * reverse) with a title banner. Chord selectors register themselves with this activity and report
 * through listener methods, and the activity forwards each report to sibling fragments. Most chord
 * updates are accepted only when they match currentPosition, the pager page last accepted by
 * setPosition. currentPosition survives recreation through the saved instance state, and on
 * tablets with a native action bar, tabs take over page switching from the banner and swipes.
 */
package com.veltalin.libchord.harmo.activities;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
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
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.chord.adapters.AdapterFragmentPagerChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;
import com.veltalin.libchord.chord.fragments.ReverseChordListener;
import com.veltalin.libchord.chord.fragments.ChordModeListener;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.BannerPositionListener;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.core.ui.layouts.HelpTabListener;
import com.veltalin.libchord.core.ui.layouts.ChordsChangeListener;
import com.veltalin.libchord.harmo.fragments.FragmentChordsBucket;
import com.veltalin.libchord.harmo.fragments.FragmentHarmonizerScalesList;
import com.veltalin.libchord.harmo.fragments.FragmentScaleVisualisation;
import com.veltalin.libchord.harmo.fragments.HarmonizerScalesListener;
import com.veltalin.libchord.harmo.fragments.HarmonizerSelectListener;
import com.veltalin.libchord.harmo.fragments.ScalesListListener;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.platform.DeviceUtils;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectMiniScale;
import com.veltalin.libchord.scale.fragments.MiniScaleHost;
import com.veltalin.libchord.scale.fragments.MiniScaleLayout;
import com.veltalin.libchord.tracking.Analytics;

import java.util.ArrayList;
import java.util.List;

public class HarmonizerSelectActivityTablet extends FragmentActivity implements ReverseChordListener, ChordModeListener, BannerPositionListener,
        OffsetListener, PositionListener, ChordsChangeListener, HarmonizerSelectListener, HarmonizerScalesListener, ScalesListListener, MiniScaleHost {

    FragmentChordsBucket chordsBucket;
    FragmentHarmonizerScalesList scalesList;
    FragmentScaleSelectMiniScale miniScale;
    FragmentScaleVisualisation scaleVisualisation;
    FragmentViewPager chordSelectPager;
    AdapterFragmentPagerChordSelect pagerAdapter;
    BannerViewPager banner;
    /**
     * Each selector reference stays null until that fragment calls setReverseFragment or
     * registerChordSelect, so every use below checks for null first.
     */
    FragmentChordSelectReverse reverseFragment;
    FragmentChordSelect simpleFragment;
    FragmentChordSelect normalFragment;
    FragmentManager fragmentManager;
    /**
     * Index of the active selector page: 0 simple, 1 normal, 2 reverse, matching the banner and
     * tab order. It is -1 until set or restored, so while it is -1 the page-gated handlers do
     * nothing.
     */
    int currentPosition = -1;
    /**
     * Set only when restoring state, so that the next differing position report does not overwrite
     * the restored page.
     */
    boolean ignoreNextPosition = false;
    Context context;

    public HarmonizerSelectActivityTablet() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!AppUtils.isReady()) {
            finish();
        }
        if (AppUtils.isReady() && AppUtils.shouldClose()) {
            finish();
        }

        // Restores the page saved by onSaveInstanceState. It also arms the skip, so the pager's
        // report of its fresh default page does not replace the restored value.
        if (savedInstanceState != null){
            currentPosition = savedInstanceState.getInt("currentPosition");
            ignoreNextPosition = true; // ignore the next position change
        }

        this.context = this;

        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_harmonizer_tablet);
        Analytics.getInstance(this).trackPage("Home/Harmonizer");

        fragmentManager = getSupportFragmentManager();
        chordsBucket = (FragmentChordsBucket) fragmentManager.findFragmentById(IdRes.fragmentChordsBucket);
        scalesList = (FragmentHarmonizerScalesList) fragmentManager.findFragmentById(IdRes.fragmentHarmonizerScalesList);
        miniScale = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
        scaleVisualisation = (FragmentScaleVisualisation) fragmentManager.findFragmentById(IdRes.fragmentScaleVisualisation);

        chordSelectPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerChordSelect);
        pagerAdapter = new AdapterFragmentPagerChordSelect(fragmentManager);
        banner = (BannerViewPager) findViewById(IdRes.bannerViewPagerChordSelect);

        // The title order must match the page indices used everywhere else: 0 simple, 1 normal, 2
        // reverse.
        List<String> moduleTitres = new ArrayList<String>();
        moduleTitres.add(getString(StringIds.module_name_Simple));
        moduleTitres.add(getString(StringIds.module_name_Normal));
        moduleTitres.add(getString(StringIds.module_name_Reverse));

        banner.setEntries(moduleTitres);

        chordSelectPager.setAdapter(pagerAdapter);
        // Opens on the normal page (index 1) and aligns the banner with it directly.
        chordSelectPager.setCurrentItem(1);
        banner.setPosition(chordSelectPager.getCurrentItem());



        ActionBarCompat actionBarCompat = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionBarCompat.setTitle(StringIds.Reverse_harmonization);
        actionBarCompat.setHomeAction(new HomeAction(this, AppUtils.getHomeTarget()));
        actionBarCompat.setDisplayHomeAsUpEnabled(true);

        // Resolves the theme's refresh attribute to a drawable resource id, which is used as the
        // icon of the refresh action.
        final TypedValue value = new TypedValue();
        getTheme().resolveAttribute(AttrIds.refresh, value, true);
        actionBarCompat.addAction(new RefreshAction(this, value.resourceId));

        // With a native action bar, the compat bar is hidden and the native bar gets the same
        // title and up button.
        if (BuildFlags.hasNativeActionBar) {
            actionBarCompat.setVisibility(View.GONE);

            ActionBar actionBar = getActionBar();
            actionBar.setTitle(StringIds.Reverse_harmonization);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Add tabs to the action bar on tablets only
        if (BuildFlags.hasNativeActionBar && DeviceUtils.isTablet(this)) {
            // Each tab's HelpTabListener receives its page index (0, 1 or 2).
            ActionBar actionBar = getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            Tab tabSimple = actionBar.newTab()
                    .setText(StringIds.module_name_Simple)
                    .setTabListener(new HelpTabListener(this, 0));

            actionBar.addTab(tabSimple);

            Tab tabNormal = actionBar.newTab()
                    .setText(StringIds.module_name_Normal)
                    .setTabListener(new HelpTabListener(this, 1));

            actionBar.addTab(tabNormal);

            Tab tabReverse = actionBar.newTab()
                    .setText(StringIds.module_name_Reverse)
                    .setTabListener(new HelpTabListener(this, 2));

            actionBar.addTab(tabReverse);

            // With tabs present, the banner is hidden and swiping is turned off, so page changes
            // come from the tabs. Tab 1 is then selected to match the pager's initial item.
            banner.setVisibility(View.GONE);
            chordSelectPager.setSweepingEnabled(false);
            actionBar.selectTab(actionBar.getTabAt(1));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_harmo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        // The home/up item simply closes this activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        }

        // Reset acts on the visible page only. The reverse page gets an empty chord in both the
        // reverse selector and the bucket. The simple and normal pages get a chord built from
        // ChordDefaults.A01 with NoteName.C. When currentPosition is -1, nothing changes, but the
        // item still counts as handled.
        if (menuItem.getItemId() == IdRes.itemMenuResetChord) {
            if (currentPosition == 2) {
                TonicChord tonicChord = new TonicChord(ChordDefaults.emptyChord(),null,null);
                if (reverseFragment != null)
                    reverseFragment.setChord(tonicChord);
                if (chordsBucket != null)
                    chordsBucket.setTonicChord(tonicChord);
            }
            if (currentPosition == 0 && simpleFragment != null) {
                simpleFragment.setChord(new TonicChord(ChordDefaults.A01.getChord(),NoteName.C,null));
            }
            if (currentPosition == 1 && normalFragment != null) {
                normalFragment.setChord(new TonicChord(ChordDefaults.A01.getChord(),NoteName.C,null));
            }
            handled = true;
        }

        // Any item not handled here goes to the framework's default handling.
        if(!handled)
            handled = super.onOptionsItemSelected(menuItem);

        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the active page so that onCreate can restore it and arm ignoreNextPosition.
        outState.putInt("currentPosition",currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setOffset(final float offset) {
        // Passes the pager's scroll offset to the banner so its titles slide along with the pages.
        banner.setOffset(offset);

    }

    @Override
    public void setOffsetInPix(final float offsetInPix) {
        banner.setOffsetInPix(offsetInPix);
    }

    /**
     * The banner always follows the pager. currentPosition changes only on a different value and
     * not while ignoring. The ignore flag flips back to false after skipping exactly one report, or
     * on a report equal to currentPosition.
     */
    @Override
    public void setPosition(final int position) {
        banner.setPosition(position);
        // Worked example: the restored currentPosition is 2 and the pager reports 1. The report is
        // skipped and the flag clears, so currentPosition stays 2. A later report of 1 then sets
        // currentPosition to 1.
        if(currentPosition!=position) {
            if (!ignoreNextPosition) {
                currentPosition = position;
            } else {
                ignoreNextPosition = !ignoreNextPosition;
            }
        } else {
            ignoreNextPosition = false;
        }
    }

    @Override
    public void scrollToChordPage(int chordPage) {
        // Moves the pager without a null check. setChordPage does the same move but tolerates a
        // missing pager.
        chordSelectPager.setCurrentItem(chordPage);
    }

    // Forwards interactions from sub-fragments to other sub-fragments
    // Message from chord selectors
    @Override
    public void updateChordNote(NoteName newNote, int chordDegree, ChordSelectMode pFragment) {
        // Only the selector whose mode matches the sender gets the note. Reports in any other mode
        // change nothing.
        if(simpleFragment!=null && pFragment== ChordSelectMode.SIMPLE) {
            simpleFragment.setNoteAt(newNote, chordDegree);
        }
        if(normalFragment!=null && pFragment== ChordSelectMode.FULL) {
            normalFragment.setNoteAt(newNote, chordDegree);
        }
    }

    @Override
    public void addChordToBucket(TonicChord chord, ChordSelectMode pFragment) {
        // A chord is accepted only from the selector on the visible page, so an off-screen
        // selector cannot overwrite the bucket. An accepted chord is then mirrored into the other
        // selector (simple or normal) with applyChord(chord, false). If there is no bucket,
        // nothing is mirrored either.
        if((currentPosition==1 && pFragment==ChordSelectMode.FULL) || (currentPosition==0 && pFragment==ChordSelectMode.SIMPLE)) {
            if (chordsBucket != null) {
                chordsBucket.setTonicChord(chord);
                if (simpleFragment != null && pFragment == ChordSelectMode.FULL) {
                    simpleFragment.applyChord(chord, false);
                }
                if (normalFragment != null && pFragment == ChordSelectMode.SIMPLE) {
                    normalFragment.applyChord(chord, false);
                }
            }
        }
    }

    @Override
    public void openScaleDisplay(final Scale scale) {
        // A null scale is ignored. Otherwise the scale display screen opens with the scale in the
        // "tonicScale" extra.
        if(scale!=null) {
            Intent i;
            i = ActivityIntents.createIntent(this, ActivityIntents.SCALE_DISPLAY);
            i.putExtra("tonicScale", scale);
            startActivity(i);
        }
    }

    @Override
    public void showScaleVisualisation(final Scale scale, final int scaleItemPosition) {
        // Both views show the same chosen scale, one as fingering and one as a visualisation.
        if(miniScale!=null)
            miniScale.showFingering(scale);
        if(scaleVisualisation!=null)
            scaleVisualisation.showScale(scale);
    }

    @Override
    public void enableBucketButtons() {
        if(chordsBucket!=null)
            chordsBucket.enableButtons();
    }

    @Override
    public void setReverseFragment(final FragmentChordSelectReverse pFragmentReverse) {
        reverseFragment = pFragmentReverse;
    }

    @Override
    public void registerChordSelect(ChordSelectMode pFragmentMode, FragmentChordSelect pFragment) {
        // FULL registers the normal selector and SIMPLE the simple one. Other modes are ignored
        // here, because the reverse selector registers through setReverseFragment.
        switch(pFragmentMode) {
            case FULL:
                normalFragment = pFragment;
                break;
            case SIMPLE:
                simpleFragment = pFragment;
                break;
            default:

                break;
        }
    }

    @Override
    public void setMiniScaleOrientation(FragmentScaleSelectMiniScale pFragment) {
        // Portrait uses the mini scale layout without an arrow, and landscape uses the landscape
        // layout.
        if(AppUtils.isPortrait(this)) {
            pFragment.setOrientation(MiniScaleLayout.PORTRAIT_WO_ARROW);
        } else {
            pFragment.setOrientation(MiniScaleLayout.LANDSCAPE);
        }
    }

    @Override
    public void updateBucketFromReverse(final ArrayList pChords) {
        // The reverse selector's chord list replaces the bucket's selection only while the reverse
        // page is active. A missing bucket is only logged.
        if(currentPosition==2) {
            if (chordsBucket != null)
                chordsBucket.setChords(pChords);
            else
                AppUtils.log("Message from reverse null");
        }
    }

    @Override
    public void setChordPage(int chordPage) {
        if(chordSelectPager!=null)
            chordSelectPager.setCurrentItem(chordPage);
    }

    @Override
    public void addReverseChord(TonicChord pTonicChord) {
        // Same reverse-page gate as updateBucketFromReverse, but this passes a single chord.
        if(currentPosition==2) {
            if (chordsBucket != null) {
                chordsBucket.setTonicChord(pTonicChord);
            }
        }
    }

    @Override
    public void setBucketChords(final ArrayList pChords) {
        // Unlike the handlers above, this is not gated by the active page.
        if(this.chordsBucket !=null) {
            chordsBucket.setBucketChords(pChords);
        }
    }

    @Override
    public void refreshScales(ArrayList pNewScales) {
        // The bucket disables its buttons before calling this method. When there is no scales list
        // to update, the buttons are re-enabled here directly.
        if(scalesList !=null) {
            scalesList.setScales(pNewScales);
        } else {
            enableBucketButtons();
        }
        // An empty result clears both scale views by showing Scale.emptyScale().
        if(pNewScales.isEmpty()) {
            if(miniScale!=null)
                miniScale.showFingering(Scale.emptyScale());
            if(scaleVisualisation!=null)
                scaleVisualisation.showScale(Scale.emptyScale());
        }
    }
}
