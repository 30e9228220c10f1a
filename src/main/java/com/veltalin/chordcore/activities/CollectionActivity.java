/*
 * Shows a saved collection of chords, scales or tunings, picked by the TYPE and SUBTYPE intent
 * extras. It is the delegate that the embedded collection fragment reads its type, filter, sort
 * order and root note from. The note selector dialog reports back through onNoteSelected, and the
 * sort menu calls setSortType. Both store the new value, then ask the fragment to reload using the
 * stored note and sort type. Tapping an item opens a screen chosen by the item's type and by
 * whether the tablet layout is active. A second button reloads the collection with an undo, and
 * onEmptyChanged shows it only while the fragment is empty.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.fragments.ChordFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.CollectionFragment;
import com.veltalin.chordcore.fragments.HomeCardFragment;
import com.veltalin.chordcore.fragments.NoteSelectorDialogFragment;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store.SortType;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordcore.widgets.TextDrawable;
import com.veltalin.chordfree.R;

public class CollectionActivity extends AppCompatActivity implements CollectionFragment.CollectionDelegate,
        NoteSelectorDialogFragment.NoteSelectedListener {

    /**
     * Defaults used when the launching intent has no TYPE or SUBTYPE extra; onCreate overwrites
     * them otherwise.
     */
    HomeCardFragment.CardType contentType = HomeCardFragment.CardType.Chords;
    HomeCardFragment.CardSubtype contentSubtype = HomeCardFragment.CardSubtype.Favorite;
    /**
     * Note.NoNote means no root filter; this value is passed to every reload and returned by
     * getRootNote.
     */
    Note selectedNote = Note.NoNote;
    /**
     * Starts newest first; onPrepareOptionsMenu reads it to mark the matching radio icon.
     */
    SortType sortType = SortType.DATE_DESC;

    /**
     * Opens the note selector; updateFilterIcon shows either the chosen note's name or a filter
     * outline on it.
     */
    FloatingActionButton filterButton;
    /**
     * Reloads the collection from its click listener; onEmptyChanged toggles its visibility.
     */
    FloatingActionButton tuningFab;

    @Override
    public Note getRootNote() {
        return selectedNote;
    }

    @Override
    public void onItemSelected(HomeCardFragment.CardType type, HomeCardFragment.CardSubtype subtype, Object item) {

        // On the tablet layout each case swaps the single-item detail screen for the matching
        // select or list screen.
        boolean isTwoPane = getResources().getBoolean(R.bool.is_tablet);

        switch (type) {
            case Chords:
                CMTonicChordFingering fingering = (CMTonicChordFingering) item;

                Intent selectChordIntent = new Intent(CollectionActivity.this, ChordFingeringsActivity.class);

                if (isTwoPane) {
                    selectChordIntent = new Intent(CollectionActivity.this, ChordSelectActivity.class);
                }

                selectChordIntent.putExtra(ChordFingeringsControllerFragment.FINGERING_TAG, fingering);
                startActivity(selectChordIntent);
                break;
            case Scales:
                CMTonicScaleFingering sf = (CMTonicScaleFingering) item;
                // A scale fingering that has a run and is not from history opens straight into the
                // fingering screen. History items, or fingerings with a null run, open the scale
                // itself instead.
                if (subtype != HomeCardFragment.CardSubtype.History && sf.getRun() != null) {
                    Intent scaleFingeringIntent = new Intent(CollectionActivity.this, ScaleFingeringsActivity.class);
                    scaleFingeringIntent.putExtra("Fingering", sf);
                    startActivity(scaleFingeringIntent);
                } else {
                    Intent selectScaleIntent = new Intent(CollectionActivity.this, ScaleDetailActivity.class);

                    if (isTwoPane) {
                        selectScaleIntent = new Intent(CollectionActivity.this, ScaleSelectActivity.class);
                    }

                    // Only the tonic scale is passed on, not the fingering.
                    selectScaleIntent.putExtra("tonicScale", sf.getTonicScale());
                    startActivity(selectScaleIntent);
                }
                break;
            case Tunings:
                CMTuning tuning = (CMTuning) item;

                Intent selectTuningIntent = new Intent(CollectionActivity.this, TuningDetailActivity.class);

                if (isTwoPane) {
                    selectTuningIntent = new Intent(CollectionActivity.this, TuningListActivity.class);
                }

                selectTuningIntent.putExtra(TuningDetailFragment.tuningKey, tuning);
                startActivity(selectTuningIntent);
                break;
        }
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again so the radio icons follow the new
     * order. The reload keeps the fragment's current withTuning value.
     */
    public void setSortType(SortType type) {
        sortType = type;
        invalidateOptionsMenu();

        // findFragmentById gives null when no fragment with that id is attached, so the reload is
        // skipped then.
        CollectionFragment collectionFragment = getCollectionFragment();

        if (collectionFragment != null) {
            collectionFragment.loadCollection(selectedNote, sortType, collectionFragment.withTuning);
        }
    }

    /**
     * Called with the incoming note before selectedNote is updated, and from onResume to restore
     * the icon after the activity returns.
     */
    void updateFilterIcon(Note note) {
        if (note != Note.NoNote) {
            TextDrawable drawable = new TextDrawable(note.getName(), R.dimen.text_title_size, R.color.dirtyWhite, this);
            filterButton.setImageDrawable(drawable);
        } else {
            filterButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter_outline_24dp));
        }
    }

    @Override
    public void onNoteSelected(NoteSelector selector, Note note) {
        // Selecting the current note again clears the filter
        if (note == selectedNote && selectedNote != Note.NoNote) {
            // For example, with C already selected, picking C again turns note into NoNote. The
            // icon goes back to the outline and the reload runs unfiltered.
            note = Note.NoNote;
        }

        updateFilterIcon(note);
        selectedNote = note;

        CollectionFragment collectionFragment = getCollectionFragment();

        if (collectionFragment != null) {
            collectionFragment.loadCollection(selectedNote, sortType, collectionFragment.withTuning);
        }

        filterButton.setSelected(false);

        // Looked up by the same tag the filter button's listener shows it under, so the dialog
        // closes after every pick; null if it is already gone.
        DialogFragment prevFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");

        if (prevFragment != null) {
            prevFragment.dismiss();
        }
    }

    @Override
    public void onEmptyChanged(boolean isDefaultTuning) {
        CollectionFragment collectionFragment = getCollectionFragment();

        // Returns early if called before onCreate has assigned tuningFab, or while no collection
        // fragment is attached.
        if (collectionFragment == null || tuningFab == null) {
            return;
        }

        if (collectionFragment.isEmpty) {
            tuningFab.show();
        } else {
            tuningFab.hide();
        }
    }

    @Override
    public SortType getSortType() {
        return sortType;
    }

    @Override
    public HomeCardFragment.CardSubtype getFilter() {
        return contentSubtype;
    }

    @Override
    public HomeCardFragment.CardType getCollectionType() {
        return contentType;
    }

    /**
     * Returns null when no fragment with this id is attached; every caller in this class checks
     * for that.
     */
    CollectionFragment getCollectionFragment() {
        return (CollectionFragment) getSupportFragmentManager().findFragmentById(R.id.collectionFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the theme and layout are set, so the hint text and titles below
        // can depend on contentType.
        if (getIntent().getExtras() != null) {
            HomeCardFragment.CardType type = (HomeCardFragment.CardType) getIntent().getExtras().getSerializable("TYPE");

            if (type != null) {
                contentType = type;
            }

            HomeCardFragment.CardSubtype subType = (HomeCardFragment.CardSubtype) getIntent().getExtras().getSerializable("SUBTYPE");

            if (subType != null) {
                contentSubtype = subType;
            }
        }

        // setTheme must come before setContentView for the inflated layout to use the chosen
        // theme.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_collection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The dialog hint defaults to note, becomes root for chords and tonic for scales, and is
        // passed upper-cased.
        String baseTonicText = getString(R.string.note);

        if (contentType == HomeCardFragment.CardType.Chords) {
            baseTonicText = getString(R.string.root);
        }

        if (contentType == HomeCardFragment.CardType.Scales) {
            baseTonicText = getString(R.string.tonic);
        }

        // A final copy so the anonymous click listener can capture it.
        final String hintText = baseTonicText;

        filterButton = (FloatingActionButton) findViewById(R.id.fab);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts on the current selectedNote and reports back to this activity
                // through its listener field.
                NoteSelectorDialogFragment fragment = NoteSelectorDialogFragment.newInstance(selectedNote, true, hintText.toUpperCase());
                fragment.listener = CollectionActivity.this;

                fragment.show(getSupportFragmentManager(), "NOTE_SELECTOR_FRAGMENT_TAG");
            }
        });

        tuningFab = (FloatingActionButton) findViewById(R.id.fab_tuning);
        tuningFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final CollectionFragment collectionFragment = getCollectionFragment();

                if (collectionFragment != null) {
                    // The undo action calls the same reloadCollection again rather than restoring
                    // a saved state. The snackbar names the current tuning taken from Settings.
                    collectionFragment.reloadCollection();

                    String selectedTuning = Settings.SharedInstance.getCurrentTuning().getName();
                    String snackText = String.format(getString(R.string.xx_tuning_only), selectedTuning);

                    Snackbar snack = Snackbar.make(view, snackText, Snackbar.LENGTH_SHORT);
                    snack.setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectionFragment.reloadCollection();
                        }
                    });
                    snack.show();
                }
            }
        });

        // Tuning collections hide both buttons, so neither the note filter nor the tuning reload
        // is offered for them.
        if (contentType == HomeCardFragment.CardType.Tunings) {
            filterButton.setVisibility(View.GONE);
            tuningFab.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The title is chosen by type and subtype. Pairs not listed here, such as Chords with
            // Custom, keep the toolbar's default title.
            switch (contentType) {
                case Chords:
                    switch (contentSubtype) {
                        case Favorite:
                            getSupportActionBar().setTitle(R.string.favorite_chords_fingerings);
                            break;
                        case History:
                            getSupportActionBar().setTitle(R.string.recent_chords);
                            break;
                    }
                    break;
                case Scales:
                    switch (contentSubtype) {
                        case Favorite:
                            getSupportActionBar().setTitle(R.string.favorite_scales_fingerings);
                            break;
                        case History:
                            getSupportActionBar().setTitle(R.string.recent_scales);
                            break;
                    }
                    break;
                case Tunings:
                    switch (contentSubtype) {
                        case Favorite:
                            getSupportActionBar().setTitle(R.string.favorite_tunings);
                            break;
                        case Custom:
                            getSupportActionBar().setTitle(R.string.custom_tunings);
                            break;
                    }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        // Only the sort action's icon is tinted.
        MenuIconTinter.tintMenuItem(menu, R.id.action_sort, R.color.dirtyWhite, this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Both sort items go through setSortType. Home acts as back, and any other item is passed
        // to super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.menuSortDateDesc:
                setSortType(SortType.DATE_DESC);
                break;
            case R.id.menuSortDateAsc:
                setSortType(SortType.DATE_ASC);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call. It sets the checked and unchecked radio
        // icons on the two sort items to match sortType.
        boolean supportResult = super.onPrepareOptionsMenu(menu);

        switch (sortType) {
            case DATE_DESC:
                menu.findItem(R.id.menuSortDateDesc).setIcon(R.drawable.ic_radio_button_checked_black_24dp);
                menu.findItem(R.id.menuSortDateAsc).setIcon(R.drawable.ic_radio_button_unchecked_black_24dp);
                break;
            case DATE_ASC:
                menu.findItem(R.id.menuSortDateDesc).setIcon(R.drawable.ic_radio_button_unchecked_black_24dp);
                menu.findItem(R.id.menuSortDateAsc).setIcon(R.drawable.ic_radio_button_checked_black_24dp);
                break;
        }

        return supportResult;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the filter icon and refreshes the sort icons each time the screen comes back to
        // the front.
        updateFilterIcon(selectedNote);

        invalidateOptionsMenu();
    }
}
