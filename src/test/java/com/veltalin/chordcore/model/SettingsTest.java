/*
 * Checks that the current tuning survives being written to preferences and read back through
 * Settings, including a re-entrant ukulele tuning. It also checks that a stored value that can't
 * be parsed gives the standard six-string tuning instead.
 */
package com.veltalin.chordcore.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.Instrument;
import com.veltalin.chordcore.model.musical.tunings.TuningPresets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  @Test
  public void theCurrentTuningIsStoredAndReadBack()
    {
    CMTuning openG = TuningPresets.getPresets().get(2);
    Settings.SharedInstance.setCurrentTuning(openG);
    // Reloading drops the cached values, so the getter below reads what setCurrentTuning actually
    // stored.
    Settings.SharedInstance.reloadCachedFromDisc();
    CMTuning read = Settings.SharedInstance.getCurrentTuning();
    assertEquals(openG.getName(), read.getName());
    // The stored pitches come back in string order, not just the preset's name.
    assertArrayEquals(new int[]{26, 31, 38, 43, 47, 50}, read.getPitches());

    // a re-entrant ukulele's lowest string, its second, is found again after the read
    Settings.SharedInstance.setCurrentTuning(new CMTuning("Ukulele", new int[]{55, 48, 52, 57},
        Instrument.UKULELE, null));
    Settings.SharedInstance.reloadCachedFromDisc();
    // In 55, 48, 52, 57 the smallest pitch sits at index 1, so the lowest string must be computed
    // from the pitches rather than taken as string 0.
    assertEquals(1, Settings.SharedInstance.getCurrentTuning().getLowestString());
    }

  @Test
  public void anUnreadableStoredTuningFallsBackToStandard()
    {
    // This writes straight to the default shared preferences under the key Settings reads,
    // bypassing its setter to store text that isn't valid JSON.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("ChordPreference_CurrentTuning", "{not json").commit();
    assertArrayEquals(new int[]{28, 33, 38, 43, 47, 52},
        Settings.SharedInstance.getCurrentTuning().getPitches());
    }
}
