/*
 * Tests for ScaleSelectActivity list the scales for a tonic under a "STANDARD" header, open a
 * row's detail and record it in history, respell the list from the note selector, and filter it
 * with the toolbar search. start() waits for the list to fill. rows() lays the list out and reads
 * each row. The helpers are also used by ScaleDetailActivityTest.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.NoteSelectorDialogFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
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

/**
 * The scale list by tonic, its search, and a row opening the scale's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleSelectActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static ScaleSelectActivity start()
    {
    return start(0);
    }

  static ScaleSelectActivity start( int type )
    {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleSelectActivity.class)
        .putExtra("Type", type);
    ScaleSelectActivity activity = Robolectric.buildActivity(ScaleSelectActivity.class, intent)
        .setup().get();
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.scalesRecyclerView);
    // The adapter is filled after setup() returns, so this waits until it has at least one item.
    TestState.waitFor(() -> list.getAdapter().getItemCount() > 0);
    return activity;
    }

  /** Each row of the list as its title, or "title / detail". */
  static List<String> rows( RecyclerView list )
    {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++)
      {
      View row = list.getChildAt(i);
      TextView detail = (TextView) row.findViewById(R.id.detailTextView);
      TextView title = (TextView) row.findViewById(R.id.titleTextView);
      // Rows without a detail view, such as the "STANDARD" header, give only their title.
      rows.add(detail == null ? title.getText().toString()
          : title.getText() + " / " + detail.getText());
      }
    return rows;
    }

  @Test
  public void tonicCListsTheStandardScalesAndARowOpensItsDetail()
    {
    ScaleSelectActivity activity = start();
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.scalesRecyclerView);
    assertEquals(Arrays.asList("STANDARD",
        "C Major / C - D - E - F - G - A - B",
        "C Natural Minor / C - D - Eb - F - G - Ab - Bb",
        "C Harmonic Minor / C - D - Eb - F - G - Ab - B",
        "C Pentatonic Major / C - D - E - G - A",
        "C Pentatonic Minor / C - Eb - F - G - Bb"), rows(list));

    // Child 1 is C Major, because child 0 is the header.
    list.getChildAt(1).performClick();

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ScaleDetailActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("C Major", ((CMTonicScale) started.getSerializableExtra("tonicScale")).getName());
    // The opened scale is recorded in the store's history as one CMTonicScaleFingering.
    ArrayList<CMTonicScaleFingering> history = Store.sharedInstance(activity)
        .objectsForTagWithID(CollectionRecord.historyKey(), CMTonicScaleFingering.class);
    assertEquals(1, history.size());
    assertEquals("C Major", history.get(0).getTonicScale().getName());
    }

  @Test
  public void anotherTonicRespellsTheListAndNoNoteKeepsIt()
    {
    ScaleSelectActivity activity = start();
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.scalesRecyclerView);

    activity.fab.performClick();
    // Settling lets the selector fragment be added before it is looked up by its tag.
    TestState.settle(0);
    NoteSelectorDialogFragment selector = (NoteSelectorDialogFragment) activity
        .getSupportFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");
    selector.getView().findViewWithTag("9").performClick();
    TestState.settle(0);
    // Picking a note closes the selector, and the rows are respelled from A.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG"));
    assertEquals("A Major / A - B - C# - D - E - F# - G#", rows(list).get(1));
    assertEquals("A Natural Minor / A - B - C - D - E - F - G", rows(list).get(2));

    // Note.NoNote leaves the tonic and the rows as they were.
    activity.onNoteSelected(null, Note.NoNote);
    assertEquals("A Major / A - B - C# - D - E - F# - G#", rows(list).get(1));
    }

  @Test
  public void theReverseEntryKeepsTheListWithItsSearch()
    {
    // Entry type 1 still shows the search item and keeps ScaleFragmentSelectType at 0.
    ScaleSelectActivity activity = start(1);
    assertTrue(activity.toolbar.getMenu().findItem(R.id.search).isVisible());
    assertEquals(0, Settings.SharedInstance.integerValueForPreference(
        Settings.Preference.ScaleFragmentSelectType));
    }

  @Test
  public void aSearchWithNoMatchEmptiesTheList()
    {
    ScaleSelectActivity activity = start();
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.scalesRecyclerView);
    SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.search)
        .getActionView();

    // The query is set without being submitted. Only scales whose names contain "minor" remain,
    // under the header.
    search.setQuery("minor", false);
    TestState.settle(50);
    assertEquals(Arrays.asList("STANDARD",
        "C Natural Minor / C - D - Eb - F - G - Ab - Bb",
        "C Harmonic Minor / C - D - Eb - F - G - Ab - B",
        "C Pentatonic Minor / C - Eb - F - G - Bb"), rows(list));

    search.setQuery("zzz", false);
    TestState.settle(50);
    // With no match the adapter is empty, so even the header row is gone.
    assertEquals(0, list.getAdapter().getItemCount());
    }
}
