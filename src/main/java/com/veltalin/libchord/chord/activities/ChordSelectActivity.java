/*
 * Hosts the chord selection screen: a pager of selection pages with a title banner, plus a details
 * fragment and a mini chord fragment from the layout. Pager fragments reach the activity through
 * registerFragment and setReverseFragment, and the activity routes messages among them.
 * currentPosition records the page reported to setPosition (0 simple, 1 full, 2 reverse) and
 * filters traffic. Chord updates are accepted only from the mode of the current page, reverse
 * chord lists only on page 2, and the reset menu acts on the current page. Opening a chord starts
 * ChordDisplayActivity with it.
 */
package com.veltalin.libchord.chord.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.adapters.AdapterFragmentPagerChordSelect;
import com.veltalin.libchord.chord.fragments.BannerPositionListener;
import com.veltalin.libchord.chord.fragments.ChordFragmentRegistry;
import com.veltalin.libchord.chord.fragments.ChordModeListener;
import com.veltalin.libchord.chord.fragments.ChordScaleOption;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectDetails;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectMiniChord;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;
import com.veltalin.libchord.chord.fragments.ReverseChordListener;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.TonicChord;

import java.util.ArrayList;

public class ChordSelectActivity extends FragmentActivity implements ChordDataListener, ReverseChordListener, ChordSelectionListener, ChordModeListener, ChordFragmentRegistry, BannerPositionListener, OffsetListener, PositionListener {

    AdapterFragmentPagerChordSelect pagerAdapter;
    FragmentChordSelectDetails detailsFragment;
    FragmentChordSelect simpleFragment;
    FragmentChordSelect normalFragment;
    FragmentChordSelectReverse reverseFragment;
    FragmentChordSelectMiniChord miniChordFragment;
    FragmentManager fragmentManager;
    BannerViewPager bannerPager;
    FragmentViewPager fragmentPager;


    Context context;

    /**
     * Page last reported to setPosition. It stays -1 until the first report, and while it does,
     * every position-filtered message and reset does nothing.
     */
    int currentPosition = -1;
    /**
     * When true, setPosition ignores one position change and then clears the flag.
     */
    boolean skipPositionChange = false;
    boolean fuse = false;

    @Override
    public void selectPage(int currentPage) {
        // Only moves the pager; currentPosition is updated in setPosition, not here.
        fragmentPager.setCurrentItem(currentPage);
    }

    @Override
    public void setChord(Chord chord) {
        // Only the mini chord preview is updated, and the null check skips it when that fragment
        // was not found.
        if (miniChordFragment != null)
            miniChordFragment.setChord(chord);
    }


    @Override
    public void setNote(NoteName noteName, int position, ChordSelectMode mode) {
        // Each note goes only to the fragment for the given mode. If that fragment has not been
        // registered yet, the note is dropped.
        if (simpleFragment != null && mode == ChordSelectMode.SIMPLE)
            simpleFragment.setNoteAt(noteName, position);
        if (normalFragment != null && mode == ChordSelectMode.FULL)
            normalFragment.setNoteAt(noteName, position);
    }

    @Override
    public void openChordDisplay(TonicChord tonicChord) {
        // The extra key "tonicChord" must match what ChordDisplayActivity reads in its onCreate.
        Intent newIntent = ActivityIntents.createIntent(this, ActivityIntents.CHORD_DISPLAY);
        newIntent.putExtra("tonicChord", tonicChord);
        startActivity(newIntent);
    }

    @Override
    public void setChordForMode(TonicChord chord, ChordSelectMode mode) {
        // valid message?
        if ((currentPosition == 1 && mode == ChordSelectMode.FULL) || (currentPosition == 0 && mode == ChordSelectMode.SIMPLE)) {
            if (detailsFragment != null) detailsFragment.setChordSelection(chord);
            // inform all displayables... like FragmentChordSelect
            if (simpleFragment != null && mode == ChordSelectMode.FULL)
                simpleFragment.applyChord(chord, false);
            if (normalFragment != null && mode == ChordSelectMode.SIMPLE)
                normalFragment.applyChord(chord, false);
            // FragmentChordSelectReverse does not need this message
        }
    }

    @Override
    public void onDisplayAttached(FragmentChordDisplay chordDisplay) {
        // Every chord display attached to this screen is switched to WITHOUTCHORDSCALE.
        chordDisplay.setChordScaleMode(ChordScaleOption.WITHOUTCHORDSCALE);
    }


    @Override
    public void setReverseFragment(FragmentChordSelectReverse fragment) {
        reverseFragment = fragment;
    }

    @Override
    public void registerFragment(ChordSelectMode mode, FragmentChordSelect fragment) {
        // A later registration for the same mode replaces the earlier fragment, and any mode other
        // than SIMPLE and FULL stores nothing.
        switch (mode) {
            case SIMPLE:
                simpleFragment = fragment;
                break;
            case FULL:
                normalFragment = fragment;
                break;
        }
    }

    @Override
    public void setReverseChords(ArrayList allChords) {
        // Reverse chord lists are used only while the reverse page is current. On that page, a
        // missing details fragment is logged instead.
        if (currentPosition == 2) {
            if (detailsFragment != null)
                detailsFragment.setChordList(allChords);
            else
                AppUtils.log("Message from reverse null");
        }
    }
    
	@Override
	public void setChordsAt(ArrayList chords, int position, int j) {
        // Forwarded as is to the mini chord preview when it exists.
        if (miniChordFragment != null)
            miniChordFragment.setChordList(chords,position,j);		
	}

    @Override
    public void onChordChanged(Chord chord) {
    }

    @Override
    public void onTonicChordChanged(TonicChord tonicChord) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored values are read before super.onCreate, so they are already set when
        // super.onCreate restores the saved fragments.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            fuse = savedInstanceState.getBoolean("fuse");
        }
        context = this;

        AppUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layout_activity_chord_select);

        Analytics.getInstance(this).trackPageView("Home/Chord");

        fragmentManager = getSupportFragmentManager();
        // Details and mini chord fragments come from the layout. The pager fragments are reached
        // only through registerFragment and setReverseFragment.
        detailsFragment = (FragmentChordSelectDetails) fragmentManager.findFragmentById(IdRes.fragmentChordSelectDetails);
        miniChordFragment = (FragmentChordSelectMiniChord) fragmentManager.findFragmentById(IdRes.fragmentChordSelectMiniChord);

        fragmentPager = (FragmentViewPager) findViewById(IdRes.fragmentViewPagerChordSelect);
        pagerAdapter = new AdapterFragmentPagerChordSelect(fragmentManager);

        bannerPager = (BannerViewPager) findViewById(IdRes.bannerViewPagerChordSelect);

        // Add pages
        ArrayList<CharSequence> sites = new ArrayList<>();
        sites.add(getString(StringIds.module_name_Simple));
        sites.add(getString(StringIds.module_name_Normal));
        // The reverse title is added only in the full version on a device that is not restricted,
        // so the banner lists two or three entries.
        if (AppUtils.isFullVersion() && !AppUtils.isRestrictedDevice()) sites.add(getString(StringIds.module_name_Reverse));
        bannerPager.setEntries(sites);

        fragmentPager.setAdapter(pagerAdapter);
        // The screen starts on page 1, the full page, and the banner is moved straight to it. This
        // direct banner call leaves currentPosition unchanged.
        fragmentPager.setCurrentItem(1);

        bannerPager.setPosition(fragmentPager.getCurrentItem());

        // AA default style

        TypedValue typedvalueattr = new TypedValue();

        ActionBarCompat actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionBar.setTitle(StringIds.Chords);
        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeActivity()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The refresh icon is taken from the theme attribute and resolved to a drawable id for the
        // action.
        getTheme().resolveAttribute(AttrIds.refresh, typedvalueattr, true);
        actionBar.addAction(new RefreshAction(this, typedvalueattr.resourceId));

        // With the native action bar, the custom bar is hidden and the platform bar gets the same
        // title and up navigation.
        if (BuildFlags.useNativeActionBar) {
            // None-AA Style
            actionBar.setVisibility(View.GONE);
            ActionBar bar = getActionBar();
            bar.setTitle(StringIds.Chords);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_chord, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rcode;

        if (item.getItemId() == android.R.id.home) {
            rcode = true;
            finish();
        } else if (item.getItemId() == IdRes.itemMenuResetChord) {
            rcode = true;
            // Reset depends on the page. Page 2 clears the reverse diagram and the details with an
            // empty chord, and pages 0 and 1 reset their fragment to A01 on C. At -1 nothing is
            // reset, but the event is still reported as handled.
            if (currentPosition == 2) {
                TonicChord chord = new TonicChord(ChordDefaults.emptyChord(), null, null);
                if (reverseFragment != null) reverseFragment.resetDiagram(chord);
                if (detailsFragment != null) detailsFragment.setChordSelection(chord);
            }
            if (currentPosition == 0) {
                if (simpleFragment != null)
                    simpleFragment.setChord(new TonicChord(ChordDefaults.A01.toChord(), NoteName.C, null));
            }
            if (currentPosition == 1) {
                if (normalFragment != null)
                    normalFragment.setChord(new TonicChord(ChordDefaults.A01.toChord(), NoteName.C, null));
            }
        } else {
            rcode = super.onOptionsItemSelected(item);
        }
        return rcode;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        savedState.putInt("currentPosition",currentPosition);
        // fuse is always saved as true, so after any recreation onCreate restores it as true.
        savedState.putBoolean("fuse",true);
        super.onSaveInstanceState(savedState);
    }

	@Override
	public void setOffset(float offset) {
		// Both offset callbacks pass the value unchanged to the banner pager.
		bannerPager.setOffset(offset);
	}

	@Override
	public void setOffsetInPix(float offset) {
		bannerPager.setOffsetInPix(offset);
	}

	@Override
	public void setPosition(int i) {
		// The banner always follows the reported position, even when the change to currentPosition
		// is skipped.
		bannerPager.setPosition(i);
		// skip a single position change when requested
		if (currentPosition != i) { 
			if (!skipPositionChange) {
				currentPosition = i;
			} else {
				skipPositionChange = !skipPositionChange;
			}
		}
	}	 

}
