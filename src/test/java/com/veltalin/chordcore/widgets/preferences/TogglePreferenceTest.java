/*
 * Checks that TogglePreference turns values into toggle states and back. setup takes a tag, a
 * listener, label string ids, the values in label order and the starting value; checked renders
 * the three toggles as a string such as "-2-". getSelectedIndex returns the selected value, not
 * its position: 10 rather than 1.
 */
package com.veltalin.chordcore.widgets.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three-way choice of the options dialogs (missing notes, bars): values, not positions,
 * go in and come out.
 */
@RunWith(RobolectricTestRunner.class)
public class TogglePreferenceTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static String checked( TogglePreference p )
    {
    return (p.toggle1.isChecked() ? "1" : "-") + (p.toggle2.isChecked() ? "2" : "-")
        + (p.toggle3.isChecked() ? "3" : "-");
    }

  @Test
  public void valuesMapToTogglesAndBack()
    {
    TogglePreference p = new TogglePreference(RuntimeEnvironment.getApplication());
    final ArrayList<String> heard = new ArrayList<>();
    p.setup("Bars", new TogglePreference.ToggleListener()
    {
      public void onSelected( int value, String tag, boolean applyNow )
        {
        heard.add(tag + " " + value + " " + applyNow);
        }
    }, new int[] { R.string.interval_abbr_3rd, R.string.interval_abbr_4th, R.string.interval_abbr_5th },
        new int[] { 5, 10, 15 }, 10);

    assertEquals("-2-", checked(p));
    assertEquals(10, p.getSelectedIndex());
    // The second label comes from R.string.interval_abbr_4th.
    assertEquals("4th", p.toggle2.getText().toString());

    // A user click reports the tag, the new value and true to the listener, giving "Bars 15 true".
    p.toggle3.performClick();
    assertEquals("--3", checked(p));
    assertEquals(15, p.getSelectedIndex());

    // the selected toggle cannot be switched off
    p.toggle3.performClick();
    assertEquals("--3", checked(p));
    // Still one entry, so the second click on the already-selected toggle notified nobody.
    assertEquals("[Bars 15 true]", heard.toString());

    // a value that is not offered selects the first toggle, silently
    p.setSelectedIndex(99);
    assertEquals("1--", checked(p));
    assertEquals(5, p.getSelectedIndex());
    assertEquals(1, heard.size());
    }

  @Test
  public void twoLabelsHideTheThirdToggle()
    {
    TogglePreference p = new TogglePreference(RuntimeEnvironment.getApplication());
    // The listener may be null here, and only two labels and two values are given.
    p.setup("Omissions", null, new int[] { R.string.interval_abbr_3rd, R.string.interval_abbr_4th },
        new int[] { 0, 1 }, 1);
    assertEquals(android.view.View.GONE, p.toggle3.getVisibility());
    assertFalse(p.toggle1.isChecked());
    assertTrue(p.toggle2.isChecked());
    }
}
