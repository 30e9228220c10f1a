/*
 * Runs the reverse harmonisation screen. A three-page pager (Simple, Normal, Reverse, at positions
 * 0 to 2) lets the user build a chord, and a chords bucket fragment and a scales list fragment
 * show the results. Chord select fragments are handed in through registerChordSelectFragment and
 * setReverseFragment, and they report chords back through the listener methods. A report is
 * accepted only when it matches the page in currentPosition. setPosition keeps that field in step
 * with the pager, and onSaveInstanceState carries it across recreation. openHarmonizerDisplay
 * opens the display screen, and the reset menu item puts the visible page back to a default chord.
 */
package com.veltalin.libchord.harmo.activities;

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

public class HarmonizerSelectActivity extends FragmentActivity implements ReverseChordListener, ChordModeListener, BannerPositionListener, OffsetListener, PositionListener,
        HarmonizerSelectListener, HarmonizerScalesListener, ScalesListListener {
    FragmentManager fragmentManager;
    FragmentChordsBucket chordsBucketFragment;
    FragmentHarmonizerScalesList scalesListFragment;
    /**
     * Pager holding the three chord select pages; its adapter is set in onCreate before the
     * default page is chosen.
     */
    FragmentViewPager chordSelectPager;
    AdapterFragmentPagerChordSelect chordSelectAdapter;
    // fragments
    FragmentChordSelectReverse reverseFragment;
    /**
     * Page at position 0, registered with mode SIMPLE.
     */
    FragmentChordSelect simpleFragment;
    /**
     * Page at position 1, registered with mode FULL.
     */
    FragmentChordSelect normalFragment;
    // Banner for the view pager
    BannerViewPager bannerPager;
    Context context;
    /**
     * Visible pager page: 0 Simple, 1 Normal, 2 Reverse. It stays -1 until the first page report,
     * so the page-specific checks match nothing before then.
     */
    int currentPosition = -1;
    /**
     * True right after currentPosition was restored. The next page report then leaves
     * currentPosition as restored and clears this flag.
     */
    boolean restoredFromState = false;

    /**
     * The bucket fragment's buttons are enabled again; nothing else in the bucket is touched here.
     */
    @Override
    public void clearBucket() {
        if (chordsBucketFragment != null) {
            chordsBucketFragment.enableButtons();
        }
    }

    @Override
    public void selectPage(int rang) {
        chordSelectPager.setCurrentItem(rang);

    }

    @Override
    public void forwardChordSelection(NoteName n, int l, ChordSelectMode mode) {
        // A note for position l goes only to the page whose mode matches, so the Simple and Normal
        // pages never receive each other's input.
        if (simpleFragment != null && mode == ChordSelectMode.SIMPLE) {
            simpleFragment.setNoteAt(n, l);
        }
        if (normalFragment != null && mode == ChordSelectMode.FULL) {
            normalFragment.setNoteAt(n, l);
        }

    }

    @Override
    public void updateBucketChord(TonicChord tonicChord, ChordSelectMode _mode) {
        // Only the visible page may change the bucket: position 1 accepts FULL reports and
        // position 0 accepts SIMPLE ones. Reports from an off-screen page are dropped.
        if ((currentPosition == 1 && _mode == ChordSelectMode.FULL) || (currentPosition == 0 && _mode == ChordSelectMode.SIMPLE)) {
            if (chordsBucketFragment != null) {
                chordsBucketFragment.setTonicChord(tonicChord);

                // The page that did not report gets the chord through applyChord with false, which
                // keeps the Simple and Normal pages showing the same chord.
                if (simpleFragment != null && _mode == ChordSelectMode.FULL) {
                    simpleFragment.applyChord(tonicChord, false);
                }
                if (normalFragment != null && _mode == ChordSelectMode.SIMPLE) {
                    normalFragment.applyChord(tonicChord, false);
                }

            }
        }
    }

    @Override
    public void openHarmonizerDisplay(Scale tonicScale, int rang) {
        // The extras set here are the keys the harmoniser display screens read in onCreate.
        // "exactScale" false makes those screens treat the scale as approximate.
        Intent i = ActivityIntents.createIntent(this, ActivityIntents.HARMO_DISPLAY);
        i.putExtra("position", 0);
        i.putExtra("rang", rang);
        i.putExtra("exactScale", false);
        i.putExtra("tonicScale", tonicScale);
        startActivity(i);
    }

    @Override
    public void setReverseFragment(FragmentChordSelectReverse fragment) {
        reverseFragment = fragment;

    }

    @Override
    public void registerChordSelectFragment(ChordSelectMode mode, FragmentChordSelect fragment) {
        // Any mode other than SIMPLE or FULL is ignored and leaves both fields unchanged.
        switch (mode) {
            case SIMPLE: {
                simpleFragment = fragment;
                break;
            }
            case FULL: {
                normalFragment = fragment;
                break;
            }
        }

    }

    @Override
    public void sendReverseChords(ArrayList possibleChords) {
        // Reverse results are used only while the Reverse page (position 2) is visible.
        if (currentPosition == 2) {
            if (chordsBucketFragment != null) {
                chordsBucketFragment.setChords(possibleChords);
            } else {
                AppUtils.logMessage("Message from reverse null");
            }
        }
    }

    @Override
    public void onChordDeselected(TonicChord tonicChord) {

    }

    @Override
    public void replaceBucketChords(ArrayList chords) {
        // The bucket's chords are replaced as a whole by the given list.
        if (chordsBucketFragment != null) {
            chordsBucketFragment.setBucketChords(chords);
        }
    }

    @Override
    public void showScaleChords(ArrayList chords) {
        // Without a scales list fragment, the bucket buttons are enabled again instead.
        if (scalesListFragment != null) {
            scalesListFragment.setScales(chords);
        } else {
            clearBucket();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() only asks for the activity to close; onCreate carries on and still builds the
        // screen below.
        if (!AppUtils.isLicensed()) {
            finish();
        }

        if (AppUtils.isLicensed() && AppUtils.isTrial())
        {
            finish();
        }

        // The saved page is restored before any page report arrives, and the flag makes the first
        // report leave it as it is.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            restoredFromState = true;
        }
        context = this;
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_harmonizer);
        Analytics.getTracker(this).trackScreen("Home/Harmonizer");

        fragmentManager = getSupportFragmentManager();
        chordsBucketFragment = (FragmentChordsBucket) fragmentManager.findFragmentById(IdRes.fragmentChordsBucket);
        scalesListFragment = (FragmentHarmonizerScalesList) fragmentManager.findFragmentById(IdRes.fragmentHarmonizerScalesList);
        chordSelectPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerChordSelect);
        chordSelectAdapter = new AdapterFragmentPagerChordSelect(fragmentManager);
        // Banner for the view pager
        bannerPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerChordSelect);
        // Entries for the banner
        final ArrayList entries = new ArrayList();
        // The banner labels follow adapter order, so their index matches currentPosition (0
        // Simple, 1 Normal, 2 Reverse).
        entries.add(getString(StringIds.module_name_Simple));
        entries.add(getString(StringIds.module_name_Normal));
        entries.add(getString(StringIds.module_name_Reverse));
        bannerPager.setEntries(entries);
        chordSelectPager.setAdapter(chordSelectAdapter);
        // Default page
        chordSelectPager.setCurrentItem(1);
        // The banner starts on the pager's own current item, so both show the Normal page at
        // first.
        bannerPager.setPosition(chordSelectPager.getCurrentItem());
        TypedValue tv = new TypedValue();
        final ActionBarCompat actionbar = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionbar.setTitle(StringIds.Reverse_harmonization);

        // showing the back button in action bar

        actionbar.setHomeAction(new HomeAction2(this, AppUtils.getHomeIcon()));
        actionbar.setDisplayHomeAsUpEnabled(true);

        // The refresh icon is read from the theme attribute, and its resource id is passed to the
        // refresh action on the custom bar.
        this.getTheme().resolveAttribute(AttrIds.refresh, tv, true);
        final int originalDrawable = tv.resourceId;
        actionbar.addAction(new RefreshAction(this, originalDrawable));

        // When the native bar flag is on, the custom bar is hidden and the platform ActionBar gets
        // the title and up button.
        if (BuildFlags.useNativeActionBar) {
            actionbar.setVisibility(View.GONE);
            ActionBar ab = getActionBar();
            ab.setTitle(StringIds.Reverse_harmonization);
            ab.setDisplayHomeAsUpEnabled(true);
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
        // Starts true, so home and reset count as handled even when a reset finds no page to
        // change.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == IdRes.itemMenuResetChord) {
            TonicChord defTonic = null;
            // On the Reverse page, both the reverse fragment and the bucket get the default chord,
            // with no root note, so they match.
            if (currentPosition == 2)
            {
                defTonic = new TonicChord(ChordDefaults.getDefaultChord(), null, null);
                if (reverseFragment != null) {
                    reverseFragment.setTonicChord(defTonic);
                }
                if (chordsBucketFragment != null) {
                    chordsBucketFragment.setTonicChord(defTonic);
                }
            }
            // On the Simple or Normal page, only that page is reset, to the A01 chord on C. The
            // other pages keep their chords.
            if (currentPosition == 0 && simpleFragment != null)
            {
                simpleFragment.setTonicChord(new TonicChord(ChordDefaults.A01.getChord(), NoteName.C, null));
            }
            if (currentPosition == 1 && normalFragment != null)
            {
                normalFragment.setTonicChord(new TonicChord(ChordDefaults.A01.getChord(), NoteName.C, null));
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity restores the page for its page-specific checks.
        outState.putInt("currentPosition", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setOffset(float offset) {
        // Scroll offset reports are passed straight to the banner so it moves along with the
        // pager.
        bannerPager.setOffset(offset);
    }

    @Override
    public void setOffsetInPix(float offset) {
        bannerPager.setOffsetInPix(offset);
    }

    @Override
    public void setPosition(int position) {
        // The banner always follows the reported page, even while currentPosition is held after a
        // restore.
        bannerPager.setPosition(position);
        // Example: the restored currentPosition is 2 and the first report says 1. currentPosition
        // stays 2, and the flag is cleared. A later report of 1 then sets currentPosition to 1.
        if (currentPosition != position) {
            if (!restoredFromState) {
                currentPosition = position;
            } else {
                restoredFromState = !restoredFromState;
            }

        }
        // The flag is cleared after every report, so only the first report after a restore is held
        // back.
        restoredFromState = false;

    }
}
