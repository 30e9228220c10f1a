/*
 * Lists tunings in a TuningListFragment and, when the layout has a detail container, shows the
 * selected one beside the list in a TuningDetailFragment tagged "DetailFragment"; otherwise a tap
 * opens TuningDetailActivity. selectedTuning starts as the current tuning from Settings, changes
 * with taps, long presses, edit results and deletions, and is saved across recreation under
 * "Tuning". showTuning pushes a tuning into the detail fragment, rebuilds the menu and shows or
 * hides the use-this-tuning button. Long presses and that button both change the current tuning in
 * Settings and offer undo in a snackbar, and the toolbar search filters the list fragment.
 */
package com.veltalin.chordcore.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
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
import com.veltalin.chordcore.fragments.TuningListFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

public class TuningListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, TuningDetailFragment.TuningDetailHost, TuningListFragment.TuningListDelegate {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set in onCreate from whether the layout contains the detail container.
     */
    private boolean twoPane;
    /**
     * Captured at construction; onCreate may replace it from saved state.
     */
    CMTuning selectedTuning = Settings.SharedInstance.getCurrentTuning();
    /**
     * Tuning that was current before the last long press, restored by undoTuningChangeListener.
     */
    CMTuning previousTuning = Settings.SharedInstance.getCurrentTuning();
    /**
     * Created in onCreate; each long press attaches it to the snackbar's undo action.
     */
    View.OnClickListener undoTuningChangeListener;

    // region UI Events
    private void showDeleteDialog() {
        int dialogTheme;

        dialogTheme = R.style.Theme_Chord_Dialog;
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
                        // Removes the tuning from the shared store before the current tuning is
                        // checked.
                        Store.sharedInstance(TuningListActivity.this).deleteCustomCollectable(selectedTuning);
                        if (Settings.SharedInstance.getCurrentTuning().equals(selectedTuning)) {
                            // If the deleted tuning was current, fall back to standard guitar
                            // tuning so Settings does not refer to a removed tuning.
                            Settings.SharedInstance.setCurrentTuning(CMTuning.StandardGuitarTuning());
                        }
                        // The screen stays open, so the detail pane switches to whatever is now
                        // current (standard tuning if the deleted one was current).
                        TuningListActivity.this.showTuning(Settings.SharedInstance.getCurrentTuning());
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
        // Supplies the detail fragment in two-pane mode with the tuning to display.
        return selectedTuning;
    }
    // endregion

    // region TuningListDelegate
    @Override
    public void onTuningSelected(CMTuning tuning) {
        selectedTuning = tuning;
        // In two-pane mode the detail pane updates in place; otherwise a separate detail screen is
        // started with the tuning as an extra, and no result is awaited.
        if (twoPane) {
            showTuning(selectedTuning);
        } else {
            Intent intent = new Intent(this, TuningDetailActivity.class);
            intent.putExtra(TuningDetailFragment.ARG_TUNING, tuning);
            startActivity(intent);
        }
    }
    // endregion

    FloatingActionButton getUseTuningButton() {
        // Null when the current layout has no such button, which callers check.
        return (FloatingActionButton) findViewById(R.id.useThisTuningFloatingActionButton);
    }

    @Override
    public void onTuningLongPressed(CMTuning tuning) {
        selectedTuning = tuning;
        // Records the tuning being replaced before overwriting it, so undo has something to
        // restore.
        previousTuning = Settings.SharedInstance.getCurrentTuning();
        Settings.SharedInstance.setCurrentTuning(tuning);
        showTuning(tuning);

        // The undo listener restores Settings only; selectedTuning and the detail pane keep
        // showing the long-pressed tuning.
        Snackbar.make(toolbar, String.format("Tuning changed to %s", tuning.getName()), Snackbar.LENGTH_LONG).setAction("Undo", undoTuningChangeListener).show();
    }

    TuningListFragment getListFragment() {
        TuningListFragment fragment = null;

        // The list fragment is found by its layout id; null if the layout lacks it.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.tuning_list);
        if (frag != null) {
            fragment = (TuningListFragment) frag;
        }
        return fragment;
    }

    void showTuning(CMTuning aTuning) {
        // A null tuning is ignored, leaving the screen unchanged.
        if (aTuning != null) {
            selectedTuning = aTuning;
            TuningDetailFragment fragment = getDetailFragment();
            if (fragment != null) {
                fragment.updateTuning(aTuning);
            }

            // The menu depends on whether the shown tuning is custom, so it is rebuilt.
            invalidateOptionsMenu();
            FloatingActionButton useThisTuningBtn = getUseTuningButton();
            if (useThisTuningBtn != null) {
                // Button is visible only while the shown tuning differs from the current one, e.g.
                // hidden after a long press since that tuning has just become current.
                if (!selectedTuning.equals(Settings.SharedInstance.getCurrentTuning())) {
                    useThisTuningBtn.show();
                } else {
                    useThisTuningBtn.hide();
                }
            }
        }
    }

    TuningDetailFragment getDetailFragment() {
        TuningDetailFragment fragment = null;
        // Found by the tag used when onCreate added it; null in single-pane mode.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("DetailFragment");
        if (frag != null) {
            fragment = (TuningDetailFragment) frag;
        }
        return fragment;
    }

    // region Lifecycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edited or copied tuning returned by TuningEditActivity
        if (requestCode == 1 && resultCode == 1) {
            // Result code 1 is what TuningEditActivity passes after saving an edited or copied
            // tuning.
            selectedTuning = (CMTuning) data.getExtras().getSerializable(TuningDetailFragment.ARG_TUNING);
            showTuning(selectedTuning);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_tuning_list);
        // Restores the tuning after recreation; the intent's "Tuning" extra is read only when
        // saved state exists without one, so on a first launch selectedTuning stays the current
        // tuning from Settings.
        if (savedInstanceState != null) {
            CMTuning tuning = (CMTuning) savedInstanceState.getSerializable("Tuning");
            if (tuning != null) {
                selectedTuning = tuning;
            } else {
                if (getIntent().getExtras() != null) {
                    tuning = (CMTuning) getIntent().getExtras().getSerializable("Tuning");
                    if (tuning != null) {
                        selectedTuning = tuning;
                    }
                }
            }
        }

        // Needs the layout in place so the toolbar can be found.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Undoes a tuning change made by a long press
        undoTuningChangeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a null previous tuning, which Settings would otherwise receive.
                if (previousTuning != null) {
                    Settings.SharedInstance.setCurrentTuning(previousTuning);
                }
            }
        };

        // region Two Pane
        if (findViewById(R.id.tuning_detail_container) != null) {
            // If the detail container view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;

            TuningDetailFragment fragment = getDetailFragment();
            // After recreation the fragment manager has already restored the tagged fragment, so a
            // new one is added only when none is found.
            if (fragment == null) {
                // Create the detail fragment and add it to the activity
                // using a fragment transaction.
                fragment = TuningDetailFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.tuning_detail_container, fragment, "DetailFragment").commit();
            }
        } else {
            twoPane = false;
        }
        // endregion

        // region Use this tuning floating action button
        if (findViewById(R.id.useThisTuningFloatingActionButton) != null) {
            final FloatingActionButton fab = getUseTuningButton();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the tuning being replaced so the snackbar's undo can restore it.
                    final CMTuning tuning = Settings.SharedInstance.getCurrentTuning().copy();

                    Settings.SharedInstance.setCurrentTuning(selectedTuning);

                    Snackbar snackbar = Snackbar.make(view, String.format(TuningListActivity.this.getString(R.string.tuning_set_to_XX), selectedTuning.getName()), Snackbar.LENGTH_LONG);
                    fab.hide();
                    snackbar.setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo restores the copied tuning and shows the button again, since
                            // the selected tuning is no longer current.
                            Settings.SharedInstance.setCurrentTuning(tuning);
                            fab.show();
                        }
                    });
                    snackbar.show();
                }
            });

            // Sets the starting visibility using the same equals rule as showTuning.
            if (!selectedTuning.equals(Settings.SharedInstance.getCurrentTuning())) {
                fab.show();
            } else {
                fab.hide();
            }
        }
        // endregion
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Only a custom tuning in two-pane mode gets the menu with delete and edit; single-pane
        // and built-in tunings get the plain list menu.
        if (selectedTuning != null && selectedTuning.isCustom) {
            if (twoPane) {
                menuInflater.inflate(R.menu.menu_tuning_list_and_detail_custom, menu);
                MenuIconTinter.tintMenuItem(menu, R.id.delete, R.color.dirtyWhite, this);
                MenuIconTinter.tintMenuItem(menu, R.id.edit, R.color.dirtyWhite, this);
            } else
                menuInflater.inflate(R.menu.menu_tunings_list, menu);

        } else {
            menuInflater.inflate(R.menu.menu_tunings_list, menu);
        }
        // Copy is tinted in both menu variants.
        MenuIconTinter.tintMenuItem(menu, R.id.copy, R.color.dirtyWhite, this);

        // Each menu variant must contain the search item, because its action view is used without
        // a null check.
        SearchView searchTunings = (SearchView) menu.findItem(R.id.search).getActionView();
        searchTunings.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean processed = true;
        // Up behaves like the back button here.
        if (id == android.R.id.home) {
            this.onBackPressed();
        } else {
            // Copy opens the editor with ARG_IS_EDITING false so saving creates a new tuning;
            // request code 1 matches onActivityResult.
            if (id == R.id.copy) {
                Intent intent = new Intent(this, TuningEditActivity.class);
                intent.putExtra(TuningDetailFragment.ARG_TUNING, selectedTuning);
                intent.putExtra(TuningEditFragment.ARG_IS_EDITING, false);
                startActivityForResult(intent, 1);
            }

            // Edit passes ARG_IS_EDITING true, so the editor updates the stored tuning in place.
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
        // Stops the shared MIDI player while in the background; onResume starts it again.
        MidiPlayer.SharedInstance.stop();

        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        TuningListFragment fragment = getListFragment();
        boolean result = false;
        if (fragment != null) {
            // Reports the text change as handled only when there is a list fragment to filter.
            result = true;
            fragment.filterTunings(query);
        }
        return result;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        TuningListFragment fragment = getListFragment();
        if (fragment != null) {
            fragment.filterTunings(query);
        }
        // Returns false so the SearchView still performs its default submit action after
        // filtering.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidiPlayer.SharedInstance.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedTuning != null) {
            // Stored under the key that onCreate reads back after recreation.
            outState.putSerializable("Tuning", selectedTuning);
        }

    }
    // endregion
}
