/*
 * Hosts the preference screen in an activity with a toolbar, themed light or dark from the stored
 * DarkTheme value. SettingsFragment inflates the preferences XML and fills the four list
 * preferences from Settings' integer values. It routes each list change back through Settings. The
 * reset entry clears everything and rebuilds the screen. While resumed, the fragment listens to
 * the shared preferences and has Settings reload its cache whenever a known key changes, so switch
 * values written by the framework also reach the cache.
 */
package com.veltalin.chordcore.activities.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.generic.NoteNameVariant;
import com.veltalin.chordfree.R;

/**
 * The app's settings: the Settings.Preference keys (ChordPreference_*) in the default shared
 * preferences. Switches store their booleans themselves; lists of numbers are read and written
 * through Settings (numbers stored as strings, note names through their setters).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView inflates the layout.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_settings);

        // The layout must contain R.id.toolbar and R.id.settingsContainer, which are looked up
        // here and below.
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Every key here must name a ListPreference in R.xml.preferences, or showPreferences fails
         * on the cast or on a null lookup.
         */
        static final Settings.Preference[] listPreferences = {
                Settings.Preference.NoteNameVariant, Settings.Preference.NoteNameDirection,
                Settings.Preference.NumberOfFrets, Settings.Preference.DotPattern};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            showPreferences();
        }

        /**
         * (Re)builds the screen from the stored values.
         */
        void showPreferences() {
            // Clearing the screen first keeps a second call, after reset, from appending a
            // duplicate of every preference.
            setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.preferences);

            for (final Settings.Preference preference : listPreferences) {
                ListPreference listPreference = (ListPreference) findPreference(preference.preferenceName());
                // Entry values are strings, so the stored integer is converted before it is
                // selected; for example, a stored 12 selects the entry whose value is "12".
                listPreference.setValue(String.valueOf(Settings.SharedInstance.integerValueForPreference(preference)));
                listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference listPreference, Object newValue) {
                        // ListPreference hands over its new value as a String, and returning true
                        // below lets the framework also persist it under the key.
                        String value = (String) newValue;
                        if (preference == Settings.Preference.NoteNameVariant) {
                            // Integer.parseInt throws on a non-numeric value, so every entry value
                            // of these lists in the XML must be a whole number.
                            Settings.SharedInstance.setNoteNameVariant(NoteNameVariant.fromCode(Integer.parseInt(value)));
                        } else if (preference == Settings.Preference.NoteNameDirection) {
                            Settings.SharedInstance.setNoteNameDirection(NoteNameDirection.fromValue(Integer.parseInt(value)));
                        } else {
                            Settings.SharedInstance.setIntegerValueForPreference(preference, value);
                        }
                        return true;
                    }
                });
            }

            // Requires a preference keyed "reset" in the XML, since findPreference returns null
            // otherwise.
            findPreference("reset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Settings.SharedInstance.resetPreferences();
                    // Rebuilding reads the freshly reset values, because the lists would otherwise
                    // keep showing their old selections.
                    showPreferences();
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registering only while resumed, paired with the unregister in onPause, means a
            // paused screen never triggers reloads.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregisters before super.onPause, the reverse of the order in onResume.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * The cached tuning, note names and MIDI instrument follow every change of a setting.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key, or one that no Settings.Preference uses, triggers no reload.
            if (key != null && Settings.Preference.preferenceWithName(key) != null) {
                Settings.SharedInstance.reloadCachedFromDisc();
            }
        }
    }
}
