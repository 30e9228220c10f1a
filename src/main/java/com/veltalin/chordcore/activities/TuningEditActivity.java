/*
 * Edits a tuning passed in the intent through a TuningEditFragment, keeping the working tuning in
 * tuning and an unchanged copy in originalTuning. The fragment reads and replaces the working
 * tuning through getTuning and setTuning, and setTuning or a changed name sets tuningChanged,
 * which decides whether saving writes anything. Saving an existing tuning updates it under its
 * original file identifier; saving a new one creates a custom tuning under a random UUID, and
 * either way the result goes back to the caller with code 1. The floating action button opens
 * TuningCapoEditActivity, whose returned tuning is passed into the fragment.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import debug.log.DebugLog;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.fragments.TuningEditFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import java.util.UUID;

public class TuningEditActivity extends AppCompatActivity implements TuningEditFragment.TuningEditHost {
    /**
     * Defaults to the current tuning; if the intent has no tuning, originalTuning stays null and
     * reset does nothing.
     */
    CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
    CMTuning originalTuning;
    /**
     * Taken from ARG_IS_EDITING in onCreate; false when the extra is absent.
     */
    boolean editingExisting;
    /**
     * Set to 1 by setTuning and by saving under a new name, and to 0 by reset. It is also passed
     * to setResult as the result code, which callers check for 1.
     */
    int tuningChanged = 0;

    // region TuningEditHost
    @Override
    public CMTuning getTuning() {
        return tuning;
    }

    @Override
    public void setTuning(CMTuning newTuning) {
        tuning = newTuning;
        tuningChanged = 1;
    }

    @Override
    public boolean isEditingExisting() {
        return editingExisting;
    }
    // endregion

    // region UI Events

    void resetTuning() {
        // Without an original (no tuning in the intent) there is nothing to go back to.
        if (originalTuning == null) {
            return;
        }
        tuningChanged = 0;
        // A fresh copy, so later edits to tuning leave originalTuning intact and reset can be
        // repeated.
        tuning = originalTuning.copy();
        TuningEditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.displayTuning(tuning);
        }
    }

    TuningEditFragment getEditFragment() {
        TuningEditFragment fragment = null;
        // The edit fragment is found by its container id in the layout; null if it is not present.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragmentTuningEdit);
        if (frag != null) {
            fragment = (TuningEditFragment) frag;
        }
        return fragment;
    }

    public void saveTuning() {
        Intent intent = new Intent();
        String tuningName = null;
        TuningEditFragment fragment = getEditFragment();
        if (fragment != null) {
            tuningName = fragment.getTuningName();
        }

        if (tuningName != null) {
            // A rename alone counts as a change: original name "Drop D" with "Drop D2" in the
            // field sets the flag even if setTuning was never called.
            if (originalTuning != null && !tuningName.equals(originalTuning.getName())) {
                tuningChanged = 1;
            }
            tuning.setName(tuningName);
        }

        // With no change the activity finishes without setResult, so the caller's result-code-1
        // check fails and it keeps its tuning.
        if (tuningChanged == 1) {
            CMTuning saveTuning;
            if (editingExisting) {
                // Keeps the original file identifier so the store replaces the existing entry;
                // needs originalTuning, which is set only when the intent carried a tuning.
                saveTuning = tuning.copy(originalTuning.getFileIdentifier());
                saveTuning.setCustom(true);
                Store.sharedInstance(this).updateCustomCollectable(saveTuning);
            } else {
                // A random UUID gives the copy its own identifier, so the source tuning is not
                // overwritten.
                saveTuning = tuning.copy(UUID.randomUUID().toString());
                saveTuning.setCustom(true);
                Store.sharedInstance(this).createCustomCollectable(saveTuning);
            }
            intent.putExtra(TuningDetailFragment.ARG_TUNING, saveTuning);
            // tuningChanged is 1 here, so callers see result code 1 with the saved tuning.
            setResult(tuningChanged, intent);
        }

        finish();
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tuning returned by TuningCapoEditActivity
        if (requestCode == 1 && resultCode == 1) {
            // Result code 1 from TuningCapoEditActivity carries its tuning under ARG_TUNING; this
            // activity's tuning field changes only if the fragment then calls setTuning.
            CMTuning newTuning = (CMTuning) data.getExtras().getSerializable(TuningDetailFragment.ARG_TUNING);
            TuningEditFragment fragment = getEditFragment();
            if (fragment != null) {
                fragment.updateTuning(newTuning, true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            CMTuning aTuning = (CMTuning) getIntent().getExtras().getSerializable(TuningDetailFragment.ARG_TUNING);

            if (aTuning != null) {
                tuning = aTuning;
                // Kept unchanged for reset, the rename check in saveTuning and the file identifier
                // used when updating.
                originalTuning = aTuning.copy();
            }
            editingExisting = getIntent().getExtras().getBoolean(TuningEditFragment.ARG_IS_EDITING, false);
        }

        // Theme is applied before setContentView so the layout inflates with it.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_tuning_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TuningEditActivity.this, TuningCapoEditActivity.class);
                intent.putExtra(TuningDetailFragment.ARG_TUNING, tuning);
                // Sends the working tuning; request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tuning_edit, menu);

        MenuIconTinter.tintMenuItem(menu, R.id.reset, R.color.dirtyWhite, this);
        MenuIconTinter.tintMenuItem(menu, R.id.save, R.color.dirtyWhite, this);
        MenuIconTinter.tintMenuItem(menu, R.id.delete, R.color.dirtyWhite, this);
        // The delete item is hidden here whether or not an existing tuning is being edited.
        menu.findItem(R.id.delete).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            resetTuning();
        }
        if (item.getItemId() == R.id.save) {
            saveTuning();
        }
        if (item.getItemId() == R.id.delete) {
            DebugLog.log("Not implemented");
        }

        boolean processed = false;
        // Up behaves like back, so the activity leaves without setResult and no result code 1
        // reaches the caller.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // New tunings have nothing stored to delete, so the item is hidden again on each menu
        // preparation.
        if (!editingExisting) {
            menu.findItem(R.id.delete).setVisible(false);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Stops the shared MIDI player while in the background; onResume starts it again.
        MidiPlayer.SharedInstance.stop();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidiPlayer.SharedInstance.start();
    }
    // endregion
}
