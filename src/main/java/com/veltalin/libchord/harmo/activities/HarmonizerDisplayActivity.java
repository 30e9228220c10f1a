/*
 * Runs the phone screen for harmonising a scale. onCreate reads the scale list and the starting
 * index, then passes them to the mini scale and control fragments found in the layout. A call to
 * updateHarmonisedChords makes HarmonyCalculator turn a scale into a chord list. That list goes to
 * the harmonised chords fragment, and the mini scale shows the same scale's fingering. Chord and
 * scale taps leave this screen by starting the chord or scale display activity, with the item
 * stored as an intent extra.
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

public class HarmonizerDisplayActivity extends FragmentActivity implements ChordDataListener, HarmonisedChordsListener, HarmonizerControlListener,
        MiniScaleHost {
    /**
     * Scales offered on this screen. They come from the saved settings, or, when the settings hold
     * none, from the single scale passed in the intent.
     */
    ArrayList scales;
    /**
     * Last chord list computed by HarmonyCalculator; each call of updateHarmonisedChords replaces
     * it.
     */
    ArrayList harmonisedChords;
    private FragmentManager fragmentManager;
    private FragmentScaleSelectMiniScale miniScaleFragment;
    private FragmentHarmonisedChords harmonisedChordsFragment;
    private FragmentHarmoniserControl controlFragment;

    boolean chordsReady = false, scaleReady = false, displayReady = false;

    /**
     * Position in scales to show first. It is taken from the "rang" extra and reset to 0 when it
     * lies at or past the end of the list.
     */
    int scaleIndex = 0;
    /**
     * Inverse of the "exactScale" extra, so a missing extra leaves it true. It is handed to the
     * control fragment with the scale list.
     */
    boolean approximateScale = true;

    @Override
    public void onItemSelected(Chord chord) {

    }

    @Override
    public void showChord(TonicChord tonicChord) {
        // Opens the chord display, with the chosen chord stored under the key "tonicChord".
        Intent i = ActivityIntents.createIntent(this, ActivityIntents.CHORD_DISPLAY);
        i.putExtra("tonicChord", tonicChord);
        startActivity(i);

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
        // The list is kept in the field as well as sent on. The fingering is switched to the same
        // scale so both panes show one selection.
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
    public void configureChordsFragment(final FragmentHarmonisedChords fragment) {
        // Phone layout; the tablet screen passes TABLET here instead.
        fragment.setDeviceType(HarmonisedChordsLayout.PHONE);
    }

    @Override
    public void configureMiniScaleFragment(FragmentScaleSelectMiniScale fragment) {
        fragment.setOrientation(MiniScaleLayout.PORTRAIT);
    }

    /**
     * Forward chord set to the harmonised chords fragment.
     */
    @Override
    public void forwardChords(ArrayList chords, int strumming, int mode) {
        // On this screen every chord set goes to the harmonised chords fragment, whatever the
        // mode.
        if (harmonisedChordsFragment != null) {
            harmonisedChordsFragment.onChordsComputed(chords, strumming, mode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        Analytics.getTracker(this).trackScreen("Home/Harmo/Display");

        // Example: the settings give null, the intent carries one scale, and "rang" is 3. The list
        // then has one entry, and the bound check below turns index 3 into 0.
        scales = AppUtils.getSettings(this).getScales();
        if (scales == null) {
            scales = new ArrayList();
            if (getIntent().getExtras() != null) {
                scales.add((Scale) getIntent().getExtras().getSerializable("tonicScale"));
            }
        }
        if (getIntent().getExtras() != null) {
            scaleIndex = getIntent().getExtras().getInt("rang", 0);
            approximateScale = !getIntent().getExtras().getBoolean("exactScale", false);
        }
        if (scaleIndex >= scales.size()) {
            scaleIndex = 0;
        }
        harmonisedChords = new ArrayList();
        // The content view must be set before the action bar and the fragments below can be found
        // by id.
        setContentView(LayoutRes.layout_activity_harmonised_chords_display);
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
        // Fragments declared in the layout exist once the content view is set, so they are looked
        // up rather than created. A fragment the layout lacks comes back null, which is why every
        // use is guarded.
        miniScaleFragment = (FragmentScaleSelectMiniScale) fragmentManager.findFragmentById(IdRes.fragmentScaleSelectMiniScale);
        harmonisedChordsFragment = (FragmentHarmonisedChords) fragmentManager.findFragmentById(IdRes.fragmentHarmonisedChords);
        controlFragment = (FragmentHarmoniserControl) fragmentManager.findFragmentById(IdRes.fragmentHarmoniserControl);


        // Both fragments get the same list and index, so the fingering and the control start on
        // the same scale.
        if (miniScaleFragment != null && scales != null) {
            miniScaleFragment.showFingeringAt(scales, scaleIndex);
        }
        if (controlFragment != null && scales != null) {
            controlFragment.updateScaleList(scales, scaleIndex, approximateScale);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The home (up) button closes this screen and reports the item as handled; every other
        // item gets the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
