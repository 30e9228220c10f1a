/*
 * Runs the tablet variant of the harmoniser display, which shows chords in place instead of
 * opening another screen. onCreate loads the scales and the starting index from settings or the
 * intent, the same way as the phone screen. It passes them to the mini scale and control
 * fragments, then looks up the chord display and chord info panes. showChord pushes a chord into
 * those two panes. forwardChords sends a computed chord set by mode, either to the chord display
 * (mode 0) or to the harmonised chords list (mode 2). Only a scale tap starts another activity.
 */
package com.veltalin.libchord.harmo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.veltalin.libchord.ActivityIntents;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.fragments.ChordScaleOption;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplayInfo;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.harmo.HarmonyCalculator;
import com.veltalin.libchord.harmo.fragments.FragmentHarmonisedChords;
import com.veltalin.libchord.harmo.fragments.FragmentHarmoniserControl;
import com.veltalin.libchord.harmo.fragments.HarmonisedChordsLayout;
import com.veltalin.libchord.harmo.fragments.HarmonisedChordsListener;
import com.veltalin.libchord.harmo.fragments.HarmonizerControlListener;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectMiniScale;
import com.veltalin.libchord.scale.fragments.MiniScaleHost;
import com.veltalin.libchord.scale.fragments.MiniScaleLayout;

import java.util.ArrayList;

public class HarmonizerDisplayActivityTablet extends FragmentActivity implements ChordDataListener, ChordSelectionListener, HarmonisedChordsListener, HarmonizerControlListener,
        MiniScaleHost {
    /**
     * Scales offered on this screen. They come from settings, or from the single "tonicScale"
     * extra when the settings hold none.
     */
    ArrayList scales;
    ArrayList harmonisedChords;
    /**
     * Pane that draws a chord shown from the harmonised list; it is null when the layout lacks it.
     */
    FragmentChordDisplay chordDisplayFragment;
    /**
     * Pane with details of the same chord; it is filled alongside the chord display pane.
     */
    FragmentChordDisplayInfo chordInfoFragment;
    private FragmentManager fragmentManager;
    private FragmentScaleSelectMiniScale miniScaleFragment;
    private FragmentHarmonisedChords harmonisedChordsFragment;
    private FragmentHarmoniserControl controlFragment;

    boolean chordsReady = false, scaleReady = false, displayReady = false;

    int scaleIndex = 0;
    boolean approximateScale = true;

    @Override
    public void onItemSelected(Chord chord) {

    }

    @Override
    public void onItemCleared(Chord chord) {

    }

    @Override
    public void showChord(TonicChord tonicChord) {
        // Both panes get the same chord, so drawing and details stay matched, and no new activity
        // is started.
        if (chordDisplayFragment != null) {
            chordDisplayFragment.setTonicChord(tonicChord);
        }
        if (chordInfoFragment != null) {
            chordInfoFragment.setTonicChord(tonicChord);
        }
    }

    @Override
    public void showScale(Scale scale) {
        // A null scale is ignored, so no scale screen is started without a scale to show.
        if (scale != null)
        {
            Intent i = ActivityIntents.createIntent(this, ActivityIntents.SCALE_DISPLAY);
            i.putExtra("tonicScale", scale);
            startActivity(i);
        }
    }

    @Override
    public void updateHarmonisedChords(Scale scale, int rang, int mode) {
        // The list is kept in the field and sent to the chords fragment. The mini scale is
        // switched to the same scale's fingering.
        harmonisedChords = HarmonyCalculator.harmonise(scale, rang, mode);
        if (harmonisedChordsFragment != null) {
            harmonisedChordsFragment.loadChords(harmonisedChords);
        }
        if (miniScaleFragment !=null)
        {
            miniScaleFragment.showFingering(scale);
        }

    }

    @Override
    public void configureChordDisplay(final FragmentChordDisplay fragment) {
        // On this screen the chord display is set up without a chord scale.
        fragment.setChordScaleMode(ChordScaleOption.WITHOUTCHORDSCALE);
    }

    @Override
    public void configureChordsFragment(final FragmentHarmonisedChords fragment) {
        // Tablet layout of the harmonised chords list; the phone screen passes PHONE.
        fragment.setDeviceType(HarmonisedChordsLayout.TABLET);
    }

    @Override
    public void configureMiniScaleFragment(FragmentScaleSelectMiniScale fragment) {
        // Portrait mini scale without the arrow variant used on the phone.
        fragment.setOrientation(MiniScaleLayout.PORTRAIT_WO_ARROW);
    }

    /**
     * Forward chord set to the fragment matching the mode.
     */
    @Override
    public void forwardChords(ArrayList chords, int strumming, int mode) {
        // Example: mode 0 sends the chords to the chord display pane, and mode 2 sends them to the
        // harmonised chords list. Mode 1 or any other value matches neither case, so the chords
        // are dropped.
        switch (mode) {
            case 0:
                if (chordDisplayFragment != null) {
                    chordDisplayFragment.forwardChords(chords, strumming, mode);
                }
                break;
            case 2:
                if (harmonisedChordsFragment != null) {
                    harmonisedChordsFragment.onChordsComputed(chords, strumming, mode);
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        Analytics.getTracker(this).trackScreen("Home/Harmo/Display");

        // Example: the settings give null and the intent has "tonicScale" and "rang" 5. The list
        // then holds that one scale, and the bound check turns 5 into 0.
        scales = AppUtils.getSettings(this).getScales();
        if (scales == null) {
            scales = new ArrayList();
            if (getIntent().getExtras() != null) {
                scales.add((Scale) getIntent().getExtras().getSerializable("tonicScale"));
            }
        }
        if (getIntent().getExtras() != null) {
            scaleIndex = getIntent().getExtras().getInt("rang", 0);
            // A missing "exactScale" reads as false, so approximateScale defaults to true.
            approximateScale = !getIntent().getExtras().getBoolean("exactScale", false);
        }
        if (scaleIndex >= scales.size()) {
            scaleIndex = 0;
        }
        harmonisedChords = new ArrayList();
        // Tablet layout; the fragment lookups below rely on the ids it declares.
        setContentView(LayoutRes.layout_activity_harmonised_chords_display_tablet);
        TypedValue tv = new TypedValue();
        this.getTheme().resolveAttribute(AttrIds.chord_logo, tv, true);

        final ActionBarCompat actionbar = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionbar.setTitle(StringIds.Scale_harmonization);

        // showing the back button in action bar

        actionbar.setHomeAction(new HomeAction2(this, AppUtils.getHomeIcon()));
        actionbar.setDisplayHomeAsUpEnabled(true);

        this.getTheme().resolveAttribute(AttrIds.share, tv, true);

        // When the native bar flag is on, the custom bar is hidden and the platform ActionBar gets
        // the same title and up button.
        if (BuildFlags.useNativeActionBar) {
            actionbar.setVisibility(View.GONE);
            ActionBar ab = getActionBar();
            ab.setTitle(StringIds.Scale_harmonization);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        chordsReady = false;
        scaleReady = false;
        displayReady = false;
        fragmentManager = getSupportFragmentManager();
        // Fragments declared in the layout already exist here, so they are found by id. Any the
        // layout lacks come back null, and every later call on them is guarded.
        miniScaleFragment = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
        harmonisedChordsFragment = (FragmentHarmonisedChords) fragmentManager.findFragmentById(IdRes.fragmentHarmonisedChords);
        controlFragment = (FragmentHarmoniserControl) fragmentManager.findFragmentById(IdRes.fragmentHarmoniserControl);


        // The mini scale and the control start on the same list and index, so both show one scale.
        if (miniScaleFragment != null && scales != null) {
            miniScaleFragment.showFingeringAt(scales, scaleIndex);
        }
        if (controlFragment != null && scales != null) {
            controlFragment.updateScaleList(scales, scaleIndex, approximateScale);
        }
        // These two panes are looked up only after the mini scale and control fragments have been
        // set up. If showChord or forwardChords runs before this point, it finds the fields still
        // null and does nothing.
        chordDisplayFragment = (FragmentChordDisplay) fragmentManager.findFragmentById(IdRes.fragmentChordDisplay);
        chordInfoFragment = (FragmentChordDisplayInfo) fragmentManager.findFragmentById(IdRes.fragmentChordDisplayInfo);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The home (up) button closes the screen and counts as handled; every other item gets the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
