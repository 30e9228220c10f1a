/*
 * Tests two list helpers. TextHighlighter.highlight colours every case-insensitive match of a
 * query in a string. RecyclerItemClicks attaches one click helper per RecyclerView that reports
 * item clicks and long clicks with the adapter position and the clicked view, until it is
 * detached. The click test lays a five-row list out in a real activity so that touches reach bound
 * rows.
 */
package com.veltalin.chordcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search highlight of the scale and tuning lists, and the item clicks every list screen
 * rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /**
   * Lists each colour span as start-end, in the order getSpans returns them, so the whole result
   * can be compared as one string.
   */
  static String spans( Spannable text )
    {
    StringBuilder s = new StringBuilder();
    for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
      s.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
    return s.toString().trim();
    }

  @Test
  public void highlightMarksEveryMatchIgnoringCaseWithoutOverlap()
    {
    Spannable text = TextHighlighter.highlight("Drop D tuning, DROPPED", "drop", Color.RED);
    assertEquals("Drop D tuning, DROPPED", text.toString());
    // "drop" matches "Drop" at 0 and "DROP" at 15 regardless of case, and the returned text keeps
    // the original letters.
    assertEquals("0-4 15-19", spans(text));
    // In "aaaa" the search resumes after each match, giving 0-2 and 2-4 but never 1-3.
    assertEquals("0-2 2-4", spans(TextHighlighter.highlight("aaaa", "aa", Color.RED)));
    // An empty query adds no spans at all.
    assertEquals("", spans(TextHighlighter.highlight("Open G", "", Color.RED)));
    }

  @Test
  public void clicksReachTheListenersWithTheAdapterPosition()
    {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    // Five fixed-size 20-pixel rows fit inside the 200-pixel-high content set below, so every row
    // gets a child view.
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
      public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int type )
        {
        TextView cell = new TextView(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
        return new RecyclerView.ViewHolder(cell) { };
        }

      public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
        {
        ((TextView) holder.itemView).setText("item " + position);
        }

      public int getItemCount()
        {
        return 5;
        }
    });
    final ArrayList<String> heard = new ArrayList<>();
    // The setters return the helper itself, which allows the chained calls.
    RecyclerItemClicks clicks = RecyclerItemClicks.of(list)
        .setOnItemClickListener(new RecyclerItemClicks.ItemClickListener()
        {
          public void onItemClick( RecyclerView recyclerView, int position, View v )
            {
            heard.add("click " + position + " " + ((TextView) v).getText());
            }
        })
        .setOnItemLongClickListener(new RecyclerItemClicks.ItemLongClickListener()
        {
          public boolean onItemLongClick( RecyclerView recyclerView, int position, View v )
            {
            heard.add("long " + position);
            return true;
            }
        });
    // of returns the helper already attached to the list instead of creating a second one.
    assertSame(clicks, RecyclerItemClicks.of(list));
    activity.setContentView(list, new ViewGroup.LayoutParams(100, 200));
    // Idling the main looper runs the pending layout, so the rows exist before the clicks.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(5, list.getChildCount());
    list.getChildAt(2).performClick();
    assertTrue(list.getChildAt(3).performLongClick());
    // The click carries position 2 and the bound row's text; the long click reports position 3,
    // and its true return value comes back from performLongClick.
    assertEquals("[click 2 item 2, long 3]", heard.toString());

    RecyclerItemClicks.detach(list);
    // After detach, of makes a new helper for the same list.
    assertNotSame(clicks, RecyclerItemClicks.of(list));
    }
}
