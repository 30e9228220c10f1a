/*
 * Hosts the capo edit fragment for one tuning and returns the edited tuning to the caller. The
 * working tuning starts as the current tuning from Settings, or the one passed as the EXTRA_TUNING
 * extra. The fragment reads it through getTuning and hands edits back through saveTuning. On
 * finish the tuning is returned under EXTRA_TUNING with RESULT_FIRST_USER if saveTuning ran since
 * the last reset, otherwise with RESULT_CANCELED.
 */
package com.veltalin.chordcore.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.veltalin.chordcore.fragments.TuningCapoEditFragment;
import com.veltalin.chordcore.fragments.TuningCapoEditFragment.TuningCapoEditFragmentDelegate;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordfree.R;

public class TuningCapoEditActivity extends AppCompatActivity implements TuningCapoEditFragmentDelegate {

    /**
     * Working tuning that the fragment reads and replaces; originalTuning is the snapshot
     * resetTuning restores from.
     */
    CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
    CMTuning originalTuning = Settings.SharedInstance.getCurrentTuning();
    /**
     * Starts as cancelled; saveTuning and resetTuning switch it, and finish reports its latest
     * value.
     */
    int resultCode = Activity.RESULT_CANCELED;

    @Override
    public CMTuning getTuning() {
        return tuning;
    }

    @Override
    public void saveTuning(CMTuning tuning) {
        this.resultCode = Activity.RESULT_FIRST_USER;
        this.tuning = tuning;
    }

    /**
     * Restores a copy() of the snapshot, so later edits act on that copy, and pushes it into the
     * fragment found by its layout id; the result code goes back to cancelled.
     */
    void resetTuning() {
        this.resultCode = Activity.RESULT_CANCELED;
        this.tuning = this.originalTuning.copy();

        TuningCapoEditFragment f = (TuningCapoEditFragment) getSupportFragmentManager().findFragmentById(R.id.capoEditFragment);
        if (f != null) {
            f.updateTuning(this.tuning, false);
        }
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(TuningDetailFragment.EXTRA_TUNING, this.tuning);
        setResult(this.resultCode, returnIntent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            CMTuning tn = (CMTuning) intent.getExtras().getSerializable(TuningDetailFragment.EXTRA_TUNING);
            // The snapshot is a copy() of the passed tuning, kept apart from the instance that
            // gets edited.
            if (tn != null) {
                this.tuning = tn;
                this.originalTuning = tn.copy();
            }
        }

        // The theme is chosen before setContentView so the inflated layout uses it.
        if (Settings.SharedInstance.booleanValueForPreference
                (Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }
        setContentView(R.layout.activity_tuning_capo_edit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tuning_capo_edit, menu);

        MenuIconTinter.tintMenuItem(menu,  R.id.reset, R.color.dirtyWhite,this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.reset) {
            resetTuning();
        }

        // The Up arrow goes back, which ends in finish and sets the result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
