/*
 * Checks the tuning list screen through its RecyclerView adapter rather than through drawn pixels.
 * start waits until the adapter has items, since the list fills in after setup. rows binds every
 * position into a fresh holder and flattens it to a string; these tests and TuningEditActivityTest
 * compare against those strings. rowView lays the list out at a fixed size so real item views
 * exist to click and long-press. The long-press test also checks that making Open G current
 * changes the fingerings the chord fingerer finds.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.adapters.TuningListRecyclerAdapter;
import com.veltalin.chordcore.adapters.holders.HeaderViewHolder;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.ChordFingererTest;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tuning list, its search, a tap that opens the detail and a long press that
 * makes a tuning current.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningListActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static TuningListActivity start()
    {
    TuningListActivity activity = Robolectric.buildActivity(TuningListActivity.class,
        new Intent()).setup().get();
    RecyclerView list = list(activity);
    // The adapter's contents arrive after setup returns; without this wait the tests could see an
    // empty list.
    TestState.waitFor(() -> list.getAdapter().getItemCount() > 0);
    return activity;
    }

  static RecyclerView list( TuningListActivity activity )
    {
    return (RecyclerView) activity.findViewById(R.id.noteListRecyclerView);
    }

  /** Each row as the list shows it: a header's text, or a tuning's name and notes. */
  static ArrayList<String> rows( RecyclerView list )
    {
    ArrayList<String> rows = new ArrayList<>();
    TuningListRecyclerAdapter adapter = (TuningListRecyclerAdapter) list.getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++)
      {
      // Every position is bound, not only visible ones, each into a new holder of its own view
      // type. rows therefore needs no layout pass.
      RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
      adapter.bindViewHolder(holder, i);
      // View type -1 is a section header, whose holder exposes a single text view.
      if (adapter.getItemViewType(i) == -1)
        rows.add(((HeaderViewHolder) holder).getTextView().getText().toString());
      else
        {
        String row = ((TextView) holder.itemView.findViewById(R.id.titleTextView)).getText()
            + " | " + ((TextView) holder.itemView.findViewById(R.id.detailTextView)).getText();
        TextView capo = (TextView) holder.itemView.findViewById(R.id.subDetailTextView);
        // Only some rows have a sub-detail view. When it is present, its capo text becomes a third
        // field, as in "Standard with capo | E2 - ... | Straight capo at fret 2".
        if (capo != null)
          row += " | " + capo.getText();
        rows.add(row);
        }
      }
    return rows;
    }

  static View rowView( RecyclerView list, int position )
    {
    // Holders exist only after a measure and layout. 480 by 4000 pixels lays out enough rows that
    // position 3 has a holder; otherwise findViewHolderForAdapterPosition would return null.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    return list.findViewHolderForAdapterPosition(position).itemView;
    }

  @Test
  public void listsPresetsUnderInstrumentHeadersAndSearchNarrowsIt()
    {
    TuningListActivity activity = start();
    RecyclerView list = list(activity);
    ArrayList<String> rows = rows(list);
    // Five instrument headers and eight presets. Headers at 0, 4, 6, 9 and 11 give guitar three
    // tunings, bass one, banjo two, mandolin one and ukulele two.
    assertEquals(13, rows.size());
    assertEquals("GUITAR", rows.get(0));
    assertEquals("Standard | E2 - A2 - D3 - G3 - B3 - E4", rows.get(1));
    assertEquals("Standard with capo | E2 - A2 - D3 - G3 - B3 - E4 | Straight capo at fret 2",
        rows.get(2));
    assertEquals("Open G | D2 - G2 - D3 - G3 - B3 - D4", rows.get(3));
    assertEquals("BASS", rows.get(4));
    assertEquals("BANJO", rows.get(6));
    assertEquals("MANDOLIN", rows.get(9));
    assertEquals("UKULELE", rows.get(11));

    SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.search)
        .getActionView();
    // The query is typed without being submitted. "open" matches both "Open G" and "Standard (open
    // G)", so case is ignored. Only the headers of instruments that still have a match remain.
    search.setQuery("open", false);
    rows = rows(list);
    assertEquals(4, rows.size());
    assertEquals("GUITAR", rows.get(0));
    assertEquals("Open G | D2 - G2 - D3 - G3 - B3 - D4", rows.get(1));
    assertEquals("BANJO", rows.get(2));
    assertTrue(rows.get(3).startsWith("Standard (open G) | G4 - D3 - G3 - B3 - D4"));
    }

  @Test
  public void tappingATuningOpensItsDetail()
    {
    TuningListActivity activity = start();
    // Position 3 is Open G, the row after the two standard guitar tunings.
    rowView(list(activity), 3).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(TuningDetailActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("Open G",
        ((CMTuning) started.getSerializableExtra(TuningDetailFragment.ARG_TUNING)).getName());
    }

  @Test
  public void longPressMakesATuningCurrent()
    {
    TuningListActivity activity = start();
    rowView(list(activity), 3).performLongClick();
    assertEquals("Open G", Settings.SharedInstance.getCurrentTuning().getName());
    // A fingering search run after the long press uses the new current tuning. The count and the
    // first shape are what Open G gives for this chord on G.
    ArrayList<CMTonicChordFingering> g = ChordFingererTest.fingerings(CMChordList.A01, Note.G,
        new CMTonicChordFingererParameters());
    assertEquals(69, g.size());
    assertEquals("500000", ChordFingererTest.shape(g.get(0)));
    }
}
