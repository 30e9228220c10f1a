/*
 * Tests ChordScaleSuggester and ScaleFinder directly, with no screen: suggest on a pool of C, F
 * and G major triads, harmonizeScale on C major, and findScales run twice against a shared scale
 * list. names turns mixed results into strings, a scale as its name and its score times 100, a
 * chord as its name.
 */
package com.veltalin.chordcore.model.musical.scales;

import static org.junit.Assert.assertEquals;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordScaleSuggesterTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  private static CMTonicChord major( Note root )
    {
    // Null as the third argument gives the chord no separate bass.
    return new CMTonicChord(CMChordList.A01.getChord(), root, null);
    }

  private static ArrayList<String> names( ArrayList<?> items )
    {
    ArrayList<String> names = new ArrayList<>();
    for (Object item : items)
      names.add(item instanceof CMTonicScale ? ((CMTonicScale) item).getName()
          + " " + (int) (((CMTonicScale) item).score * 100) : ((CMTonicChord) item).getName());
    return names;
    }

  @Test
  public void aPoolOfPrimaryChordsGivesItsKeys()
    {
    SuggestionResult result = ChordScaleSuggester.suggest(
        new ArrayList<>(Arrays.asList(major(Note.C), major(Note.F), major(Note.G))), null);
    // Group 0 is empty, and both C major and its relative A natural minor fit all three triads
    // with full score.
    assertEquals(0, result.scaleGroups.get(0).size());
    assertEquals(Arrays.asList("C Major 100", "A Natural Minor 100"),
        names(result.scaleGroups.get(1)));
    // The suggested chords are the remaining diatonic triads of C major that are not already in
    // the pool.
    assertEquals(Arrays.asList("Dm", "Em", "Am", "Bdim"), names(result.suggestedChords));
    }

  @Test
  public void harmonizingAScaleGivesItsTriadsByFifths()
    {
    // Each triad's root is a fifth above the one before, from C round to F.
    assertEquals(Arrays.asList("C", "G", "Dm", "Am", "Em", "Bdim", "F"),
        names(ChordScaleSuggester.harmonizeScale(CMTonicScale.makeStandardMajorScale(), 3, 2)));
    }

  @Test
  public void sharedScalesAreSearchedWithoutGrowingTheCallersList()
    {
    ArrayList<CMScale> library = ScaleLibrary.getStandardScales();
    int size = library.size();
    ArrayList<CMScale> shared = new ArrayList<>(Arrays.asList(ScaleLibrary.makeMajorScale()));
    // Running the same search twice must return the same number of scales and leave the library's
    // size unchanged.
    int found = ScaleFinder.findScales(0x91, null, shared, library).size();
    assertEquals(found, ScaleFinder.findScales(0x91, null, shared, library).size());
    assertEquals(size, library.size());
    }
}
