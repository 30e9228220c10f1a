/*
 * Drives the capo editor for a standard guitar tuning the way the neck would. Each touch goes
 * straight to the fragment's release method, and the activity's capo label is read back after
 * every step. The reset menu item must undo the custom capo, and finishing afterwards must leave a
 * cancelled result, so the caller gets no capo back.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.TuningCapoEditFragment;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A capo set string by string on the neck, and reset, which returns nothing changed.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningCapoEditActivityTest
{
  @Before
  public void setUp()
    {
    // Runs before every test so each one starts from the state TestState.reset leaves, not from
    // anything an earlier test stored.
    TestState.reset();
    }

  @Test
  public void touchedStringsMakeACustomCapoAndResetCancelsIt()
    {
    Intent intent = new Intent();
    // The capo editor reads its tuning from this extra. The standard guitar gives six strings,
    // indexed 0 to 5 in the release calls below.
    intent.putExtra(TuningDetailFragment.EXTRA_TUNING, CMTuning.StandardGuitarTuning());
    TuningCapoEditActivity activity = Robolectric.buildActivity(TuningCapoEditActivity.class,
        intent).setup().get();
    TuningCapoEditFragment fragment = (TuningCapoEditFragment) activity
        .getSupportFragmentManager().findFragmentById(R.id.capoEditFragment);
    TextView capo = (TextView) activity.findViewById(R.id.capoTextView);
    assertEquals("No capo", capo.getText().toString());

    // The neck reports each touch to the fragment: fret 2 on every string but the first, and
    // the last string muted (its open fret touched).
    for (int string = 1; string < 5; string++)
      fragment.release(string, 2, false, 0);
    fragment.release(5, 0, false, 0);
    // String 0 was never touched and shows a dash. Strings 1 to 4 show fret 2. String 5 was
    // touched at fret 0 and shows X.
    assertEquals("Custom Capo: [\u2013,2,2,2,2,X]", capo.getText().toString());

    activity.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
    assertEquals("No capo", capo.getText().toString());
    activity.finish();
    // After reset the result stays RESULT_CANCELED. Compare the straight capo in
    // TuningEditActivityTest, which finishes with RESULT_FIRST_USER.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
