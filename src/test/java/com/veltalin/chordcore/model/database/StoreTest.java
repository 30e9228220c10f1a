/*
 * Exercises the Store singleton's tag records, using tuning presets as the stored objects. One
 * test sets and unsets the favourites tag. The other writes history entries and reads them back
 * under both date orders, checks that re-tagging an object moves it rather than adding a second
 * entry, and clears the history at the end.
 */
package com.veltalin.chordcore.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.TuningPresets;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
  private Store store;
  private ArrayList<CMTuning> presets;

  @Before
  public void setUp()
    {
    TestState.reset();
    // Both the store and the presets are fetched after reset, so each test works on fresh records.
    store = Store.sharedInstance(RuntimeEnvironment.getApplication());
    presets = TuningPresets.getPresets();
    }

  /**
   * Reads the history tag with the given sort; the last argument is passed as 0 on every call
   * here.
   */
  private ArrayList<String> names( Store.SortType sort )
    {
    ArrayList<String> names = new ArrayList<>();
    for (CMTuning tuning : store.objectsForTagWithID(CollectionRecord.historyKey(), CMTuning.class,
        sort, 0))
      names.add(tuning.getName());
    return names;
    }

  @Test
  public void favouritesAreSetAndUnset()
    {
    CMTuning tuning = presets.get(0);
    assertFalse(store.isFavorite(tuning));
    store.setTagWithIDForObject(CollectionRecord.favoritesKey(), tuning);
    assertTrue(store.isFavorite(tuning));
    store.unsetTagWithIDForObject(CollectionRecord.favoritesKey(), tuning);
    assertFalse(store.isFavorite(tuning));
    }

  @Test
  public void historyIsReadBackInDateOrder() throws InterruptedException
    {
    String first = presets.get(0).getName(), second = presets.get(2).getName();
    store.setTagWithIDForObject(CollectionRecord.historyKey(), presets.get(0));
    // The short sleeps give each write a later timestamp, so the date sorts have a strict order to
    // check.
    Thread.sleep(5);
    store.setTagWithIDForObject(CollectionRecord.historyKey(), presets.get(2));
    assertEquals(Arrays.asList(second, first), names(Store.SortType.DATE_DESC));
    assertEquals(Arrays.asList(first, second), names(Store.SortType.DATE_ASC));
    Thread.sleep(5);
    store.setTagWithIDForObject(CollectionRecord.historyKey(), presets.get(0));
    // Tagging the first preset again refreshes its date instead of adding a row, so the list stays
    // two long and it moves to the front.
    assertEquals(Arrays.asList(first, second), names(Store.SortType.DATE_DESC));
    store.clearHistory();
    // After clearHistory the read returns nothing, even with a null sort type.
    assertEquals(0, names(null).size());
    }
}
