/*
 * Shows the details of one scale. onCreate takes the scale from the "tonicScale" extra, or uses a
 * standard major scale when no usable one is given. The fragment reads it through getScale. The
 * menu's neck action opens ScaleFingeringsActivity with the same scale. The shared MidiPlayer is
 * started on resume and stopped on pause, so it only runs while this screen is in the foreground.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.fragments.ScaleDetailFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

import java.io.Serializable;

public class ScaleDetailActivity extends AppCompatActivity implements ScaleDetailFragment
        .TonicScaleProvider {

    private CMTonicScale tonicScale;

    /**
     * Serves the TonicScaleProvider contract. The scale is set before setContentView, so a
     * fragment inflated from the layout already gets a non-null value.
     */
    @Override
    public CMTonicScale getScale() {
        return tonicScale;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable object = null;
        if( getIntent().getExtras() != null) {
            object = getIntent().getExtras().getSerializable("tonicScale");
        }
        // The instanceof test rejects any other serializable stored under the key, so the cast
        // below cannot fail. In that case the major scale is used instead.
        if (object != null && object instanceof CMTonicScale) {
            tonicScale = (CMTonicScale) object;
        } else {
            tonicScale = CMTonicScale.makeStandardMajorScale();
        }

        // The theme has to be set before setContentView so that the layout inflates with the
        // chosen style.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }
        setContentView(R.layout.activity_scale_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scale_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int id = item.getItemId();
        if (id == R.id.action_neck) {
            Intent intent = new Intent(this, ScaleFingeringsActivity.class);
            // The key "TonicScale" is the one ScaleFingeringsActivity.onCreate reads.
            intent.putExtra("TonicScale", tonicScale);
            startActivity(intent);
            result = true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause keeps sound from going on after the activity leaves the
        // foreground. onResume restarts the player.
        MidiPlayer.SharedInstance.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidiPlayer.SharedInstance.start();
    }
}
