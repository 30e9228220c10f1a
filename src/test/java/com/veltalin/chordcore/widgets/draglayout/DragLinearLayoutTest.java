/*
 * Builds a horizontal DragLinearLayout of three 100-pixel cells tagged A, B and C, drags A with
 * synthetic touch events sent to the layout itself, and checks the new child order, the listener
 * calls and A's visibility afterwards. Each cell is passed as both the view and its own drag
 * handle. The activity is set up and the main looper idled before any touch so the cells are
 * measured and placed; idling again after the up lets queued main-thread work run before the
 * assertions.
 */
package com.veltalin.chordcore.widgets.draglayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltalin.chordcore.TestState;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The voicing order of the voicings dialog is the order of these children after a drag.
 */
@RunWith(RobolectricTestRunner.class)
public class DragLinearLayoutTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static void touch( View v, int action, float x )
    {
    long t = SystemClock.uptimeMillis();
    // Arguments are down time, event time, action, x, y and meta state; y = 25 is mid-height of
    // the 50-pixel cells, so only x varies between the down, move and up events.
    MotionEvent e = MotionEvent.obtain(t, t, action, x, 25, 0);
    v.dispatchTouchEvent(e);
    // Dispatch runs synchronously, so the event can go back to the pool straight away.
    e.recycle();
    }

  static String order( LinearLayout layout )
    {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < layout.getChildCount(); i++)
      s.append(layout.getChildAt(i).getTag());
    return s.toString();
    }

  @Test
  public void draggingPastANeighbourReordersAndReportsTheDrop()
    {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DragLinearLayout layout = new DragLinearLayout(activity);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    for (String tag : new String[] { "A", "B", "C" })
      {
      View cell = new View(activity);
      cell.setTag(tag);
      cell.setLayoutParams(new LinearLayout.LayoutParams(100, 50));
      layout.addDragView(cell, cell);
      }
    final ArrayList<String> heard = new ArrayList<>();
    layout.setOnViewDragListener(new DragLinearLayout.OnViewDragListener()
    {
      public void onViewDragStart( View view )
        {
        heard.add("start " + view.getTag());
        }

      public void onViewDropped( View view )
        {
        heard.add("drop " + view.getTag());
        }
    });
    // A 300-pixel width fits the three cells at 0, 100 and 200, which puts their centres at 50,
    // 150 and 250.
    activity.setContentView(layout, new ViewGroup.LayoutParams(300, 50));
    shadowOf(Looper.getMainLooper()).idle();

    // A's centre (50) moves 120 to 170, past B's centre (150)
    touch(layout, MotionEvent.ACTION_DOWN, 50);
    touch(layout, MotionEvent.ACTION_MOVE, 170);
    touch(layout, MotionEvent.ACTION_UP, 170);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("BAC", order(layout));
    assertEquals("[start A, drop A]", heard.toString());
    // After the move A is child 1, so this checks that the dropped cell is showing.
    assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }
}
