package com.veltalin.chordcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChordApplicationTest
{
  ChordApplication application;

  @Before
  public void setUp()
    {
    TestState.reset();
    application = (ChordApplication) RuntimeEnvironment.getApplication();
    }

  ArrayList<CMTuning> customTunings()
    {
    return Store.sharedInstance(application).objectsForTagWithID(CollectionRecord.customKey(),
        CMTuning.class, Store.SortType.DATE_DESC, 0);
    }

  @Test
  public void aLegacyTuningBecomesACustomTuningAtStartOnce()
    {
    // lets the test application's own start finish first
    TestState.settle(100);
    ShadowToast.reset();
    final SharedPreferences legacy = application.getSharedPreferences("cust_tunings",
        Context.MODE_PRIVATE);
    final String entry = "{\"name\":\"My DADGAD\",\"notes\":\"2 9 2 7 9 2\","
        + "\"octaves\":\"2 2 3 3 3 4\",\"nbreNote\":6,\"hasCapo\":false,\"inst\":0,\"type\":1}";
    legacy.edit().putString("k", entry).commit();
    Settings.SharedInstance.setBooleanValueForPreference(
        Settings.Preference.LegacyTuningsImported, false);

    application.onCreate();
    TestState.waitFor(() -> ShadowToast.shownToastCount() > 0);

    assertEquals("1 tunings migrated.", ShadowToast.getTextOfLatestToast());
    ArrayList<CMTuning> tunings = customTunings();
    assertEquals(1, tunings.size());
    CMTuning tuning = tunings.get(0);
    assertEquals("My DADGAD", tuning.getName());
    int[] pitches = new int[tuning.getNumberOfStrings()];
    for (int i = 0; i < pitches.length; i++)
      pitches[i] = tuning.getPitchAtString(i);
    assertEquals("[26, 33, 38, 43, 45, 50]", java.util.Arrays.toString(pitches));
    assertTrue(tuning.isCustom);
    assertTrue(legacy.getAll().isEmpty());
    assertTrue(Settings.SharedInstance.booleanValueForPreference(
        Settings.Preference.LegacyTuningsImported));

    // the next start finds the flag set and imports nothing again
    legacy.edit().putString("k", entry).commit();
    ShadowToast.reset();
    application.onCreate();
    TestState.settle(200);
    assertEquals(0, ShadowToast.shownToastCount());
    assertEquals(1, customTunings().size());
    }
}
