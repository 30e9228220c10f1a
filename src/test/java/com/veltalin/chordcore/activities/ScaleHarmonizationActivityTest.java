/*
 * Tests for ScaleHarmonizationActivity read its grid of chord cells as "name numeral shape"
 * strings. They first wait until every cell's fingering belongs to that cell's chord, because
 * fingerings arrive after the cells do. The tests cover the switch to four-note chords through the
 * spinner, the fallback when the scale extra is empty, the long press that opens
 * ChordFingeringsActivity, and the notes logged to MIDI_STUB_LOG when a cell is tapped.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.adapters.ChordCellAdapter;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

import java.io.File;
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

/**
 * A scale harmonized into chords, each cell with its numeral and first fingering; a tap
 * plays the cell, a long press opens the chord's fingerings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleHarmonizationActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /** Started with the scale extra, which may hold no scale. */
  static ScaleHarmonizationActivity start( CMTonicScale scale )
    {
    // A null scale is still put under "TonicScale", so the extra is present but holds no scale.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(),
        ScaleHarmonizationActivity.class).putExtra("TonicScale", scale);
    return Robolectric.buildActivity(ScaleHarmonizationActivity.class, intent).setup().get();
    }

  static String shape( CMTonicChordFingering fingering )
    {
    StringBuilder s = new StringBuilder();
    for (int fret : fingering.getFingering())
      s.append(fret < 0 ? "x" : fret > 9 ? "(" + fret + ")" : String.valueOf(fret));
    return s.toString();
    }

  static RecyclerView grid( ScaleHarmonizationActivity activity )
    {
    RecyclerView grid = (RecyclerView) activity.findViewById(R.id.harmonizedChordsRecyclerView);
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 40000);
    return grid;
    }

  /** Each cell as "name numeral fingering", once every cell has its own chord's first fingering. */
  static List<String> cells( ScaleHarmonizationActivity activity )
    {
    ChordCellAdapter adapter = (ChordCellAdapter) grid(activity).getAdapter();
    // The wait checks that every fingering belongs to its own chord. This keeps a fingering left
    // over from the previous note count from being read after the spinner changes.
    TestState.waitFor(() -> {
      for (int i = 0; i < adapter.getItemCount(); i++)
        if (adapter.getFingering(i) == null
            || !adapter.getFingering(i).getTonicChord().equals(adapter.getChord(i)))
          return false;
      return true;
    });
    RecyclerView grid = grid(activity);
    List<String> cells = new ArrayList<>();
    // Child i is paired with adapter position i, which holds while all cells are laid out from the
    // top.
    for (int i = 0; i < grid.getChildCount(); i++)
      {
      View cell = grid.getChildAt(i);
      cells.add(((TextView) cell.findViewById(R.id.titleTextView)).getText() + " "
          + ((TextView) cell.findViewById(R.id.accessoryTextView)).getText() + " "
          + shape(adapter.getFingering(i)));
      }
    return cells;
    }

  @Test
  public void fourNotesHarmonizeCMajorIntoSeventhChords()
    {
    ScaleHarmonizationActivity activity = start(CMTonicScale.makeStandardMajorScale());
    assertEquals(Arrays.asList("C I x32010", "G V 320003", "Dm ii xx0231", "Am vi x02210",
        "Em iii 022000", "Bdim vii° x20x01", "F IV 133211"), cells(activity));

    ((Spinner) activity.findViewById(R.id.numberOfNotesSpinner)).setSelection(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("Cmaj7 I x32000", "G7 V 353433", "Dm7 ii xx0211",
        "Am7 vi x02010", "Em7 iii 020003", "Bm7(b5) vii x20201", "Fmaj7 IV 102210"),
        cells(activity));
    assertEquals(4, activity.getNumberOfNotes());
    }

  @Test
  public void anEmptyScaleExtraFallsBackToCMajorAndALongPressOpensTheChord()
    {
    // With no scale in the extra, the grid is C Major's, so cell 2 is Dm.
    ScaleHarmonizationActivity activity = start(null);
    assertEquals("Dm ii xx0231", cells(activity).get(2));

    // A long press starts ChordFingeringsActivity and passes the cell's chord under "tonicChord".
    grid(activity).getChildAt(2).performLongClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ChordFingeringsActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("Dm", ((CMTonicChord) started.getSerializableExtra("tonicChord")).getName());
    }

  @Test
  public void tappingACellPlaysItsFingeringStringByString() throws Exception
    {
    File log = new File(System.getenv("MIDI_STUB_LOG"));
    ScaleHarmonizationActivity activity = start(CMTonicScale.makeStandardMajorScale());
    // The fingerings must be loaded before the tap, and the log is cleared after that so that only
    // the tap's events remain.
    cells(activity);
    log.delete();

    grid(activity).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    List<String> events = Files.readAllLines(log.toPath(), StandardCharsets.US_ASCII);
    // The C cell's shape x32010 has five played strings, so its last five log lines are five
    // events, one per string.
    assertEquals(Arrays.asList("90 30 60", "90 34 60", "90 37 60", "90 3c 60", "90 40 60"),
        events.subList(events.size() - 5, events.size()));
    }
}
