/*
 * Runs the chord fingerer through FingeringController's asynchronous start with a listener,
 * blocking until onFinished delivers the result list. The tests check result counts and the first
 * shapes for common chords, and how the parameter flags for open strings, a forced root, jumps and
 * the number of fingers change them. The current tuning from Settings is used for every search.
 */
package com.veltalin.chordcore.model.musical.chords;

import static org.junit.Assert.assertEquals;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chord fingerer, run as the screens run it: through FingeringController's background task.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordFingererTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /** A fingering low string first: x for a muted string, (10) for fret 10. */
  public static String shape( CMTonicChordFingering fingering )
    {
    StringBuilder s = new StringBuilder();
    // Example: frets -1, 3, 2, 0, 1, 0 render as "x32010", and a fret of 12 renders as "(12)", so
    // two-digit frets can't be misread as two strings.
    for (int fret : fingering.getFingering())
      s.append(fret < 0 ? "x" : fret > 9 ? "(" + fret + ")" : String.valueOf(fret));
    return s.toString();
    }

  /** The fingerings of a chord, found as the app finds them (FingeringController). */
  public static ArrayList<CMTonicChordFingering> fingerings( CMChordList chord, Note root,
      CMTonicChordFingererParameters parameters )
    {
    // The outer list holds the callback's result, because a local captured by the anonymous
    // listener must be effectively final.
    final ArrayList<ArrayList<CMTonicChordFingering>> found = new ArrayList<>();
    // The chord is built with a null third argument, the same form the other tests in this package
    // use.
    new FingeringController(new CMTonicChord(chord.getChord(), root, null),
        Settings.SharedInstance.getCurrentTuning(), parameters,
        new CMTonicChordFingererLocalParameters()).start(new FingeringController.FingeringListener()
    {
      public void onStarted( UUID requestId )
        {
        }

      public void onProgress( UUID requestId, CMTonicChordFingering fingering, int index,
          float score )
        {
        }

      public void onFinished( UUID requestId, ArrayList<CMTonicChordFingering> result,
          CMTonicChord chord, CMTuning tuning, CMTonicChordFingererParameters parameters,
          CMTonicChordFingererLocalParameters localParameters )
        {
        // Only onFinished stores anything; progress callbacks are ignored, so the result is the
        // complete list in its final order.
        found.add(result);
        }
    });
    // Blocks until the background task has reported. If onFinished never runs, this depends on how
    // TestState.waitFor ends.
    TestState.waitFor(() -> !found.isEmpty());
    return found.get(0);
    }

  @Test
  public void fingeringsOfCommonChordsAreSortedByScore()
    {
    ArrayList<CMTonicChordFingering> cmaj7 = fingerings(CMChordList.A10, Note.C,
        new CMTonicChordFingererParameters());
    // The first shape in the list carries the best score, so index 0 is the expected open Cmaj7.
    assertEquals(34, cmaj7.size());
    assertEquals("x32000", shape(cmaj7.get(0)));
    assertEquals("x32003", shape(cmaj7.get(1)));
    ArrayList<CMTonicChordFingering> am = fingerings(CMChordList.A02, Note.A,
        new CMTonicChordFingererParameters());
    assertEquals(18, am.size());
    assertEquals("x02210", shape(am.get(0)));
    }

  @Test
  public void parametersNarrowOrWidenTheSearch()
    {
    CMTonicChordFingererParameters noOpenStrings = new CMTonicChordFingererParameters();
    // With open strings disallowed, every C shape must be fretted, which leaves six results headed
    // by the barre x35553.
    noOpenStrings.pWithFreeStrings = false;
    ArrayList<CMTonicChordFingering> c = fingerings(CMChordList.A01, Note.C, noOpenStrings);
    assertEquals(6, c.size());
    assertEquals("x35553", shape(c.get(0)));

    CMTonicChordFingererParameters rootNotInBass = new CMTonicChordFingererParameters();
    // If the root need not be the lowest note, shapes that sound the low open E become valid, so
    // the count rises to 37 and 032010 ranks first.
    rootNotInBass.pForceRoot = false;
    ArrayList<CMTonicChordFingering> c2 = fingerings(CMChordList.A01, Note.C, rootNotInBass);
    assertEquals(37, c2.size());
    assertEquals("032010", shape(c2.get(0)));

    // an open string below the shape is no jump
    CMTonicChordFingererParameters noJumps = new CMTonicChordFingererParameters();
    // With jumps disallowed, A major still gives x02220, because its open A string lies below the
    // fretted notes and doesn't count as a jump.
    noJumps.pWithJump = false;
    ArrayList<CMTonicChordFingering> a = fingerings(CMChordList.A01, Note.A, noJumps);
    assertEquals(6, a.size());
    assertEquals("x02220", shape(a.get(0)));
    }

  @Test
  public void tooFewFingersFindNothing()
    {
    CMTonicChordFingererParameters threeFingers = new CMTonicChordFingererParameters();
    // Limiting the search to three fingers leaves this chord with no playable shape, so the result
    // is empty rather than null.
    threeFingers.pNumberOfFingers = 3;
    assertEquals(0, fingerings(CMChordList.A46, Note.C, threeFingers).size());
    }
}
