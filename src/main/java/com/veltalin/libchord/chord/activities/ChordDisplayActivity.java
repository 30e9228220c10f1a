/*
 * Shows a single chord through two fragments declared in the layout, a display fragment and an
 * info fragment, and lets the user cycle how notes are labelled. onCreate reads the chord from the
 * "tonicChord" intent extra, falling back to a default, and hands it to both fragments. It then
 * builds the action bar and restores the note view mode. Chord and toggle callbacks are forwarded
 * to both fragments. The options menu cycles noteViewType through 0, 1 and 2, swaps the mode icon
 * at action bar slot 0, and the mode is saved across recreation.
 */
package com.veltalin.libchord.chord.activities;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.chord.fragments.DisplayFragmentListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplayInfo;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class ChordDisplayActivity extends FragmentActivity implements ChordDataListener, DisplayFragmentListener,ChordSelectionListener {

    FragmentChordDisplay chordDisplayFragment;
    FragmentChordDisplayInfo chordDisplayInfoFragment;
    FragmentManager fragmentManager;

    TonicChord tonicChord;
    Tuning settings;
    Context context;

    /**
     * Note labelling mode: 0 absolute, 1 relative, 2 finger, matching the icons chosen in onCreate
     * and onOptionsItemSelected. The menu keeps it in that range with modulo 3.
     */
    int noteViewType = 0;

    NoteNameVariation prefs;
    /**
     * Drawable resource ids resolved from theme attributes in onCreate and used for the mode icon
     * in the action bar.
     */
    int relModeId,absModeId,fingerModeId;
    ActionBarCompat actionBar;

    final int defaultType = 0;

    @Override
    public void setChord(Chord chord) {
        // Both fragments receive the same chord so the display and the info panel stay in step.
        chordDisplayFragment.setTonicChord(chord);
        chordDisplayInfoFragment.setTonicChord(chord);
    }
    @Override
    public void onDisplayAttached(FragmentChordDisplay display) {
    }
    @Override
    public void onChordChanged(Chord chord) {
    }
	@Override
	public void setChordsAt(ArrayList chords, int position, int j) {
	    // The chord list and both indices are passed unchanged to each fragment.
	    chordDisplayFragment.setChordsAt(chords, position, j);
	    chordDisplayInfoFragment.setChordsAt(chords, position, j);
	}

    @Override
    public void setToggles(boolean[] toggles) {
        // Either fragment may be null, so each is checked separately. toggles needs at least four
        // entries, and index 1 is passed last to updateChordOptions, after indices 2 and 3.
        if (chordDisplayInfoFragment != null)
            chordDisplayInfoFragment.setStates(toggles);
        if (chordDisplayFragment != null)
            chordDisplayFragment.updateChordOptions(toggles[0], toggles[2], toggles[3], toggles[1]);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;

        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);

        prefs = AppUtils.getNoteNameVariation(this);
        settings = AppUtils.getTuning(this);

        Bundle b = getIntent().getExtras();
        // The key must match the one ChordSelectActivity.openChordDisplay puts on the intent.
        tonicChord = (TonicChord) b.getSerializable("tonicChord");
        // Without a chord in the extras, the screen falls back to A01 with tonic C.
        if (tonicChord == null) {
            tonicChord = new TonicChord(ChordDefaults.A01.toChord(), NoteName.C, null);
        }

        setContentView(LayoutRes.layout_activity_chord_display);

        fragmentManager = getSupportFragmentManager();

        // The fragments can only be found after setContentView, because they are declared in that
        // layout. Both are used without a null check just below.
        chordDisplayFragment = (FragmentChordDisplay) fragmentManager.findFragmentById(IdRes.fragmentChordDisplay);
        chordDisplayInfoFragment = (FragmentChordDisplayInfo) fragmentManager.findFragmentById(IdRes.fragmentChordDisplayInfo);

        chordDisplayInfoFragment.setTonicChord(tonicChord);
        chordDisplayFragment.setTonicChord(tonicChord);

        // AA default style
        actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeActivity()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(StringIds.Chord_fingerings);

        TypedValue typedvalueattr = new TypedValue();
        // One TypedValue is reused, and each resolveAttribute call overwrites it, so resourceId
        // must be copied out right after every call.
        getTheme().resolveAttribute(AttrIds.mode_finger, typedvalueattr, true);
        fingerModeId = typedvalueattr.resourceId;

        getTheme().resolveAttribute(AttrIds.mode_rel, typedvalueattr, true);
        relModeId = typedvalueattr.resourceId;

        getTheme().resolveAttribute(AttrIds.mode_abs, typedvalueattr, true);
        absModeId = typedvalueattr.resourceId;

        // Show the absolute mode icon by default.
        actionBar.addAction(new ChordDisplayModeAction(this, absModeId));

        // On recreation the default absolute icon at slot 0 is replaced by the icon for the saved
        // mode. For example, a saved 2 gives the finger icon.
        if (savedInstanceState != null) {
        	noteViewType = savedInstanceState.getInt("typeNoteView");
            actionBar.removeActionAt(0);
        	switch (noteViewType) {
        	case 0:
            	actionBar.addAction(new ChordDisplayModeAction(this, absModeId), 0);
        		break;
        	case 1:
            	actionBar.addAction(new ChordDisplayModeAction(this, relModeId), 0);
        		break;
        	case 2:
            	actionBar.addAction(new ChordDisplayModeAction(this, fingerModeId), 0);
        		break;
        	}
        }

        // With the native action bar, the custom bar is still set up but hidden, and the platform
        // bar gets the same title and up navigation.
        if (BuildFlags.useNativeActionBar) {
            // None-AA Style
            actionBar.setVisibility(View.GONE);

            ActionBar bar = getActionBar();
            bar.setTitle(StringIds.Chord_fingerings);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_chord_display, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rcode;

        // The up arrow simply closes this screen with finish().
        if (item.getItemId() == android.R.id.home) {
            rcode = true;
            finish();
        }
        else if (item.getItemId() == IdRes.itemMenuChordSwitch) {
            rcode = true;
            // The mode cycles 0, 1, 2 and back to 0; for example, (2 + 1) % 3 = 0 returns to
            // absolute. The old icon at slot 0 is removed before the new one is inserted there, so
            // only one mode icon is shown, and a toast names the new mode.
            noteViewType = (noteViewType + 1) % 3;
            actionBar.removeActionAt(0);
        	switch (noteViewType) {
        	case 0:
            	actionBar.addAction(new ChordDisplayModeAction(this, absModeId), 0);
                AppUtils.showToast(this,StringIds.toast_note_abs);
        		break;
        	case 1:
            	actionBar.addAction(new ChordDisplayModeAction(this, relModeId), 0);
                AppUtils.showToast(this,StringIds.toast_note_rel);
        		break;
        	case 2:
            	actionBar.addAction(new ChordDisplayModeAction(this, fingerModeId), 0);
                AppUtils.showToast(this,StringIds.toast_note_finger);
        		break;
        	}
            // The display fragment is told the new mode so its note labels match the icon.
            if (chordDisplayFragment != null)
            	chordDisplayFragment.setNoteViewType(noteViewType);
        } else {
            rcode = super.onOptionsItemSelected(item);
        }
        return rcode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Stored under the key that onCreate reads back when restoring.
    	outState.putInt("typeNoteView", noteViewType);
        super.onSaveInstanceState(outState);
    }

}
