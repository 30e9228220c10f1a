/*
 * Shows the fingering of a single scale, which arrives as the "tonicScale" extra of the launching
 * intent and is handed to the FragmentScaleDisplay declared in the layout. onCreate applies the
 * theme, sets the content view and loads the scale. It then builds the ActionBarCompat with a
 * frame toggle followed by a note-mode switch, taking their icons from theme attributes. Menu
 * selections flip the view-state fields and forward each new value to the fragment. The four
 * toggled values survive recreation through the Bundle, and restoring them also swaps the
 * mode-switch icon to match.
 */
package com.veltalin.libchord.scale.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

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
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.scale.fragments.FragmentScaleDisplay;

/**
 * The activity which draws the scale fingering.
 * <p/>
 * It uses an {@link ActionBarCompat} for the top header buttons.
 */
public class Donut_ScaleDisplayActivity extends FragmentActivity {

    ActionBarCompat actionBar;
    FragmentManager fragmentManager;

    FragmentScaleDisplay scaleDisplayFragment;

    //tonic scale
    Scale tonicScale;

    //theme attr
    int lockedAttr, unlockedAttr, modeAbsAttr, modeRelAttr, frameAttr, zoomAttr;

    //view states
    //scroll state
    boolean scrollUnlocked;
    //notation state
    boolean noteAbs;
    //default scroll lock
    boolean defaultUnlocked = true;
    //landscape orientation
    boolean landscape = false;
    //zoom toggle, 1 or -1
    int direction = 1;
    //show or hide frame
    boolean showFrame = false;


    /**
     * Order matters here: the theme is applied before setContentView so the inflated views use it,
     * and the fragment is looked up only after the content view exists. The intent must carry
     * extras with a "tonicScale" Serializable, because getExtras() is dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Check orientation
        int currentOrientation = getResources().getConfiguration().orientation;
        if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            landscape = true;
        } else
        {
            landscape = false;
        }

        Bundle extras = getIntent().getExtras();
        // The select activity's openScaleDisplay puts the scale under this same key.
        tonicScale = (Scale) extras.getSerializable("tonicScale");

        AppUtils.applyTheme(this);
        //log
        Analytics.getInstance(this).trackPage("Home/Scales/ScaleDisplay");

        setContentView(LayoutRes.layout_activity_scale_display);

        //retrieve main fragment
        fragmentManager = getSupportFragmentManager();
        // The fragment comes from the layout by id, not from a transaction, and setScale is called
        // on it without a null check, unlike the guarded calls in the menu handlers.
        scaleDisplayFragment = (FragmentScaleDisplay) fragmentManager.findFragmentById(IdRes.fragmentScaleDisplay);
        //set default states
        noteAbs = true;
        scrollUnlocked = true;
        //put tonicScale in
        scaleDisplayFragment.setScale(tonicScale);

        //build actionbar
        actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);

        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeTarget()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(StringIds.Scale_fingering);

        // One TypedValue is reused for every lookup; each resolveAttribute overwrites it, so only
        // resourceId is copied out right after each call.
        TypedValue typedValue = new TypedValue();

        this.getTheme().resolveAttribute(AttrIds.locked, typedValue, true);
        lockedAttr = typedValue.resourceId;
        this.getTheme().resolveAttribute(AttrIds.unlocked, typedValue, true);
        unlockedAttr = typedValue.resourceId;

        this.getTheme().resolveAttribute(AttrIds.mode_rel, typedValue, true);
        modeRelAttr = typedValue.resourceId;
        this.getTheme().resolveAttribute(AttrIds.mode_abs, typedValue, true);
        modeAbsAttr = typedValue.resourceId;

        this.getTheme().resolveAttribute(AttrIds.zoom, typedValue, true);
        zoomAttr = typedValue.resourceId;
        this.getTheme().resolveAttribute(AttrIds.frame, typedValue, true);
        frameAttr = typedValue.resourceId;

        // The mode switch is added second; the menu and restore code replace the action at index
        // 1, so the two must stay in this order.
        actionBar.addAction(new FrameToggleAction(this, frameAttr));
        actionBar.addAction(new ModeSwitchAction(this, modeAbsAttr));
        boolean nativeActionBar = BuildFlags.useNativeActionBar;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_scale_display, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        // Each branch flips one state field and forwards it to the fragment; ids not handled here
        // go to super, and its result is returned instead of true.
        if (item.getItemId() == android.R.id.home) {
            //leave this Activity
            this.finish();
        } else if (item.getItemId() == IdRes.itemMenuScaleLock) {
            //toggle scroll lock
            scrollUnlocked = !scrollUnlocked;
            if (scrollUnlocked) {
                AppUtils.showToast(this, StringIds.toast_scroll_unlocked);

            } else {
                AppUtils.showToast(this, StringIds.toast_scroll_locked);
            }
            if (scaleDisplayFragment != null) {
                scaleDisplayFragment.setScrollable(scrollUnlocked);
            }
        } else if (item.getItemId() == IdRes.itemMenuScaleSwitch) {
            // The old mode action is removed at index 1 and the new one is inserted at the same
            // index, so the bar keeps its order while the icon switches between absolute and
            // relative.
            noteAbs = !noteAbs;
            //replace old action with a new one
            actionBar.removeActionAt(1);
            if (noteAbs) {
                actionBar.addAction(new ModeSwitchAction(this, modeAbsAttr), 1);
                AppUtils.showToast(this, StringIds.toast_note_abs);
            } else {
                actionBar.addAction(new ModeSwitchAction(this, modeRelAttr), 1);
                AppUtils.showToast(this, StringIds.toast_note_rel);
            }

            if (scaleDisplayFragment != null) {
                scaleDisplayFragment.setAbsoluteMode(noteAbs);
            }
        } else if (item.getItemId() == IdRes.itemMenuScaleFrame) {
            showFrame = !showFrame;
            if (scaleDisplayFragment != null) {
                scaleDisplayFragment.setFrameVisible(showFrame);
            }
        } else if (item.getItemId() == IdRes.itemMenuScaleZoom) {
            // direction alternates between 1 and -1: from the initial 1, the first tap gives -1
            // and zoom 1, and the next gives 1 and zoom 2.
            direction = -direction;
            if (scaleDisplayFragment != null) {
                scaleDisplayFragment.setZoom(direction < 0 ? 1 : 2);
            }
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    /**
     * This runs after onCreate, so actionBar already holds the default absolute-mode action at
     * index 1, which is replaced to match the saved mode. The scroll, frame and zoom values are
     * only stored in fields here, where the next toggle starts from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //get note mode
            noteAbs = savedInstanceState.getBoolean("isAbs");
            actionBar.removeActionAt(1);
            if (noteAbs) {
                actionBar.addAction(new ModeSwitchAction(this, modeAbsAttr), 1);
            } else {
                actionBar.addAction(new ModeSwitchAction(this, modeRelAttr), 1);
            }
            scrollUnlocked = savedInstanceState.getBoolean("isUnlocked");
            showFrame = savedInstanceState.getBoolean("showFrame");
            direction = savedInstanceState.getInt("direction");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //save note mode
        outState.putBoolean("isAbs", noteAbs);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("isUnlocked", scrollUnlocked);
        outState.putBoolean("showFrame", showFrame);
        outState.putInt("direction", direction);
        super.onSaveInstanceState(outState);
    }

}
