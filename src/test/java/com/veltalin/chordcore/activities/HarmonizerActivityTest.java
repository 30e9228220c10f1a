/*
 * Robolectric tests drive HarmonizerActivity only through its views: they build a chord pool and
 * check the suggested chords, the reverse-search scale result, the scales dialog and the
 * snackbars. The helpers start the activity with a "Type" extra and give a RecyclerView a fixed
 * size so that its rows exist as child views. Other helpers read row titles, tap a suggestion by
 * its name, and find the newest snackbar by walking the window's view tree. Clicks that post work
 * must be followed by idling the main looper before any result is read.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A pool of chords gives the scales that harmonize it and the chords that would fit.
 */
@RunWith(RobolectricTestRunner.class)
public class HarmonizerActivityTest
{
  @Before
  public void setUp()
    {
    // Clears shared state before each test, so that pool contents and preferences do not carry
    // over from one test to the next.
    TestState.reset();
    }

  static HarmonizerActivity start()
    {
    // Type 0 is the entry every test here uses except the one that checks the reverse entry.
    return start(0);
    }

  static HarmonizerActivity start( int type )
    {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HarmonizerActivity.class)
        .putExtra("Type", type);
    // Robolectric's setup() takes the activity through create, start and resume, so its views are
    // inflated and attached when the test gets it.
    return Robolectric.buildActivity(HarmonizerActivity.class, intent).setup().get();
    }

  static RecyclerView laidOut( View root, int id )
    {
    RecyclerView list = (RecyclerView) root.findViewById(id);
    // A RecyclerView creates no children until it is measured and laid out. Only rows that fit in
    // this 480 by 4000 box become children, and rows beyond it would be missing from titles().
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    return list;
    }

  /** The first text of each row of a list. */
  static List<String> titles( RecyclerView list, int titleId )
    {
    List<String> titles = new ArrayList<>();
    // This reads only the children that are laid out, not every adapter item, so the result
    // depends on the size given in laidOut().
    for (int i = 0; i < list.getChildCount(); i++)
      titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
    return titles;
    }

  /** Taps the suggested chord of that name. */
  static void tapSuggestion( HarmonizerActivity activity, String name )
    {
    RecyclerView grid = laidOut(activity.findViewById(R.id.suggestedChordsFragment),
        R.id.recyclerView);
    // If the name is absent, indexOf gives -1 and getChildAt(-1) returns null, so the click below
    // fails with a NullPointerException.
    int index = titles(grid, R.id.titleTextView).indexOf(name);
    grid.getChildAt(index).performClick();
    // Runs the work the tap posted to the main thread, so the pool and the views reflect the tap
    // when the helper returns.
    shadowOf(Looper.getMainLooper()).idle();
    }

  static String text( HarmonizerActivity activity, int id )
    {
    return ((TextView) activity.findViewById(id)).getText().toString();
    }

  @Test
  public void aPoolOfCFAndGProposesCMajorAndANaturalMinor()
    {
    HarmonizerActivity activity = start();
    RecyclerView suggestions = laidOut(activity.findViewById(R.id.suggestedChordsFragment),
        R.id.recyclerView);
    // With an empty pool, the suggestions are these seven chords, in this order.
    assertEquals(Arrays.asList("C", "Dm", "Em", "F", "G", "Am", "Bdim"),
        titles(suggestions, R.id.titleTextView));

    // With one chord added, the reverse search ranks C Pentatonic Major first, with 60% shown
    // beside it.
    activity.findViewById(R.id.addChordToPoolButton).performClick();
    assertEquals("C Pentatonic Major", text(activity, R.id.reverseSearchScaleNameTextView));
    assertEquals("60%", text(activity, R.id.reverseSearchPercentTextView));
    assertEquals("C - D - E - G - A", text(activity, R.id.reverseSearchScaleDetailTextView));

    // On a non-empty pool a long click is consumed and empties the pool. The other test shows that
    // on an empty pool it is not consumed.
    assertTrue(activity.findViewById(R.id.removeChordFromPoolButton).performLongClick());
    assertEquals(0, activity.getChordPool().size());

    tapSuggestion(activity, "G");
    activity.findViewById(R.id.addChordToPoolButton).performClick();
    tapSuggestion(activity, "F");
    // Two taps and one add leave three chords, the C, F and G pool named in the test's title.
    assertEquals(3, activity.getChordPool().size());

    activity.findViewById(R.id.reverseScaleDisclosureButton).performClick();
    // Idling lets the fragment transaction commit, so that findFragmentByTag("reverseScales") can
    // find the dialog.
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("reverseScales");
    RecyclerView scales = laidOut(dialog.getView(), R.id.recyclerView);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < scales.getChildCount(); i++)
      {
      View row = scales.getChildAt(i);
      TextView percent = (TextView) row.findViewById(R.id.reverseSearchPercentTextView);
      TextView name = (TextView) row.findViewById(R.id.reverseSearchScaleNameTextView);
      // Rows that lack a name view are skipped, so only scale rows reach the comparison.
      if (name != null)
        rows.add(name.getText() + " " + percent.getText());
      }
    // For the pool of C, F and G, exactly two scales are listed and both match at 100%.
    assertEquals(Arrays.asList("C Major 100%", "A Natural Minor 100%"), rows);
    }

  @Test
  public void theReverseEntryOpensTheNormalInputMode()
    {
    // Type 2 opens the activity with the input-types button reading "Normal".
    assertEquals("Normal", text(start(2), R.id.expandChordInputTypesButton));
    }

  @Test
  public void anEmptyPoolHasNothingToRemoveADuplicateIsRefusedAndRemovalTakesTheTickedChord()
    {
    HarmonizerActivity activity = start();
    View remove = activity.findViewById(R.id.removeChordFromPoolButton);
    // On an empty pool the long click returns false, and a plain click shows a snackbar instead of
    // a dialog.
    assertFalse(remove.performLongClick());
    remove.performClick();
    assertEquals("No chords to delete", snackbar(activity));

    activity.findViewById(R.id.addChordToPoolButton).performClick();
    // The second add of the same chord is refused: the size stays 1 and a snackbar explains why.
    activity.findViewById(R.id.addChordToPoolButton).performClick();
    assertEquals(1, activity.getChordPool().size());
    assertEquals("This chord is already in the pool", snackbar(activity));

    remove.performClick();
    // With a chord in the pool, remove opens an AlertDialog that lists the chords. The pool is
    // checked only after the tick, the dismissal and an idle.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView chords = dialog.getListView();
    // performItemClick needs a row view, so one is built from the adapter for position 0.
    chords.performItemClick(chords.getAdapter().getView(0, null, chords), 0, 0);
    dialog.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, activity.getChordPool().size());
    }

  /** The text of the newest snackbar. */
  static String snackbar( HarmonizerActivity activity )
    {
    // Idles first so that a snackbar whose showing was posted is in the view tree before the
    // search.
    shadowOf(Looper.getMainLooper()).idle();
    List<TextView> found = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), found);
    // Matches are collected depth first, and the last one is taken as the newest. If no snackbar
    // is found, get(-1) throws.
    return found.get(found.size() - 1).getText().toString();
    }

  static void collect( View view, List<TextView> found )
    {
    // The snackbar text view has an id from the design support library, not from the app's R
    // class.
    if (view.getId() == android.support.design.R.id.snackbar_text)
      found.add((TextView) view);
    if (view instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
        collect(((android.view.ViewGroup) view).getChildAt(i), found);
    }
}
