/*
 * Walks the tuning editor through copy-and-save flows. Each test opens TuningEditActivity on a
 * copy of the standard guitar, changes the capo, a string's note or the name, picks the save item,
 * and reads the custom tunings back from the Store. The capo test plays the round trip to
 * TuningCapoEditActivity by hand: it takes the intent the editor started, builds that activity
 * from it, finishes it, and feeds its result back with receiveResult. Saving an unchanged copy
 * must store nothing and cancel. Any change, even a name alone, stores one custom tuning and
 * returns result code 1.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.NoteSelectorDialogFragment;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.fragments.TuningEditFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * Copy a tuning, change a string and the capo, save it as a custom tuning.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningEditActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /**
   * ARG_IS_EDITING false opens the editor on a copy rather than on an existing tuning to edit.
   * Every test here starts from such a copy.
   */
  static TuningEditActivity copyOf( CMTuning tuning )
    {
    Intent intent = new Intent();
    intent.putExtra(TuningDetailFragment.ARG_TUNING, tuning);
    intent.putExtra(TuningEditFragment.ARG_IS_EDITING, false);
    return Robolectric.buildActivity(TuningEditActivity.class, intent).setup().get();
    }

  /**
   * Custom tunings are those the Store files under the custom key. The list is empty when nothing
   * has been saved.
   */
  static ArrayList<CMTuning> customTunings( Activity activity )
    {
    return Store.sharedInstance(activity).objectsForTagWithID(CollectionRecord.customKey(),
        CMTuning.class);
    }

  @Test
  public void copyWithACapoAtFretTwoIsSavedAsACustomTuning()
    {
    TuningEditActivity editor = copyOf(CMTuning.StandardGuitarTuning());

    // The FAB opens the capo editor with the tuning; the seek bar sets a straight capo.
    editor.findViewById(R.id.fab).performClick();
    // Robolectric records the started intent instead of launching it. The test builds the capo
    // editor from that same intent, so the editor gets the tuning the intent carries.
    Intent capoIntent = shadowOf(editor).getNextStartedActivity();
    assertEquals(TuningCapoEditActivity.class.getName(), capoIntent.getComponent().getClassName());
    TuningCapoEditActivity capoEditor = Robolectric.buildActivity(TuningCapoEditActivity.class,
        capoIntent).setup().get();
    SeekBar seekBar = (SeekBar) capoEditor.findViewById(R.id.capoSeekBar);
    seekBar.setProgress(2);
    // The listener is called by hand with fromUser true, as a user's drag would report it, so the
    // label reflects a user change.
    shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
    assertEquals("Straight capo at fret 2",
        ((TextView) capoEditor.findViewById(R.id.capoTextView)).getText().toString());
    capoEditor.finish();
    ShadowActivity capoShadow = shadowOf(capoEditor);
    // A user-set capo finishes with RESULT_FIRST_USER. That code and the result intent are then
    // handed back to the editor, as its onActivityResult would receive them.
    assertEquals(Activity.RESULT_FIRST_USER, capoShadow.getResultCode());
    shadowOf(editor).receiveResult(capoIntent, capoShadow.getResultCode(),
        capoShadow.getResultIntent());
    assertEquals("Straight capo at fret 2",
        ((TextView) editor.findViewById(R.id.capoDescriptionTextView)).getText().toString());

    // Saving after a change stores a custom tuning with fret 2 on all six strings. The editor
    // finishes with result code 1 and that tuning in the ARG_TUNING extra.
    editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    ArrayList<CMTuning> custom = customTunings(editor);
    assertEquals(1, custom.size());
    assertTrue(custom.get(0).isCustom);
    assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2 }, custom.get(0).getCapo());
    assertEquals("Straight capo at fret 2", custom.get(0).getLocalizedCapoDescription());
    assertEquals(1, shadowOf(editor).getResultCode());
    // The tuning is compared by identifier, which is how the result points at the tuning just
    // stored.
    assertEquals(custom.get(0).getIdentifier(), ((CMTuning) shadowOf(editor).getResultIntent()
        .getSerializableExtra(TuningDetailFragment.ARG_TUNING)).getIdentifier());

    // The tuning list shows it first under GUITAR, in the capo cell.
    ArrayList<String> rows = TuningListActivityTest.rows(TuningListActivityTest.list(
        TuningListActivityTest.start()));
    // With presets alone the list has thirteen rows, as TuningListActivityTest counts; the new
    // custom tuning adds one. It keeps the copied name Standard and sits at index 1, right after
    // the GUITAR header, so only its capo cell tells it from the preset.
    assertEquals(14, rows.size());
    assertEquals("Standard | E2 - A2 - D3 - G3 - B3 - E4 | Straight capo at fret 2", rows.get(1));
    }

  @Test
  public void aStringTakesTheNotePickedForItAndTheNameTyped()
    {
    TuningEditActivity editor = copyOf(CMTuning.StandardGuitarTuning());
    ((LinearLayout) editor.findViewById(R.id.stringsLayout)).getChildAt(0).performClick();
    // Tapping the first string's row opens the note selector as a child dialog. Settling lets it
    // attach before it is looked up by tag.
    TestState.settle(20);
    TuningEditFragment fragment = (TuningEditFragment) editor.getSupportFragmentManager()
        .findFragmentById(R.id.fragmentTuningEdit);
    NoteSelectorDialogFragment selector = (NoteSelectorDialogFragment) fragment
        .getChildFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");
    // Calls the selector's listener directly with D, as picking D would, with null as the first
    // argument. String 0 goes from E2 to D2, keeping its octave.
    selector.listener.onNoteSelected(null, Note.D);
    ((TextView) editor.findViewById(R.id.tuningNameEditText)).setText("Drop D");

    editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    CMTuning saved = customTunings(editor).get(0);
    assertEquals("Drop D", saved.getName());
    // getDetailWithOctaves returns HTML, so Html.fromHtml strips the markup before the plain text
    // is compared.
    assertEquals("D2 - A2 - D3 - G3 - B3 - E4",
        android.text.Html.fromHtml(saved.getDetailWithOctaves()).toString());
    }

  @Test
  public void savingWithNoChangeStoresNothing()
    {
    TuningEditActivity editor = copyOf(CMTuning.StandardGuitarTuning());
    // A copy with nothing changed is not stored; the editor only finishes, cancelled.
    editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    assertEquals(0, customTunings(editor).size());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    assertTrue(editor.isFinishing());
    }

  @Test
  public void aNewNameAloneIsSaved()
    {
    TuningEditActivity editor = copyOf(CMTuning.StandardGuitarTuning());
    ((TextView) editor.findViewById(R.id.tuningNameEditText)).setText("Renamed only");
    // A different name alone counts as a change and is enough to store a custom tuning.
    editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    assertEquals("Renamed only", customTunings(editor).get(0).getName());
    assertEquals(1, shadowOf(editor).getResultCode());
    }
}
