/*
 * Shows the chords built on each degree of a scale and opens a fingering screen for the chord the
 * user picks. numberOfNotes and intervalSize start from preferences. The fragment reads and
 * changes them through this delegate, and they are saved across recreation. The scale comes from
 * the "TonicScale" extra and is served through getScale.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.veltalin.chordcore.fragments.ScaleHarmonizationFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

public class ScaleHarmonizationActivity extends AppCompatActivity implements ScaleHarmonizationFragment.ScaleHarmonizationDelegate {

    public CMTonicScale tonicScale;
    /**
     * Both values are read from preferences when the activity is constructed. The setters change
     * only these fields and do not write back to the preferences.
     */
    private int numberOfNotes = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HarmonizedChordsNumberOfNotes);
    private int intervalSize = Settings.SharedInstance.integerValueForPreference(Settings.Preference.HarmonizedChordsIntervalSize);

    @Override
    public CMTonicScale getScale() {
        return tonicScale;
    }

    @Override
    public void setNumberOfNotes(int laNotes) {
        numberOfNotes = laNotes;
    }

    @Override
    public void setInterval(int lInterval) {
        intervalSize = lInterval;
    }

    @Override
    public int getInterval() {
        return intervalSize;
    }

    @Override
    public int getNumberOfNotes() {
        return numberOfNotes;
    }

    /**
     * A null chord is ignored. Tablets open ChordSelectActivity and other devices open
     * ChordFingeringsActivity, each with the chord under "tonicChord".
     */
    @Override
    public void onChordSelected(CMTonicChord lChord) {
        if (lChord != null) {
            Intent intent;
            if (getResources().getBoolean(R.bool.is_tablet)) {
                intent = new Intent(this, ChordSelectActivity.class);
            } else {
                intent = new Intent(this, ChordFingeringsActivity.class);
            }
            intent.putExtra("tonicChord", lChord);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are restored before super.onCreate because fragments recreated inside that call
        // may read them through the getters right away.
        if (savedInstanceState != null) {
            numberOfNotes = savedInstanceState.getInt("NumberOfNotes");
            intervalSize = savedInstanceState.getInt("Interval");
        }

        super.onCreate(savedInstanceState);
        // When extras are present, a missing "TonicScale" entry falls back to the standard major
        // scale.
        if( getIntent().getExtras() != null) {
            CMTonicScale scale = (CMTonicScale) getIntent().getExtras().getSerializable("TonicScale");
            if (scale != null)
                tonicScale = scale;
            else
                tonicScale = CMTonicScale.makeStandardMajorScale();
        }
        // The theme is chosen before setContentView so the layout inflates with it.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }
        setContentView(R.layout.activity_scale_harmonization);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Saves under the keys onCreate reads back, so a rotation keeps the user's chord settings.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("NumberOfNotes", numberOfNotes);
        outState.putInt("Interval", intervalSize);
    }
}
