/*
 * Drives ChordSelectActivity through its pages. start launches it with the "Type" extra that picks
 * the page, and shown waits until the result card's title matches and the activity's fingerings
 * belong to the card's chord, then checks the detail line. Helpers reach the simple page's name
 * grid, the note selector dialog and the result card. Tests pick chords by name, root, bass or
 * interval buttons, reset the screen, open the fingerings screen from the card, and recreate the
 * screen with a reverse-search dialog open; frets is shared from ChordFingeringsTest so that
 * fingerings compare as fret strings.
 */
package com.veltalin.chordcore.fragments;

import static com.veltalin.chordcore.fragments.ChordFingeringsTest.frets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.activities.ChordFingeringsActivity;
import com.veltalin.chordcore.activities.ChordSelectActivity;
import com.veltalin.chordcore.adapters.ChordListAdapter;
import com.veltalin.chordcore.adapters.pager.ChordPagerAdapter;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.views.buttonwithled.LedPhase;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Chord select screen: a chord picked on a page shows on the result card with
 * its first fingering; the card opens the fingerings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordSelectTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /** Starts the screen as the drawer does, with the page type. */
  static ChordSelectActivity start( int type )
    {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChordSelectActivity.class);
    intent.putExtra("Type", type);
    ChordSelectActivity activity = Robolectric.buildActivity(ChordSelectActivity.class, intent).setup().get();
    // start only settles for a fixed time rather than waiting on a condition, so tests that need
    // fingerings still go through shown.
    TestState.settle(50);
    return activity;
    }

  static ChordSelectResultFragment card( ChordSelectActivity activity )
    {
    return (ChordSelectResultFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.chordSelectResultFragment);
    }

  static ViewPager pager( ChordSelectActivity activity )
    {
    return (ViewPager) activity.findViewById(R.id.chordSelectViewPager);
    }

  /** Waits until the card shows the title and its search has reported the fingerings. */
  static ArrayList<CMTonicChordFingering> shown( ChordSelectActivity activity, String title, String detail )
    {
    ChordSelectResultFragment card = card(activity);
    // The last check matters: a non-empty list can still hold the previous chord's fingerings
    // until the new search reports.
    TestState.waitFor(() -> title.equals(card.titleInputLayout.textView.getText().toString())
        && !activity.getFingerings().isEmpty()
        && activity.getFingerings().get(0).getTonicChord().equals(card.chord));
    assertEquals(detail, card.detailInputLayout.textView.getText().toString());
    return activity.getFingerings();
    }

  /** The grid cell whose button reads the label, scrolled into view. */
  static View gridButton( RecyclerView grid, String label )
    {
    for (int p = 0; p < grid.getAdapter().getItemCount(); p++)
      {
      // RecyclerView binds only the holders in view, and findViewHolderForAdapterPosition returns
      // null for the others, so each position is scrolled in before it is inspected.
      grid.scrollToPosition(p);
      TestState.settle(0);
      RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(p);
      View button = holder == null ? null : holder.itemView.findViewById(R.id.button);
      if (button != null && label.equals(((TextView) button).getText().toString()))
        return button;
      }
    // Reaching the end of the grid without a matching label fails the test here.
    throw new AssertionError("no grid button " + label);
    }

  static NoteSelectorDialogFragment noteSelector( ChordSelectActivity activity, View button )
    {
    button.performClick();
    TestState.settle(0);
    return (NoteSelectorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoteSelector");
    }

  static void pickCmaj7( ChordSelectActivity activity )
    {
    ChordSelectSimpleFragment simple = (ChordSelectSimpleFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(0);
    gridButton(simple.recyclerView, "Cmaj7").performClick();
    }

  @Test
  public void nameGridPicksChordAndRootSelectorChangesIt()
    {
    ChordSelectActivity activity = start(0);
    pickCmaj7(activity);
    assertEquals("x32000", frets(shown(activity, "Cmaj7", "C · E · (G) · B").get(0)));

    ChordSelectSimpleFragment simple = (ChordSelectSimpleFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(0);
    NoteSelectorDialogFragment selector = noteSelector(activity, simple.rootButton);
    // NoNote from the selector is ignored and the selector stays open
    selector.listener.onNoteSelected(selector.noteSelector, Note.NoNote);
    assertTrue(selector.getDialog().isShowing());
    assertEquals(Note.C, simple.baseNote);

    // Tags count semitones from C: "9" gives A here, "7" gives G and "0" gives C in the tests
    // below.
    selector.noteSelector.findViewWithTag("9").performClick();
    assertFalse(selector.getDialog().isShowing());
    assertEquals("x02120", frets(shown(activity, "Amaj7", "A · C# · (E) · G#").get(0)));
    }

  @Test
  public void bassSelectorSetsAndClearsTheBass()
    {
    ChordSelectActivity activity = start(0);
    ChordSelectSimpleFragment simple = (ChordSelectSimpleFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(0);
    // Choosing G as the bass turns C into C/G, with a bass note on the low string.
    noteSelector(activity, simple.bassButton).noteSelector.findViewWithTag("7").performClick();
    assertEquals("332010", frets(shown(activity, "C/G", "C · E · G").get(0)));

    // picking the current bass again clears it
    noteSelector(activity, simple.bassButton).noteSelector.findViewWithTag("7").performClick();
    // After the bass is cleared, splitNote holds NoNote rather than null.
    assertEquals(Note.NoNote, simple.splitNote);
    assertEquals("x32010", frets(shown(activity, "C", "C · E · G").get(0)));
    }

  @Test
  public void intervalButtonsBuildTheChord()
    {
    ChordSelectActivity activity = start(1);
    ChordSelectNormalFragment normal = (ChordSelectNormalFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(1);
    // The normal page starts lit for a major triad, with the fifth at phase On_2.
    assertEquals(LedPhase.On_1, normal.button_Maj.ledPhase);
    assertEquals(LedPhase.On_2, normal.button_5th.ledPhase);

    normal.button_7th.performClick();
    assertEquals("x32310", frets(shown(activity, "C7", "C · E · (G) · Bb").get(0)));
    // a long press turns a button off; aug/dim raises the fifth
    normal.button_7th.performLongClick();
    shown(activity, "C", "C · E · G");
    normal.button_Dim.performClick();
    shown(activity, "Caug", "C · E · G#");
    // After aug/dim is pressed, the fifth's LED drops from On_2 to On_1.
    assertEquals(LedPhase.On_1, normal.button_5th.ledPhase);
    }

  @Test
  public void aSeventhWithAdd6StaysWhenTheRootIsPickedAgain()
    {
    ChordSelectActivity activity = start(1);
    ChordSelectNormalFragment normal = (ChordSelectNormalFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(1);
    normal.button_7th.performClick();
    normal.button_Add6.performClick();
    TestState.settle(0);
    // Choosing C, the current root, again must not clear the interval buttons already set.
    noteSelector(activity, normal.rootButton).noteSelector.findViewWithTag("0").performClick();
    TestState.settle(0);
    assertEquals(LedPhase.On_2, normal.button_7th.ledPhase);
    assertEquals(LedPhase.On_1, normal.button_Add6.ledPhase);
    // The LED phases are checked together with page flags 9 and 10, both still set.
    assertTrue(normal.isFlagSet(9) && normal.isFlagSet(10));
    }

  @Test
  public void reverseTypeLandsOnTheNormalPage()
    {
    ChordSelectActivity activity = start(2);
    // Type 2 lands on page index 1 of a two-page pager, and no reverse page is created.
    assertEquals(1, pager(activity).getCurrentItem());
    assertEquals(2, pager(activity).getAdapter().getCount());
    for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
      assertFalse(f instanceof ChordSelectReverseFragment);
    }

  @Test
  public void resetGoesBackToCMajor()
    {
    ChordSelectActivity activity = start(1);
    ChordSelectNormalFragment normal = (ChordSelectNormalFragment)
        ((ChordPagerAdapter) pager(activity).getAdapter()).getExistingFragment(1);
    normal.button_7th.performClick();
    shown(activity, "C7", "C · E · (G) · Bb");

    // The menu handler is called directly with a RoboMenuItem carrying the reset id.
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
    assertEquals("x32010", frets(shown(activity, "C", "C · E · G").get(0)));
    assertEquals(LedPhase.On_1, normal.button_Maj.ledPhase);
    assertEquals(LedPhase.On_2, normal.button_5th.ledPhase);
    // Reset turns the seventh fully off while restoring the major and fifth LEDs to their starting
    // phases.
    assertEquals(LedPhase.All_Off, normal.button_7th.ledPhase);
    }

  @Test
  public void cardOpensFingeringsAndRecordsHistory()
    {
    ChordSelectActivity activity = start(0);
    pickCmaj7(activity);
    shown(activity, "Cmaj7", "C · E · (G) · B");
    card(activity).cardView.performClick();

    // Robolectric records the started intent instead of launching the activity, so it can be
    // inspected here.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ChordFingeringsActivity.class.getName(), started.getComponent().getClassName());
    // The chord travels as the serializable "tonicChord" extra, the same key ChordFingeringsTest's
    // start puts.
    assertEquals(card(activity).chord, started.getSerializableExtra("tonicChord"));
    ArrayList<CMTonicChordFingering> history = Store.sharedInstance(activity)
        .objectsForTagWithID(CollectionRecord.historyKey(), CMTonicChordFingering.class);
    assertEquals(1, history.size());
    // Opening the card adds exactly one history entry, whose identifier is compared as a whole
    // string.
    assertEquals("tcfXX0302000000tc00c2193p1141t283338434752i00", history.get(0).getIdentifier());
    }

  @Test
  public void cardWithoutFingeringsShowsPlaceholder()
    {
    // Set before start, so the card's first search finds no fingerings on a two-fret neck.
    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.NumberOfFrets, 2);
    ChordSelectActivity activity = start(0);
    ChordSelectResultFragment card = card(activity);
    TestState.waitFor(() -> card.placeHolderTextView.getVisibility() == View.VISIBLE);
    assertTrue(activity.getFingerings().isEmpty());
    assertEquals(View.INVISIBLE, card.viewDiagram.getVisibility());
    // Without fingerings the diagram is hidden and the card cannot be clicked.
    assertFalse(card.cardView.isClickable());
    }

  @Test
  public void theReverseSearchDialogKeepsItsChordsWhenTheScreenIsRecreated()
    {
    // No "Type" extra is passed here, unlike in start.
    ActivityController<ChordSelectActivity> screen = Robolectric.buildActivity(ChordSelectActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ChordSelectActivity.class)).setup();
    ChordListAdapter.ChordSection section = new ChordListAdapter.ChordSection();
    section.chords.add(CMTonicChord.makeStandardMajorTriad());
    ArrayList<ChordListAdapter.ChordSection> sections = new ArrayList<>();
    sections.add(section);
    ChordSelectDialogFragment.newInstance(sections)
        .show(screen.get().getSupportFragmentManager(), "reverseTonicChords");
    TestState.settle(0);

    // recreate destroys and rebuilds the activity; the dialog must come back from the fragment
    // manager under its tag with its chords restored.
    screen.recreate();
    ChordSelectDialogFragment dialog = (ChordSelectDialogFragment) screen.get()
        .getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
    // One section with one chord gives two adapter items with the chord at position 1, so adapter
    // positions run one ahead of the section's chord list.
    assertEquals(2, dialog.listView.getAdapter().getCount());
    assertEquals(CMTonicChord.makeStandardMajorTriad(), dialog.listView.getAdapter().getItem(1));
    }
}
