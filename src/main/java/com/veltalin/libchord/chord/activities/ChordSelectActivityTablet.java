/*
 * Shows a tablet chord-selection screen. A swipeable pager of selection fragments (simple, normal
 * and, when the feature check passes, reverse) sits next to a chord display fragment and a chord
 * info fragment. Selection fragments register themselves here and report chord, tonic, option and
 * note changes through the listener interfaces; the activity forwards each change to the display
 * and info fragments, and copies tonic changes from the visible selector into the other selector.
 * currentPosition, the visible page index, decides which fragment the reset item targets and which
 * updateChord calls are accepted. currentPosition and the note view type are kept across
 * recreation through the saved instance state.
 */
package com.veltalin.libchord.chord.activities;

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
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.platform.DeviceUtils;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.adapters.AdapterFragmentPagerChordSelect;
import com.veltalin.libchord.chord.fragments.BannerPositionListener;
import com.veltalin.libchord.chord.fragments.ChordModeListener;
import com.veltalin.libchord.chord.fragments.ChordScaleOption;
import com.veltalin.libchord.chord.fragments.ChordSelectFragmentListener;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplayInfo;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;
import com.veltalin.libchord.chord.fragments.ReverseChordListener;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.core.ui.layouts.BannerViewPager;
import com.veltalin.libchord.core.ui.layouts.FragmentViewPager;
import com.veltalin.libchord.core.ui.layouts.HelpTabListener;
import com.veltalin.libchord.core.ui.layouts.ChordsChangeListener;
import com.veltalin.libchord.core.ui.layouts.OffsetListener;
import com.veltalin.libchord.core.ui.layouts.PositionListener;

import java.util.ArrayList;

public class ChordSelectActivityTablet extends FragmentActivity implements ChordDataListener, ReverseChordListener,
        ChordSelectionListener, ChordSelectFragmentListener,ChordModeListener, BannerPositionListener, OffsetListener,
        PositionListener, ChordsChangeListener {
    FragmentManager fragmentManager;
    FragmentChordDisplay chordDisplay;
    FragmentChordDisplayInfo chordDisplayInfo;
    FragmentViewPager chordViewPager;
    AdapterFragmentPagerChordSelect pagerAdapter;
    FragmentChordSelectReverse reverseFragment;
    FragmentChordSelect simpleFragment;
    FragmentChordSelect fullFragment;
    BannerViewPager bannerPager;
    Context context;
    /**
     * Index of the visible pager page: 0 simple, 1 normal, 2 reverse, matching the banner entry
     * order built in onCreate. It stays -1 until setPosition reports a page or a saved value is
     * restored.
     */
    int currentPosition= -1;
    /**
     * Note labelling mode cycled by the switch menu item: 0 absolute, 1 relative, 2 finger. Each
     * value picks its own action icon and toast.
     */
    int noteViewType=0;
    /**
     * Drawable resource ids resolved from theme attributes in onCreate and used as the note view
     * action icon for each mode.
     */
    int fingerModeAttr;
    int relModeAttr;
    int absModeAttr;
    int pendingPosition = 0;
    final int initialIndex =0;
    /**
     * Set by onCreate when a saved state exists. Every setPosition call leaves it false, whichever
     * branch it takes.
     */
    boolean restoring=false;

    @Override
    public void onChordsLoaded(ArrayList items) {
    }

    @Override
    public void onDisplayCreated(FragmentChordDisplay fragmentChordDisplay) {
        // Each display fragment reported here is put in WITHCHORDSCALE mode.
        fragmentChordDisplay.setChordScaleMode(ChordScaleOption.WITHCHORDSCALE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which recreates saved fragments. The restoring flag tells
        // setPosition to keep this value through the pager's first report.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            restoring = true;
        }
        context = this;
        // Called before setContentView and the resolveAttribute calls below, which all read from
        // the activity theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_chord_select_tablet);
        Analytics.getInstance(this).trackScreen("Home/Chord");
        fragmentManager = getSupportFragmentManager();
        // Display and info fragments are declared in the layout, so they are looked up by id once
        // setContentView has inflated it.
        chordDisplay = (FragmentChordDisplay) this.fragmentManager.findFragmentById(IdRes.fragmentChordDisplay);
        chordDisplayInfo = (FragmentChordDisplayInfo) this.fragmentManager.findFragmentById(IdRes.fragmentChordDisplayInfo);
        chordViewPager = (FragmentViewPager) this.findViewById(IdRes.fragmentViewPagerChordSelect);
        pagerAdapter = new AdapterFragmentPagerChordSelect(fragmentManager);
        bannerPager = (BannerViewPager) this.findViewById(IdRes.bannerViewPagerChordSelect);
        // Banner titles follow the pager's page order, so banner index and page index match. The
        // reverse entry is appended last and only when the feature is unlocked and not restricted.
        ArrayList<String> modes = new ArrayList<String>();
        modes.add(getString(StringIds.module_name_Simple));
        modes.add(getString(StringIds.module_name_Normal));
        // the reverse module is only offered when the feature is available
        if ((AppUtils.isFeatureUnlocked() && !AppUtils.isFeatureRestricted()))
            modes.add(getString(StringIds.module_name_Reverse));
        bannerPager.setEntries(modes);
        chordViewPager.setAdapter(pagerAdapter);
        // Opens on page 1, the normal selector, and puts the banner on the same index.
        chordViewPager.setCurrentItem(1);
        bannerPager.setPosition(chordViewPager.getCurrentItem());

        // One TypedValue is reused for every lookup. Only its resourceId is copied out after each
        // call, so reuse does not mix the results.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(AttrIds.mode_finger, typedValue, true);
        fingerModeAttr = typedValue.resourceId;
        getTheme().resolveAttribute(AttrIds.mode_rel, typedValue, true);
        relModeAttr = typedValue.resourceId;
        getTheme().resolveAttribute(AttrIds.mode_abs, typedValue, true);
        absModeAttr = typedValue.resourceId;
        ActionBarCompat actionBar;
        actionBar = (ActionBarCompat) this.findViewById(IdRes.actionBar);
        actionBar.setTitle(StringIds.Chords);
        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeIconRes()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        getTheme().resolveAttribute(AttrIds.refresh, typedValue, true);
        actionBar.addAction(new ChordSelectRefreshAction(this, typedValue.resourceId));
        // The note view action starts with the absolute-mode icon. When a state is restored, the
        // block below adds the icon for the saved type at index 0.
        actionBar.addAction(new NoteViewAction(this, absModeAttr));
        if (savedInstanceState != null) {
            // Saved type 0, 1 or 2 selects the absolute, relative or finger icon. Any other value
            // adds no icon.
            noteViewType = savedInstanceState.getInt("typeNoteView");
            actionBar.setActionIndex(0);
            switch (noteViewType) {
                case 0:
                    actionBar.addAction(new NoteViewAction(this, absModeAttr), 0);
                    break;
                case 1:
                    actionBar.addAction(new NoteViewAction(this, relModeAttr), 0);
                    break;
                case 2:
                    actionBar.addAction(new NoteViewAction(this, fingerModeAttr), 0);
                    break;
                default:
                    break;
            }
        }
        // With the native bar flag, the custom bar is hidden and the platform bar gets the same
        // title and up navigation.
        if (BuildFlags.useNativeActionBar)
        {
            actionBar.setVisibility(View.GONE);
            android.app.ActionBar ab1= getActionBar();
            ab1.setTitle(StringIds.Chords);
            ab1.setDisplayHomeAsUpEnabled(true);
        }
        // On tablets with the native bar, tabs replace the banner. Each tab listener gets its page
        // index 0 to 2, the banner is hidden, and pager swiping is switched off.
        if (BuildFlags.useNativeActionBar && DeviceUtils.isTablet(this)) {
            android.app.ActionBar actionBar1 = getActionBar();

            actionBar1.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);

            android.app.ActionBar.Tab tab1 = actionBar1.newTab().setText(StringIds.module_name_Simple)
                    .setTabListener(new HelpTabListener(this, 0));

            actionBar1.addTab(tab1);

            android.app.ActionBar.Tab tab2 = actionBar1.newTab().setText(StringIds.module_name_Normal)
                    .setTabListener(new HelpTabListener(this, 1));

            actionBar1.addTab(tab2);
            // The reverse tab is always built but is added only under the same feature check as
            // the banner entry, so tab and page indices stay aligned.
            android.app.ActionBar.Tab tab3 = actionBar1.newTab().setText(StringIds.module_name_Reverse)
                    .setTabListener(new HelpTabListener(this, 2));
            if ((AppUtils.isFeatureUnlocked() && !AppUtils.isFeatureRestricted()))
                actionBar1.addTab(tab3);
            bannerPager.setVisibility(View.GONE);
            chordViewPager.setSweepingEnabled(false);
            // Tab 1 matches the pager's starting page set above.
            actionBar1.selectTab(actionBar1.getTabAt(1));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_chord_tablet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the activity, and control then reaches the final return true.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == (IdRes.itemMenuResetChord)) {
            // Reset acts only on the fragment of the current page. Reverse gets the default chord
            // with null tonic, while simple and normal get A01 rooted at C. With currentPosition
            // -1, or with the target fragment not yet registered, nothing is reset.
            if (currentPosition == 2){
                TonicChord tchord = new TonicChord(ChordDefaults.getDefaultChord(), null, null);

                if (reverseFragment != null)
                    reverseFragment.setTonicChord(tchord);
            }
            if (currentPosition == 0 && simpleFragment!=null) {
                simpleFragment.setChord(new TonicChord(ChordDefaults.A01.getChord(), NoteName.C, null));
            }
            if (currentPosition == 1 && fullFragment!=null) {
                fullFragment.setChord(new TonicChord(ChordDefaults.A01.getChord(),NoteName.C,null));
            }
            return true;
        } else if (menuItem.getItemId() == (IdRes.itemMenuChordSwitch)) {
            // Wraps from 2 back to 0: 2+1=3 and 3%3=0, returning to absolute. The action icon at
            // index 0 and a toast show the new mode, then the display is told to redraw with it.
            noteViewType=(noteViewType+1) %3;
            ActionBarCompat actionBar = (ActionBarCompat) this.findViewById(IdRes.actionBar);
            actionBar.setActionIndex(0);
            switch (noteViewType) {
                case 0:
                    actionBar.addAction(new NoteViewAction(this, absModeAttr),0);
                    AppUtils.showToast(this,StringIds.toast_note_abs);
                    break;
                case 1:
                    actionBar.addAction(new NoteViewAction(this, relModeAttr),0);
                    AppUtils.showToast(this, StringIds.toast_note_rel);
                    break;
                case 2:
                    actionBar.addAction(new NoteViewAction(this, fingerModeAttr),0);
                    AppUtils.showToast(this, StringIds.toast_note_finger);
                    break;
                default:
                    break;
            }
            if (chordDisplay!=null)
                chordDisplay.setNoteViewType(noteViewType);


            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
        return true;
    }

    @Override
    public void selectPage(int position) {
        // Calls that arrive before onCreate has found the pager are ignored.
        if (chordViewPager != null) {
            chordViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void openScale(Chord chord) {
        // Builds a scale rooted at the chord's root, using the user's notation index and note name
        // variation. The scale is passed to the scale display activity under the extra key
        // tonicScale.
        Intent scaleIntent = ActivityIntents.createIntent(this,ActivityIntents.SCALE_DISPLAY);

        int notation = AppUtils.getNotationIndex(this);
        Scale scale = Scale.build(chord.getRoot(), notation, AppUtils.getNoteNameVariation(this));
        scaleIntent.putExtra("tonicScale",scale);
        startActivity(scaleIntent);
    }

    @Override
    public void onChordListChanged(ArrayList items, int noteType, int Soption) {
        // Both fragments get the same list, note type and option value, so the display and info
        // views stay in step.
        chordDisplay.onChordListChanged(items, noteType, Soption);
        chordDisplayInfo.onChordListChanged(items, noteType, Soption);
    }

    @Override
    public void onOptionsChanged(boolean[] options){
        if (chordDisplayInfo != null){
            chordDisplayInfo.setStates(options);
        }
        if (chordDisplay!=null)
        {
            // The argument order differs from the array: entries 0, 2, 3 and 1 feed the four
            // parameters in turn, while the info fragment gets the array unchanged. The array must
            // hold at least four entries.
            chordDisplay.updateChordOptions(options[0],options[2],options[3],options[1]);
        }
    }


    @Override
    public void setChord(Chord chord) {
        chordDisplay.setChord(chord);
        chordDisplayInfo.setChord(chord);
    }


    @Override
    public void onTonicChanged(TonicChord tonicChord) {
        // Unlike updateChord, this applies the tonic whatever page is visible.
        if (chordDisplayInfo != null){
            chordDisplayInfo.setTonicChord(tonicChord);
        }
        if (chordDisplay!=null)
        {
            chordDisplay.setTonicChord(tonicChord);
        }
    }




    @Override
    public void setReverseFragment(FragmentChordSelectReverse reverseFragment) {
        // Kept for the reset menu item, which is where it is read in this activity.
        this.reverseFragment = reverseFragment;
    }

    @Override
    public void registerFragment(ChordSelectMode mode, FragmentChordSelect fragment){
        // Only SIMPLE and FULL fragments are stored, and any other mode is ignored. Registering
        // the same mode again replaces the earlier fragment.
        switch (mode) {
            case SIMPLE:
                simpleFragment=fragment;
                break;
            case FULL:
                fullFragment=fragment;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both keys are read back in onCreate: currentPosition before super.onCreate, and
        // typeNoteView when the action bar is rebuilt.
        outState.putInt("currentPosition", currentPosition);
        outState.putInt("typeNoteView", noteViewType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateChord(TonicChord chord, ChordSelectMode selectMode) {
        // Accepts a change only from the selector on the visible page: FULL on page 1 or SIMPLE on
        // page 0. Anything else, including page 2 or -1, is dropped. For example, a FULL change on
        // page 1 updates the info, the display and then simpleFragment through applyChord with
        // false.
        if (((currentPosition == 1 && selectMode == ChordSelectMode.FULL) ||(currentPosition == 0 && selectMode == ChordSelectMode.SIMPLE))) {
            if (chordDisplayInfo != null){
                chordDisplayInfo.setTonicChord(chord);
            }
            if (chordDisplay != null){
                chordDisplay.setTonicChord(chord);
            }
            if (simpleFragment != null && selectMode == ChordSelectMode.FULL ){
                simpleFragment.applyChord(chord, false);
            }
            if (fullFragment != null && selectMode == ChordSelectMode.SIMPLE ){
                fullFragment.applyChord(chord, false);
            }
        }
    }

    @Override
    public void setNoteAt(NoteName noteName, int stringIndex, ChordSelectMode mode) {
        // A note placed on a string goes only to the selector of the given mode. Other modes, or a
        // selector not yet registered, are ignored.
        if (simpleFragment != null && mode == ChordSelectMode.SIMPLE){
            simpleFragment.setNoteAt(noteName, stringIndex);
        }
        if (fullFragment != null && mode == ChordSelectMode.FULL){
            fullFragment.setNoteAt(noteName, stringIndex);
        }
    }

    @Override
    public void setOffset(float offset){
        // The pager's scroll offset is forwarded to the banner. setOffsetInPix below does the same
        // for pixel values.
        bannerPager.setOffset(offset);
    }
    @Override
    public void setOffsetInPix(float offset){
        bannerPager.setOffsetInPix(offset);
    }



    @Override
    public void setPage(int position) {
        chordViewPager.setCurrentItem(position);
    }

    /**
     * The banner always follows the position. After a restore, the first different position is
     * skipped and clears the flag, so the saved currentPosition survives. A position equal to the
     * current one clears the flag too.
     */
    @Override
    public void setPosition(int position){
        bannerPager.setPosition(position);
        // Example: restored with currentPosition 2, the pager reports 1 at start. currentPosition
        // stays 2 and the flag clears, so a later report of 0 sets it to 0.
        if (currentPosition != position){
            // after a restore the first position change keeps the saved position
            if (!restoring){
                currentPosition = position;
            } else {
                if (restoring){
                    restoring=!restoring;
                }
            }
        } else {
            restoring = false;
        }

    }

}
