/*
 * Exercises ChordFingeringsActivity and the controller fragment inside its fingerings fragment.
 * start launches the screen with a chord and the current note-name direction, then waits for the
 * first search. list polls until a regenerated list of a given size is shown both in the index
 * label and by the activity. Each test changes one input (a strip tap, an options seek bar, a
 * fret-range, string-set or voicing filter, the dot button, the favourite button or a touch on the
 * big diagram) and checks the fingerings, written as fret strings such as x32000. start sets
 * screen, activity and controller, which the helpers share, so it must run before any of them.
 */
package com.veltalin.chordcore.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.activities.ChordFingeringsActivity;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.FingeringController;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.FastDiagramView.DotContentMode;
import com.veltalin.chordfree.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Fingerings screen: the strip of one chord's fingerings, its search options
 * and filters, the dot content, the favourite, and the notes the big diagram plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordFingeringsTest
{
  static final CMTonicChord C = CMTonicChord.makeStandardMajorTriad();
  static final CMTonicChord CMAJ7 = new CMTonicChord(CMChordList.A10.getChord(), Note.C, Note.NoNote);

  ActivityController<ChordFingeringsActivity> screen;
  ChordFingeringsActivity activity;
  ChordFingeringsControllerFragment controller;

  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /** Starts the screen with the extras the result card puts, and waits for the first list. */
  void start( CMTonicChord chord )
    {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChordFingeringsActivity.class);
    intent.putExtra("tonicChord", chord);
    // The direction comes from the shared Settings, so it follows whatever a test set before
    // calling start.
    intent.putExtra("noteNameDirection", Settings.SharedInstance.getNoteNameDirection());
    screen = Robolectric.buildActivity(ChordFingeringsActivity.class, intent).setup();
    activity = screen.get();
    ChordFingeringsFragment fingerings = (ChordFingeringsFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.chordFingeringsFragment);
    // The controller is found through the fingerings fragment rather than the activity's manager,
    // because it is nested inside that fragment.
    controller = fingerings.findControllerFragment();
    // Non-null means the first search has reported; its list can still be empty.
    TestState.waitFor(() -> activity.getFingerings() != null);
    }

  /** Frets low E to high E: x muted, (10) for two digits. */
  static String frets( CMTonicChordFingering fingering )
    {
    StringBuilder s = new StringBuilder();
    // A negative fret prints x and a fret above 9 prints in brackets, so {-1, 3, 2, 0, 0, 0} gives
    // "x32000" and 10 gives "(10)".
    for (int f : fingering.getFingering())
      s.append(f < 0 ? "x" : f > 9 ? "(" + f + ")" : String.valueOf(f));
    return s.toString();
    }

  /** Waits for a regenerated list of the given size; returns it. */
  ArrayList<CMTonicChordFingering> list( int size )
    {
    // A fresh list always opens on its first fingering, so a size n shows as "1 / n"; an empty
    // list shows the no-fingerings string instead.
    String label = size == 0 ? activity.getString(R.string.fingerings__no_fingerings_found)
        : "1 / " + size;
    // The label and the size are checked together, so the wait ends only once the controller has
    // shown a list of that size, not merely when the activity holds one.
    TestState.waitFor(() -> label.equals(controller.fingeringIndexTextView.getText().toString())
        && activity.getFingerings().size() == size);
    return activity.getFingerings();
    }

  /** Opens the filter popup and chooses an item, as a tap on it does. */
  <T> T filter( int position, String tag )
    {
    controller.filterFingeringsImageButton.performClick();
    // The popup is found as Robolectric's latest popup window; in these tests item 0 opens the
    // fret range, 1 the string sets and 2 the voicings.
    ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    items.performItemClick(null, position, 0);
    TestState.settle(0);
    // the controller sits in the fingerings fragment, whose manager shows the dialog
    return (T) controller.getFragmentManager().findFragmentByTag(tag);
    }

  /** Drags a seek bar to the value, as a user's drag reports it. */
  static void drag( SeekBar bar, int progress )
    {
    // A plain setProgress reports fromUser false, so the listener is called by hand in drag order
    // (start, change with fromUser true, stop), the way a real drag reports it.
    SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
    l.onStartTrackingTouch(bar);
    bar.setProgress(progress);
    l.onProgressChanged(bar, progress, true);
    l.onStopTrackingTouch(bar);
    }

  @Test
  public void stripListsEveryFingeringOfTheChord()
    {
    start(CMAJ7);
    ArrayList<CMTonicChordFingering> list = list(34);
    // The adapter holds two more items than the list, so strip positions are offset from list
    // indexes: adapter position 2 below is list index 1, x32003.
    assertEquals(36, controller.chordFingeringsRecyclerView.getAdapter().getItemCount());
    ChordFingeringFragment big = (ChordFingeringFragment) ((ChordFingeringsFragment) activity
        .getSupportFragmentManager().findFragmentById(R.id.chordFingeringsFragment)).findFingeringFragment();
    assertEquals("x32000", frets(big.chordFingering));
    StringBuilder next = new StringBuilder();
    for (int i = 1; i < 6; i++)
      next.append(frets(list.get(i))).append(' ');
    assertEquals("x32003 x32400 x35000 x32403 x35400 ", next.toString());

    // a tap on the next cell brings it to the centre, which selects it
    RecyclerView strip = controller.chordFingeringsRecyclerView;
    strip.findViewHolderForAdapterPosition(2).itemView.performClick();
    // Two seconds of idle time let the strip's scroll to the centre finish before the index label
    // is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("2 / 34", controller.fingeringIndexTextView.getText().toString());
    assertEquals("x32003", frets(big.chordFingering));
    }

  @Test
  public void aSearchThatEndsAfterTheScreenIsClosedIsNotShown() throws Exception
    {
    start(C);
    list(16);
    // Starts a search for the seventh chord that is still running when the screen is destroyed on
    // the next line.
    controller.setTonicChord(CMAJ7, true);
    screen.pause().stop().destroy();
    // The FingeringController keeps its AsyncTask in a private field, so reflection fetches it to
    // wait for the search to end.
    Field task = FingeringController.class.getDeclaredField("task");
    task.setAccessible(true);
    AsyncTask<?, ?, ?> search = (AsyncTask<?, ?, ?>) task.get(controller.fingererTask);
    TestState.waitFor(() -> search.getStatus() == AsyncTask.Status.FINISHED);
    // The label still shows C's list of 16, not the seventh chord's 34, so the late result was not
    // applied.
    assertEquals("1 / 16", controller.fingeringIndexTextView.getText().toString());
    }

  @Test
  public void noFingeringsFound()
    {
    // Set before start, so the first search runs on a two-fret neck and finds no C fingering.
    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.NumberOfFrets, 2);
    start(C);
    list(0);
    // With an empty list there is nothing to favourite, and the activity reports no current
    // fingering.
    assertFalse(controller.favoriteButton.isEnabled());
    assertEquals(null, activity.getChordFingering());
    }

  @Test
  public void optionsDialogChangesTheSearch()
    {
    start(C);
    list(16);
    controller.fingererParametersImageButton.performClick();
    // Lets the options dialog be added before it is looked up by its tag.
    TestState.settle(0);
    ChordFingeringsOptionsDialogFragment options = (ChordFingeringsOptionsDialogFragment)
        activity.getSupportFragmentManager().findFragmentByTag("FingererOptions");
    // Dragging this bar to 2 yields 19 fingerings; the chord preset below brings the count back to
    // the starting 16.
    drag((SeekBar) options.chordPreferenceFingers.findViewById(R.id.seekBar), 2);
    ArrayList<CMTonicChordFingering> list = list(19);
    assertEquals("x32010 x35050 x320x3", frets(list.get(0)) + " " + frets(list.get(1)) + " " + frets(list.get(2)));

    options.chordPresetButton.performClick();
    list(16);
    }

  @Test
  public void fretRangeLimitsTheFingerings()
    {
    start(C);
    list(16);
    ChordFilteringFretRangeFragment range = filter(0, "ChordFilteringFretRangeFragment");
    drag(range.lowestFretSeekBar, 5);
    drag(range.highestFretSeekBar, 8);
    assertEquals("From fret 5 to fret 8", range.currentRangetextView.getText().toString());
    // With frets 5 to 8 only two fingerings remain, both using open strings.
    ArrayList<CMTonicChordFingering> list = list(2);
    assertEquals("87x080 87x088", frets(list.get(0)) + " " + frets(list.get(1)));

    // Toggling the open-strings switch leaves only 87xx88, the one fingering without a 0.
    range.withOpenStringsSwitch.performClick();
    assertEquals("87xx88", frets(list(1).get(0)));
    }

  @Test
  public void stringSetsLimitTheFingerings()
    {
    start(C);
    list(16);
    ChordFilteringStringsSetFragment sets = filter(1, "ChordFilteringStringsSetFragment");
    // The placeholder shows until a set group is chosen and is hidden afterwards.
    assertEquals(View.VISIBLE, sets.placeHolderView.getVisibility());

    sets.fourGroupedButton.performClick();
    assertEquals(View.INVISIBLE, sets.placeHolderView.getVisibility());
    StringBuilder rows = new StringBuilder();
    // Rows are read by calling getView with a null convertView, without scrolling the list.
    for (int i = 0; i < sets.adapter.getCount(); i++)
      rows.append(((TextView) sets.adapter.getView(i, null, sets.listView).findViewById(R.id.cellTextView)).getText()).append(' ');
    // Three groups of four adjacent strings, marked by string numbers with dashes for the strings
    // left out.
    assertEquals("[6543——] [—5432—] [——4321] ", rows.toString());
    assertEquals("x3201x", frets(list(6).get(0)));

    // the whole set is listed once: adding it again is off
    sets.addButton.performClick();
    assertFalse(sets.addButton.isEnabled());
    }

  @Test
  public void voicingsDropAndReset()
    {
    start(CMAJ7);
    list(34);
    ChordFilteringVoicingsFragment voicings = filter(2, "ChordFilteringVoicingsFragment");
    voicings.drop2Button.performClick();
    // Drop 2 cuts the seventh chord's 34 fingerings to 21; reset restores all 34, headed again by
    // x32000.
    assertEquals("x2201x", frets(list(21).get(0)));

    voicings.resetButton.performClick();
    assertEquals("x32000", frets(list(34).get(0)));
    }

  @Test
  public void dropVoicingsOfANinthAndOfAPowerChord()
    {
    // drop 2 leaves out the ninth chord's fifth; the other notes keep their places in the order
    start(new CMTonicChord(CMChordList.A26.getChord(), Note.C, Note.NoNote));
    list(14);
    ChordFilteringVoicingsFragment voicings = filter(2, "ChordFilteringVoicingsFragment");
    voicings.drop2Button.performClick();
    assertEquals("010xxx", frets(list(4).get(0)));

    // drop 2-4 of a two-note chord puts each note once in the order
    start(new CMTonicChord(CMChordList.A50.getChord(), Note.C, Note.NoNote));
    list(5);
    voicings = filter(2, "ChordFilteringVoicingsFragment");
    voicings.drop24Button.performClick();
    // Here the voicing raises the count, from 5 to 6.
    assertEquals("xxx0x8", frets(list(6).get(0)));
    }

  @Test
  public void dotButtonCyclesNoteIntervalFinger()
    {
    start(C);
    list(16);
    List<DotContentMode> modes = new ArrayList<>();
    // Three presses run through the whole cycle and end on NOTE.
    for (int i = 0; i < 3; i++)
      {
      controller.diagramDotImageButton.performClick();
      modes.add(activity.getDotContentMode());
      }
    assertEquals(Arrays.asList(DotContentMode.INTERVAL, DotContentMode.FINGER, DotContentMode.NOTE), modes);
    }

  @Test
  public void favouriteButtonStoresTheFingering()
    {
    start(CMAJ7);
    list(34);
    controller.favoriteButton.performClick();
    assertTrue(Store.sharedInstance(activity).isFavorite(activity.getChordFingering()));
    // Exactly one object is stored under the favourites tag after a single press.
    assertEquals(1, Store.sharedInstance(activity)
        .objectsForTagWithID(CollectionRecord.favoritesKey(), CMTonicChordFingering.class).size());
    }

  @Test
  public void touchingTheBigDiagramPlaysTheFingeredNote() throws Exception
    {
    start(CMAJ7);
    list(34);
    File log = new File(System.getenv("MIDI_STUB_LOG"));
    log.delete();
    FastDiagramView diagram = ((ChordFingeringFragment) ((ChordFingeringsFragment) activity
        .getSupportFragmentManager().findFragmentById(R.id.chordFingeringsFragment))
        .findFingeringFragment()).diagramView;
    // the x of string 1 (A), as FastDiagramView maps it
    float first = 0.5f + (diagram.showFretNumbers ? 1 : 0);
    // The usable width is divided by the header column, the margin, five gaps and half a gap on
    // the right; for example, width 480, no padding, no fret numbers and no header give 480 / 6 =
    // 80.
    float spacing = (diagram.getWidth() - diagram.getPaddingLeft() - diagram.getPaddingRight())
        / ((diagram.hasHeaderRow ? 1 : 0) + first + 5 + 0.5f);
    // String 1 sits one spacing past the first string: with the numbers above, 0 + 1.5 × 80 = 120.
    float x = diagram.getPaddingLeft() + (1 + first) * spacing;
    float y = diagram.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    diagram.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    diagram.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    List<String> events = Files.readAllLines(log.toPath(), StandardCharsets.US_ASCII);
    // Only the last two lines are compared, so any lines written before the touch are ignored.
    assertEquals(Arrays.asList("90 30 60", "80 30 60"), events.subList(events.size() - 2, events.size()));
    }
}
