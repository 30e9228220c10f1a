/*
 * Shows one tuning, taken from the launching intent, in a TuningDetailFragment and lets the user
 * make it the current tuning, copy or edit it, or delete it when it is custom. selectedTuning is
 * the tuning on screen; the fragment reads it through getTuning, and it is replaced when
 * TuningEditActivity returns with request and result code 1. The floating action button writes
 * selectedTuning into Settings and offers an undo snackbar that restores a copy of the previously
 * current tuning. The shared MIDI player is stopped on pause and started on resume.
 */
package com.veltalin.chordcore.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.fragments.TuningEditFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

public class TuningDetailActivity extends AppCompatActivity implements TuningDetailFragment.TuningDetailHost {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.useThisTuningFloatingActionButton)
    FloatingActionButton floatingActionButton;
    /**
     * Tuning being shown; stays null if the intent carried no ARG_TUNING extra, which onCreate and
     * the menu check for.
     */
    CMTuning selectedTuning;
    /**
     * Current tuning captured when the activity object is constructed; it is not reassigned, so
     * onActivityResult compares against this value rather than against Settings.
     */
    CMTuning currentTuning = Settings.SharedInstance.getCurrentTuning();

    // region UI Events
    private void showDeleteDialog() {
        int dialogTheme;

        dialogTheme = R.style.Theme_Chord_Dialog;
        // The dialog style follows the same dark-theme preference that onCreate uses for the
        // activity theme.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            dialogTheme = R.style.Theme_Chord_DialogDark;
        }

        new AlertDialog.Builder(this, dialogTheme)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.tuning_delete_warning_message))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Removes the tuning from the shared store before anything else looks it
                        // up.
                        Store.sharedInstance(TuningDetailActivity.this).deleteCustomCollectable(selectedTuning);
                        // If the deleted tuning was the current one, fall back to standard guitar
                        // tuning so Settings does not keep referring to a removed tuning.
                        if (Settings.SharedInstance.getCurrentTuning().equals(selectedTuning)) {
                            Settings.SharedInstance.setCurrentTuning(CMTuning.StandardGuitarTuning());
                        }
                        // Closes the screen, since the tuning it shows no longer exists in the
                        // store.
                        TuningDetailActivity.this.finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }
    // endregion

    // region TuningDetailHost
    @Override
    public CMTuning getTuning() {
        // Supplies the hosted detail fragment with the tuning to display; may be null when the
        // intent had no tuning.
        return selectedTuning;
    }
    // endregion

    // region Lifecycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edited or copied tuning returned by TuningEditActivity
        if (requestCode == 1 && resultCode == 1) {
            // Result code 1 is what TuningEditActivity passes after saving a change, with the
            // saved tuning under ARG_TUNING.
            CMTuning newTuning = (CMTuning) data.getExtras().getSerializable(TuningDetailFragment.ARG_TUNING);
            if (newTuning != null) {
                selectedTuning = newTuning;
                // Looked up by the tag given when onCreate added the fragment.
                TuningDetailFragment fragment = (TuningDetailFragment) getSupportFragmentManager().findFragmentByTag("TuningDetailFragment");
                if (fragment != null) {
                    fragment.updateTuning(newTuning);
                }
                // Rebuilds the menu because its contents depend on whether the new tuning is
                // custom.
                invalidateOptionsMenu();
                if (floatingActionButton != null) {
                    // Button is shown only while the returned tuning differs from the tuning
                    // captured at construction.
                    if (!selectedTuning.equals(currentTuning)) {
                        floatingActionButton.setVisibility(View.VISIBLE);
                    } else {
                        floatingActionButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Called on every path so the base class also sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the tuning from the intent first; without the extra selectedTuning stays null.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable(TuningDetailFragment.ARG_TUNING) != null) {
            selectedTuning = (CMTuning) getIntent().getExtras().getSerializable(TuningDetailFragment.ARG_TUNING);
        }

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_tuning_detail);
        // Needs the layout in place, since it looks up the toolbar and button by id.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already holds, so adding another would duplicate it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            if (selectedTuning != null) {
                arguments.putSerializable(TuningDetailFragment.ARG_TUNING, selectedTuning);
            }
            TuningDetailFragment fragment = new TuningDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.tuning_detail_container, fragment, "TuningDetailFragment").commit();
        }

        // This first check uses isSimilarTo against Settings, while onActivityResult uses equals
        // against currentTuning.
        if (selectedTuning != null && selectedTuning.isSimilarTo(Settings.SharedInstance.getCurrentTuning())) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used in
            // onActivityResult.
            floatingActionButton.setVisibility(View.INVISIBLE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the tuning being replaced so the undo action can restore it even after
                // Settings changes.
                final CMTuning tuning = Settings.SharedInstance.getCurrentTuning().copy();

                Settings.SharedInstance.setCurrentTuning(selectedTuning);

                Snackbar snackbar = Snackbar.make(view, String.format(TuningDetailActivity.this.getString(R.string.tuning_set_to_XX), selectedTuning.getName()), Snackbar.LENGTH_LONG);
                floatingActionButton.hide();
                snackbar.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo restores the copied tuning and brings the button back, since the
                        // tuning shown is again not current.
                        Settings.SharedInstance.setCurrentTuning(tuning);
                        floatingActionButton.show();
                    }
                });
                snackbar.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Custom tunings get a menu with delete, edit and copy; built-in or missing tunings get a
        // menu where only copy is tinted.
        if (selectedTuning != null && selectedTuning.isCustom) {
            menuInflater.inflate(R.menu.menu_custom_tuning_detail, menu);
            MenuIconTinter.tintMenuItem(menu, R.id.delete, R.color.dirtyWhite, this);
            MenuIconTinter.tintMenuItem(menu, R.id.edit, R.color.dirtyWhite, this);
            MenuIconTinter.tintMenuItem(menu, R.id.copy, R.color.dirtyWhite, this);
        } else {
            menuInflater.inflate(R.menu.menu_tuning_detail, menu);
            MenuIconTinter.tintMenuItem(menu, R.id.copy, R.color.dirtyWhite, this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean processed = true;
        // Up returns to the tuning list screen.
        if (id == android.R.id.home) {
            navigateUpTo(new Intent(this, TuningListActivity.class));
        } else {
            // Copy opens the editor with ARG_IS_EDITING false, so saving there creates a new
            // tuning; request code 1 matches the check in onActivityResult.
            if (id == R.id.copy) {
                Intent intent = new Intent(this, TuningEditActivity.class);
                intent.putExtra(TuningDetailFragment.ARG_TUNING, selectedTuning);
                intent.putExtra(TuningEditFragment.ARG_IS_EDITING, false);
                startActivityForResult(intent, 1);
            }

            // Edit passes ARG_IS_EDITING true, so the editor updates the stored tuning under its
            // existing identifier.
            if (id == R.id.edit) {
                Intent intent = new Intent(this, TuningEditActivity.class);
                intent.putExtra(TuningDetailFragment.ARG_TUNING, selectedTuning);
                intent.putExtra(TuningEditFragment.ARG_IS_EDITING, true);
                startActivityForResult(intent, 1);
            }

            if (id == R.id.delete) {
                showDeleteDialog();
            }

            // Every non-home item is also passed to the base class, and its answer becomes the
            // return value.
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

    @Override
    protected void onPause() {
        // Stops the shared MIDI player while the screen is not in the foreground; onResume starts
        // it again.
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
