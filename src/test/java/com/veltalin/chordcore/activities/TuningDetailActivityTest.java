/*
 * Exercises the tuning detail screen through activities built by Robolectric, with tunings picked
 * from the preset list by name. The helpers start the activity with a tuning in the ARG_TUNING
 * extra and read text views by id. The tests then click the tag button, the floating action
 * button, or the delete item and its dialog, and check the shared Store and Settings singletons.
 * Favourites, custom tunings and the current tuning outlive the activity, so each test relies on
 * setUp resetting them.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.TuningPresets;
import com.veltalin.chordfree.R;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tuning detail screen: one tuning shown, made favourite, made current, and a custom
 * tuning's delete.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningDetailActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /**
   * A linear search over the presets by exact name. An unknown name fails the test at once, with
   * the name as the message, instead of returning null.
   */
  static CMTuning preset( String name )
    {
    for (CMTuning tuning : TuningPresets.getPresets())
      if (tuning.getName().equals(name))
        return tuning;
    throw new AssertionError(name);
    }

  static TuningDetailActivity start( CMTuning tuning )
    {
    Intent intent = new Intent();
    intent.putExtra(TuningDetailFragment.ARG_TUNING, tuning);
    // setup() drives the activity through create, start and resume, so the views read right after
    // are already inflated and bound.
    return Robolectric.buildActivity(TuningDetailActivity.class, intent).setup().get();
    }

  static String text( TuningDetailActivity activity, int id )
    {
    return ((TextView) activity.findViewById(id)).getText().toString();
    }

  @Test
  public void showsATuningAndMakesItFavouriteAndCurrent()
    {
    CMTuning openG = preset("Open G");
    TuningDetailActivity activity = start(openG);
    assertEquals("Open G", text(activity, R.id.tuningNameTextView));
    assertEquals("D2 - G2 - D3 - G3 - B3 - D4", text(activity, R.id.tuningDetailTextView));
    assertEquals("No capo", text(activity, R.id.capoDescriptionTextView));
    assertEquals("Guitar", text(activity, R.id.instrumentTextView));

    // A click on the tag button marks the shown tuning as favourite. Exactly one tuning must then
    // sit under the favourites key.
    activity.findViewById(R.id.tagButton).performClick();
    assertTrue(Store.sharedInstance(activity).isFavorite(openG));
    assertEquals(1, Store.sharedInstance(activity).objectsForTagWithID(
        CollectionRecord.favoritesKey(), CMTuning.class).size());

    // The use button is visible because Open G is not the current tuning. The last test checks the
    // reverse case.
    assertEquals(View.VISIBLE, activity.floatingActionButton.getVisibility());
    activity.floatingActionButton.performClick();
    assertEquals("Open G", Settings.SharedInstance.getCurrentTuning().getName());
    }

  @Test
  public void deleteRemovesACustomTuningAndFallsBackToStandard()
    {
    // A copy under a fresh random identifier, so it cannot collide with the preset it came from.
    // It is renamed to tell it apart.
    CMTuning custom = preset("Open G").copy(UUID.randomUUID().toString());
    custom.setName("My open G");
    Store.sharedInstance(RuntimeEnvironment.getApplication())
        .createCustomCollectable(custom);
    // Making the custom tuning current first lets the test see Settings fall back to "Standard"
    // once it is deleted.
    Settings.SharedInstance.setCurrentTuning(custom);
    TuningDetailActivity activity = start(custom);

    activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
    // The delete item only opens a confirmation dialog; nothing is removed until its positive
    // button is clicked.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // TestState.settle gives the deletion time to run before the store and settings are read.
    TestState.settle(50);

    assertEquals(0, Store.sharedInstance(activity).objectsForTagWithID(
        CollectionRecord.customKey(), CMTuning.class).size());
    assertEquals("Standard", Settings.SharedInstance.getCurrentTuning().getName());
    assertTrue(activity.isFinishing());
    }

  @Test
  public void theCurrentTuningHasNoUseButton()
    {
    TuningDetailActivity activity = start(Settings.SharedInstance.getCurrentTuning());
    // After reset the current tuning is whatever Settings holds by default. Showing that same
    // tuning must not make the use button visible; either GONE or INVISIBLE passes.
    assertFalse(activity.floatingActionButton.getVisibility() == View.VISIBLE);
    }
}
