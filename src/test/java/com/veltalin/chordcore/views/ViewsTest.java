/*
 * Checks two view behaviours. The whole-neck diagram, given a fingering calculated for C major in
 * the current tuning, reports which string and fret cells may be selected when it is restricted,
 * and allows all of them when it is not. ButtonWithLed built in the dark and light app themes
 * takes its text colour from the theme the context carries.
 */
package com.veltalin.chordcore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.views.buttonwithled.ButtonWithLed;
import com.veltalin.chordfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Play only scale notes": the whole-neck diagram lets only the scale's notes sound; and the
 * dark theme reaching the views through the AppTheme attributes they read by index.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  @Test
  public void onlyScaleNotesAreSelectableWhenRestricted()
    {
    // The diagram is built on the application context and gets its scale fingering from
    // FingeringManager.calculate; the null third argument is passed as given.
    FastDiagramView diagram = new FastDiagramView(RuntimeEnvironment.getApplication());
    diagram.setTonicScaleFingering(new FingeringManager(CMTonicScale.makeStandardMajorScale(),
        Settings.SharedInstance.getCurrentTuning(), null).calculate());

    // The restriction flag is set directly on the field, so no setter side effects are involved.
    diagram._restrictToChord = true;
    // standard tuning, string 0 = low E: E open and C on the A string are in C major, A# is not
    assertTrue(diagram.isNoteSelectable(0, 0));
    assertTrue(diagram.isNoteSelectable(1, 3));
    assertFalse(diagram.isNoteSelectable(1, 1));
    // String 5 in standard tuning is high E, and its fret 2 gives F#, which isn't in C major.
    assertFalse(diagram.isNoteSelectable(5, 2));

    diagram._restrictToChord = false;
    // Without the restriction, the same A# cell becomes selectable.
    assertTrue(diagram.isNoteSelectable(1, 1));
    }

  @Test
  public void themeTextColourReachesTheViews()
    {
    ContextThemeWrapper dark = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DarkChord);
    // The button's text colour must equal the theme's colour resource, as resolved by
    // ContextCompat against the same themed context.
    assertEquals(ContextCompat.getColor(dark, R.color.dirtyWhite), new ButtonWithLed(dark).getCurrentTextColor());
    ContextThemeWrapper light = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LightChord);
    assertEquals(ContextCompat.getColor(light, R.color.dirtyBlack), new ButtonWithLed(light).getCurrentTextColor());
    }
}
