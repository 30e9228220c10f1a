/*
 * Lays out a 200 by 200 ArcLayout holding twelve 20 by 20 plain views and checks where four of
 * them end up, and that a child keeps its requested size; centre turns a child's laid-out bounds
 * into an "x,y" string so positions compare as text.
 */
package com.veltalin.chordcore.widgets.arclayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.veltalin.chordcore.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The note selector's ring: child i must sit at -90° + i·30°, where NoteSelector draws its
 * segment.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcLayoutTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static String centre( View v )
    {
    // Integer division truncates, so a child spanning 90 to 110 gives 100.
    return (v.getLeft() + v.getRight()) / 2 + "," + (v.getTop() + v.getBottom()) / 2;
    }

  @Test
  public void twelveChildrenGoClockwiseFromTheTop()
    {
    ArcLayout arc = new ArcLayout(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 12; i++)
      arc.addView(new View(arc.getContext()), new ViewGroup.LayoutParams(20, 20));
    arc.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    arc.layout(0, 0, 200, 200);

    // radius (200 - 20) / 2 = 90 around (100, 100)
    assertEquals("100,10", centre(arc.getChildAt(0)));
    // Child 3 sits at -90 + 3·30 = 0°, straight right: x = 100 + 90 = 190, y stays 100.
    assertEquals("190,100", centre(arc.getChildAt(3)));
    assertEquals("100,190", centre(arc.getChildAt(6)));
    assertEquals("10,100", centre(arc.getChildAt(9)));
    assertEquals(20, arc.getChildAt(1).getWidth());
    }
}
