/*
 * Parses stored tuning records from JSON into LegacyTuning and checks the computed pitches, the
 * capo flag and the per-string capo frets. A record without a notes field must throw a
 * JSONException.
 */
package com.veltalin.chordcore.model.musical.tunings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltalin.chordcore.TestState;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyTuningTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  @Test
  public void aStoredTuningIsParsedWithItsCapo() throws JSONException
    {
    // Notes and octaves are space-separated strings read one per string.
    LegacyTuning dadgad = new LegacyTuning(new JSONObject("{\"name\":\"My DADGAD\",\"notes\":\"2 9 2 7 9 2\","
        + "\"octaves\":\"2 2 3 3 3 4\",\"nbreNote\":6,\"hasCapo\":false,\"inst\":0,\"type\":1}"));
    // Each pitch is note plus 12 times octave, e.g. 2 + 12·2 = 26 for the first string and 9 +
    // 12·3 = 45 for the fifth.
    assertArrayEquals(new int[]{26, 33, 38, 43, 45, 50}, dadgad.getPitches());
    assertFalse(dadgad.hasCapo());

    LegacyTuning capo = new LegacyTuning(new JSONObject("{\"name\":\"Capo 3\",\"notes\":\"4 9 2 7 11 4\","
        + "\"octaves\":\"2 2 3 3 3 4\",\"nbreNote\":6,\"hasCapo\":true,\"capo\":\"3 3 3 3 3 3\","
        + "\"inst\":0,\"type\":1}"));
    assertTrue(capo.hasCapo());
    // The capo string gives one fret per string, read back as six separate values.
    assertArrayEquals(new int[]{3, 3, 3, 3, 3, 3}, capo.getCapo());
    }

  @Test(expected = JSONException.class)
  public void anEntryWithoutNotesIsRejected() throws JSONException
    {
    // The record has name, string count and capo flag but no notes, and the constructor must fail
    // instead of building a tuning.
    new LegacyTuning(new JSONObject("{\"name\":\"x\",\"nbreNote\":6,\"hasCapo\":false}"));
    }
}
