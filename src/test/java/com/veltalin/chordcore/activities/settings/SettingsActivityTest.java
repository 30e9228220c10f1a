/*
 * Drives the preference screen through its ListView, the way a user taps rows and dialog entries.
 * It checks that what is written to the default SharedPreferences is what the Settings singleton
 * reads back. start builds the activity and settles. tap finds a row by preference key. choose
 * taps a list preference's row and then an entry in the dialog it opens. The tests cover a switch,
 * the list values for frets, note names and the MIDI instrument, the reload of a cached current
 * tuning, and the reset row restoring the defaults in Settings and on screen.
 */
package com.veltalin.chordcore.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameVariant;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.Instrument;
import com.veltalin.chordfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set by start and null until then, so a test must call start before tap or choose.
     */
    SettingsActivity activity;
    SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        TestState.reset();
    }

    void start() {
        // Built without an intent; the settings screen is started here with no extras.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsActivity.SettingsFragment) activity.getFragmentManager()
                .findFragmentById(R.id.settingsContainer);
        // Settles after setup so the preference list is in place before the first tap.
        TestState.settle(50);
    }

    /** Taps the row of the settings list that shows the preference with this key. */
    void tap(String key) {
        // android.R.id.list is the id PreferenceFragment gives its ListView. Each row's item is a
        // Preference, or a category, which the instanceof check skips unless it has the key.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Clicking the row position reaches the preference's click handling, as a real tap
                // would.
                list.performItemClick(null, i, adapter.getItemId(i));
                TestState.settle(20);
                return;
            }
        }
        // A missing row fails the test rather than letting it pass without the tap.
        throw new AssertionError("no row for " + key);
    }

    /** Taps a preference's list row, then the entry with this label in the dialog it opens. */
    void choose(String key, String label) {
        tap(key);
        // The latest dialog is the one the list preference just opened. Entries are matched by
        // their shown label, not by the value they store.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if (label.equals(choices.getAdapter().getItem(i).toString())) {
                choices.performItemClick(null, i, i);
                TestState.settle(20);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /**
     * Reads each string's pitch in string order into text like "[26, 33, 38, 43, 47, 50]", so
     * tunings are compared by their pitches alone.
     */
    static String pitches(CMTuning tuning) {
        int[] pitches = new int[tuning.getNumberOfStrings()];
        for (int i = 0; i < pitches.length; i++) {
            pitches[i] = tuning.getPitchAtString(i);
        }
        return java.util.Arrays.toString(pitches);
    }

    @Test
    public void switchesAndListsStoreWhatTheSettingsRead() {
        start();
        // A tap on a switch row flips it. After reset the switch starts off, so one tap turns the
        // dark theme on.
        tap("ChordPreference_DarkTheme");
        assertTrue(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme));

        choose("ChordPreference_NumberOfFrets", "15");
        // The list preference stores "15" as a string, and Settings parses it into the integer 15.
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("ChordPreference_NumberOfFrets", null));
        assertEquals(15, Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));

        // The note name choice takes effect at once: Note.Db is then named with the sharp form
        // shown in the label.
        choose("ChordPreference_NoteNameVariant", "C\u266f D\u266d (letters, music signs)");
        assertEquals("C\u266f", Note.Db.getName());
        choose("ChordPreference_NoteNameVariant", "Do Re Mi");
        assertEquals(NoteNameVariant.LATIN, Settings.SharedInstance.getNoteNameVariant());
    }

    @Test
    public void aChangedSettingReloadsTheCachedTuning() {
        start();
        // Reading the current tuning first leaves it cached in Settings. New JSON is then written
        // straight to the preference, bypassing Settings.
        Settings.SharedInstance.getCurrentTuning();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("ChordPreference_CurrentTuning", new com.google.gson.Gson().toJson(
                        new CMTuning(new int[]{26, 33, 38, 43, 47, 50}, Instrument.GUITAR)))
                .apply();
        // Changing any setting, here the MIDI instrument, makes Settings drop its cached tuning
        // and read the stored one again, so the pitches written above come back.
        choose("ChordPreference_MidiInstrument", "Piano");
        assertEquals("[26, 33, 38, 43, 47, 50]", pitches(Settings.SharedInstance.getCurrentTuning()));
    }

    @Test
    public void resetRestoresTheDefaults() {
        // These values are set before start, so the screen opens on non-default values, as the
        // "19" check confirms.
        Settings.SharedInstance.setBooleanValueForPreference(Settings.Preference.DarkTheme, true);
        Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.NumberOfFrets, "19");
        Settings.SharedInstance.setNoteNameVariant(NoteNameVariant.GERMAN);
        Settings.SharedInstance.setCurrentTuning(new CMTuning(new int[]{26, 33, 38, 43, 47, 50}, Instrument.GUITAR));
        start();
        assertEquals("19", ((ListPreference) fragment.findPreference("ChordPreference_NumberOfFrets")).getValue());

        // The reset row is a plain preference keyed "reset". One tap restores every value checked
        // below.
        tap("reset");

        assertFalse(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme));
        assertEquals(12, Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
        assertEquals(NoteNameVariant.NORMAL, Settings.SharedInstance.getNoteNameVariant());
        // The default tuning's pitches differ from the tuning stored above only on the first and
        // last strings.
        assertEquals("[28, 33, 38, 43, 47, 52]", pitches(Settings.SharedInstance.getCurrentTuning()));
        // the screen shows the defaults again
        assertFalse(((SwitchPreference) fragment.findPreference("ChordPreference_DarkTheme")).isChecked());
        assertEquals("12", ((ListPreference) fragment.findPreference("ChordPreference_NumberOfFrets")).getValue());
        // The stored value of the normal note name variant is "1"; the list shows its label
        // instead.
        assertEquals("1", ((ListPreference) fragment.findPreference("ChordPreference_NoteNameVariant")).getValue());
    }
}
