/*
 * Shows one chord fingering on its own screen. The TonicChord from the launching intent's
 * tonicChord extra, or A01 rooted at C when that extra is null, is handed to the display and info
 * fragments from the layout. The switch menu item cycles the note view type 0 to 2, swaps the
 * action icon, shows a toast and tells the display. The type is saved and restored across
 * recreation. Chord, list and option callbacks from the fragments are forwarded to both fragments.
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

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.AttrIds;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.MenuIds;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.chord.fragments.DisplayFragmentListener;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplay;
import com.veltalin.libchord.chord.fragments.FragmentChordDisplayInfo;
import com.veltalin.libchord.chord.fragments.ChordSelectionListener;
import com.veltalin.libchord.core.ui.actionbar.ActionBarCompat;
import com.veltalin.libchord.core.ui.actionbar.HomeAction2;

import java.util.ArrayList;

public class Donut_ChordDisplayActivity extends FragmentActivity implements ChordDataListener, DisplayFragmentListener, ChordSelectionListener {

    final int defaultMode = 0;
    /**
     * Note name variation and tuning are read from AppUtils in onCreate.
     */
    NoteNameVariation settings;
    Tuning displaySettings;
    /**
     * The chord shown on this screen, taken from the intent or the default set in onCreate.
     */
    TonicChord tonicChord;
    FragmentChordDisplay chordDisplay;
    FragmentChordDisplayInfo chordDisplayInfo;
    FragmentManager fragmentManager;
    /**
     * Note labelling mode: 0 absolute, 1 relative, 2 finger, each with its own action icon and
     * toast.
     */
    int noteViewType=0;
    int fingerModeAttr;
    int relModeAttr;
    int absModeAttr;
    ActionBarCompat actionBar;
    Context context;


    @Override
    public void setChord(Chord chord) {
        // Both fragments receive the chord, so the diagram and its info stay in step.
        chordDisplay.setChord(chord);
        chordDisplayInfo.setChord(chord);
    }




    @Override
    public void onDisplayCreated(FragmentChordDisplay fragmentChordDisplay) {

    }

    @Override
    public void onChordListChanged(ArrayList items, int noteType, int Soption) {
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
            // Option entries 0, 2, 3 and 1 feed the four parameters in that order, so the array
            // needs at least four entries. The info fragment gets the array unchanged.
            chordDisplay.updateChordOptions(options[0],options[2],options[3],options[1]);
        }
    }

    @Override
    public void openScale(Chord chord) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before the theme attribute lookups below, which read from
        // the activity theme.
        AppUtils.applyTheme(this);
        settings = AppUtils.getNoteNameVariation(this);
        displaySettings = AppUtils.getTuning(this);
        Intent intent = getIntent();
        // A tonicChord extra that is absent yields null, which falls through to the A01-on-C
        // default below.
        tonicChord = (TonicChord)intent.getExtras().getSerializable("tonicChord");
        if (tonicChord==null)
        {
            tonicChord = new TonicChord(ChordDefaults.A01.getChord(), NoteName.C, null);
        }
        setContentView(LayoutRes.layout_activity_chord_display);
        fragmentManager = this.getSupportFragmentManager();
        chordDisplay = (FragmentChordDisplay) this.fragmentManager.findFragmentById(IdRes.fragmentChordDisplay);
        chordDisplayInfo = (FragmentChordDisplayInfo) this.fragmentManager.findFragmentById(IdRes.fragmentChordDisplayInfo);
        // Both fragments come from the layout just inflated and receive the chord right away.
        chordDisplayInfo.setTonicChord(tonicChord);
        chordDisplay.setTonicChord(tonicChord);
        actionBar = (ActionBarCompat) findViewById(IdRes.actionBar);
        actionBar.setHomeAction(new HomeAction2(this, AppUtils.getHomeIconRes()));

        actionBar.setDisplayHomeAsUpEnabled(true);
        TypedValue typedValue = new TypedValue();
        actionBar.setTitle(StringIds.Chord_fingerings);

        getTheme().resolveAttribute(AttrIds.mode_finger, typedValue, true);
        fingerModeAttr = typedValue.resourceId;
        getTheme().resolveAttribute(AttrIds.mode_rel, typedValue, true);
        relModeAttr = typedValue.resourceId;
        getTheme().resolveAttribute(AttrIds.mode_abs, typedValue, true);
        absModeAttr = typedValue.resourceId;
        // The action starts with the absolute-mode icon. A restored state adds the icon for the
        // saved type at index 0, and any value other than 0 to 2 adds none.
        actionBar.addAction(new DisplayNoteViewAction(this,absModeAttr));
        if (savedInstanceState != null) {

            noteViewType = savedInstanceState.getInt("typeNoteView");
            actionBar.setActionIndex(0);
            switch (noteViewType) {
                case 0:
                    actionBar.addAction(new DisplayNoteViewAction(this, absModeAttr), 0);
                    break;
                case 1:
                    actionBar.addAction(new DisplayNoteViewAction(this, relModeAttr), 0);
                    break;
                case 2:
                    actionBar.addAction(new DisplayNoteViewAction(this, fingerModeAttr), 0);
                    break;
                default:
                    break;
            }
        }
        boolean nativeActionBar = BuildFlags.useNativeActionBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_chord_display, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the activity, and control then reaches the final return true.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == (IdRes.itemMenuChordSwitch)) {
            // Cycles the mode, for example 1+1=2 gives finger and 2+1=3 gives 3%3=0, absolute. The
            // actionBar field stored in onCreate is reused for the icon.
            noteViewType=(noteViewType+1) %3;
            actionBar.setActionIndex(0);
            switch (noteViewType) {
                case 0:
                    actionBar.addAction(new DisplayNoteViewAction(this, absModeAttr),0);
                    AppUtils.showToast(this, StringIds.toast_note_abs);
                    break;
                case 1:
                    actionBar.addAction(new DisplayNoteViewAction(this, relModeAttr),0);
                    AppUtils.showToast(this, StringIds.toast_note_rel);
                    break;
                case 2:
                    actionBar.addAction(new DisplayNoteViewAction(this, fingerModeAttr),0);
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
    protected void onSaveInstanceState(Bundle outState) {
        // Only the note view type is saved. On recreation, the chord is read again from the same
        // launching intent.
        outState.putInt("typeNoteView", noteViewType);
        super.onSaveInstanceState(outState);
    }






    }
