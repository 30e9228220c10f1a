/*
 * Robolectric tests of CollectionActivity, which lists one card type and subtype chosen by intent
 * extras. start() builds the activity from those extras. pickRoot() opens the root-note selector
 * through the floating button and answers it by calling its listener directly, so the list's
 * filter changes without touching the dialog's views. Data is stored before start() so that the
 * list loads it on creation.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.HomeCardFragment;
import com.veltalin.chordcore.fragments.NoteSelectorDialogFragment;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.ChordFingererTest;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full collection screen, filtered by a root note, and a tuning opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static CollectionActivity start( HomeCardFragment.CardType type,
      HomeCardFragment.CardSubtype subtype )
    {
    Intent intent = new Intent();
    // These are the same TYPE and SUBTYPE keys that the home screen's fullscreen button sends.
    intent.putExtra("TYPE", type);
    intent.putExtra("SUBTYPE", subtype);
    return Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
    }

  static void pickRoot( CollectionActivity activity, Note note )
    {
    activity.findViewById(R.id.fab).performClick();
    // Lets the dialog be added before it is looked up by tag.
    TestState.settle(20);
    NoteSelectorDialogFragment selector = (NoteSelectorDialogFragment) activity
        .getSupportFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");
    // The first argument is passed as null and the second is the picked root.
    selector.listener.onNoteSelected(null, note);
    // Gives the list time to apply the filter.
    TestState.settle(20);
    }

  @Test
  public void recentChordsFilteredByARootWithNoMatchShowThePlaceholder()
    {
    // One history record: the first fingering of chord A01 on root C.
    Store.sharedInstance(RuntimeEnvironment.getApplication()).setTagWithIDForObject(
        CollectionRecord.historyKey(), ChordFingererTest.fingerings(CMChordList.A01, Note.C,
        new CMTonicChordFingererParameters()).get(0));
    CollectionActivity activity = start(HomeCardFragment.CardType.Chords,
        HomeCardFragment.CardSubtype.History);
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
    TextView placeholder = (TextView) activity.findViewById(R.id.placeholderTextView);
    assertEquals(1, list.getAdapter().getItemCount());

    pickRoot(activity, Note.D);
    assertEquals(0, list.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, placeholder.getVisibility());
    // The pattern removes everything before the first N, so only the sentence from "No recent
    // chords" onward is compared, whatever comes before it in the label.
    assertEquals("No recent chords with root D.",
        placeholder.getText().toString().replaceAll("^[^N]*", ""));

    // The same root again clears the filter.
    pickRoot(activity, Note.D);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, list.getVisibility());
    }

  @Test
  public void aCustomTuningOpensItsDetail()
    {
    // A copy of the standard guitar tuning under a fresh random id, renamed so it can be
    // recognised later.
    CMTuning custom = CMTuning.StandardGuitarTuning().copy(UUID.randomUUID().toString());
    custom.setName("Mine");
    Store.sharedInstance(RuntimeEnvironment.getApplication()).createCustomCollectable(custom);
    CollectionActivity activity = start(HomeCardFragment.CardType.Tunings,
        HomeCardFragment.CardSubtype.Custom);
    // Neither floating button is shown on the Custom tunings list.
    assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.fab_tuning).getVisibility());

    RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
    // Measuring and laying out by hand creates the list's rows; without this,
    // findViewHolderForAdapterPosition would find no holder for position 0.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(TuningDetailActivity.class.getName(), started.getComponent().getClassName());
    // The detail screen receives the tuning itself under ARG_TUNING, and its name shows that it is
    // the stored one.
    assertEquals("Mine", ((CMTuning) started.getSerializableExtra(TuningDetailFragment.ARG_TUNING))
        .getName());
    }
}
