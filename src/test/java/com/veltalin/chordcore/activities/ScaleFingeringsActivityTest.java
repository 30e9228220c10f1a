/*
 * Drives ScaleFingeringsActivity under Robolectric. Each test launches it through started, which
 * passes a scale in the "TonicScale" extra and blocks until the background search has produced a
 * current fingering. The tests then check the title, the marked frets, the lock button's snackbar,
 * a re-search from the options dialog, a search that outlives the screen, and the lines logged
 * when the neck is touched. TestState.reset runs before each test, and marked turns a fingering's
 * neck grid into plain fret lists that the assertions compare against.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.fragments.ScaleFingeringsControllerFragment;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordfree.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * A scale on the whole neck (this edition computes no position fingerings), the lock button;
 * a chord's arpeggios on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleFingeringsActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  /**
   * Returns only the activity; tests that must drive the lifecycle, such as destroying the screen
   * mid-search, call started to keep the controller.
   */
  static ScaleFingeringsActivity start( CMTonicScale scale )
    {
    return started(scale).get();
    }

  static ActivityController<ScaleFingeringsActivity> started( CMTonicScale scale )
    {
    // setup() takes the activity through create, start and resume, so its views and fragments
    // exist when this returns.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleFingeringsActivity.class)
        .putExtra("TonicScale", scale);
    ActivityController<ScaleFingeringsActivity> screen = Robolectric.buildActivity(
        ScaleFingeringsActivity.class, intent).setup();
    // The search finishes on a background task, so getCurrentFingering stays null until then;
    // waiting here lets every caller read the fingering straight away.
    TestState.waitFor(() -> screen.get().getCurrentFingering() != null);
    return screen;
    }

  /** The marked frets 0..12 of one string. */
  static List<Integer> marked( CMTonicScaleFingering fingering, int string )
    {
    CMNeck neck = fingering.getNeck();
    List<Integer> frets = new ArrayList<>();
    // Frets 0 to 12 inclusive span thirteen positions, one octave with both ends, and a non-zero
    // neck value counts as marked.
    for (int fret = 0; fret <= 12; fret++)
      if (neck.getValue(string, fret) != 0)
        frets.add(fret);
    return frets;
    }

  @Test
  public void cMajorIsShownOnTheWholeNeck()
    {
    ScaleFingeringsActivity activity = start(CMTonicScale.makeStandardMajorScale());
    assertEquals("C Major", activity.getSupportActionBar().getTitle());
    assertEquals("Whole neck",
        ((TextView) activity.findViewById(R.id.fingeringIndexTextView)).getText().toString());
    CMTonicScaleFingering fingering = activity.getCurrentFingering();
    // On string 0 the frets 0, 1, 3, 5, 7, 8, 10 and 12 give E F G A B C D E, the C major notes
    // with the open E repeated at fret 12.
    assertEquals(Arrays.asList(0, 1, 3, 5, 7, 8, 10, 12), marked(fingering, 0));
    int count = 0;
    for (int string = 0; string < 6; string++)
      count += marked(fingering, string).size();
    // Each of the six open strings is a C major note, so every string marks eight frets from 0 to
    // 12: 6 × 8 = 48.
    assertEquals(48, count);
    }

  @Test
  public void theLockButtonLocksScrollAndZoom()
    {
    ScaleFingeringsActivity activity = start(CMTonicScale.makeStandardMajorScale());
    activity.findViewById(R.id.fullscreen).performClick();
    activity.findViewById(R.id.lockFAB).performClick();
    // Runs the main looper's queued work so the snackbar is attached before its text is read.
    shadowOf(Looper.getMainLooper()).idle();
    TextView message = (TextView) activity.getWindow().getDecorView()
        .findViewById(android.support.design.R.id.snackbar_text);
    assertEquals("Scroll and zoom locked", message.getText().toString());
    }

  @Test
  public void aPresetFromTheOptionsSearchesAgainAndStillFindsOnlyTheWholeNeck()
    {
    ScaleFingeringsActivity activity = start(CMTonicScale.makeStandardMajorScale());
    // Kept so that the wait below can tell, by reference, when a new search has replaced this
    // fingering.
    CMTonicScaleFingering first = activity.getCurrentFingering();
    activity.findViewById(R.id.fingererParametersImageButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment options = (DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("FingererOptions");
    options.getView().findViewById(R.id.arpeggiosPresetButton).performClick();

    TestState.waitFor(() -> activity.getCurrentFingering() != first);
    assertEquals("Whole neck",
        ((TextView) activity.findViewById(R.id.fingeringIndexTextView)).getText().toString());
    }

  @Test
  public void aSearchThatEndsAfterTheScreenIsClosedIsDropped() throws Exception
    {
    ActivityController<ScaleFingeringsActivity> screen = started(CMTonicScale.makeStandardMajorScale());
    ScaleFingeringsControllerFragment controller = (ScaleFingeringsControllerFragment) screen.get()
        .getSupportFragmentManager().findFragmentById(R.id.scaleFingeringsFragment);
    controller.setParameters(CMTonicScaleFingererParameters.makeArpeggiosFingererParameters());
    screen.pause().stop().destroy();
    // Neither the finder nor its task is exposed, so reflection reads the private fields to get
    // the running AsyncTask; the test only has to finish without an exception once the result
    // arrives.
    Field finder = ScaleFingeringsControllerFragment.class.getDeclaredField("fingeringFinder");
    finder.setAccessible(true);
    Field task = FingeringManager.class.getDeclaredField("fingeringTask");
    task.setAccessible(true);
    AsyncTask<?, ?, ?> search = (AsyncTask<?, ?, ?>) task.get(finder.get(controller));
    // the result reaches the removed fragment, which must not show it
    TestState.waitFor(() -> search.getStatus() == AsyncTask.Status.FINISHED);
    }

  @Test
  public void touchingTheNeckPlaysOnlyTheScaleNotes() throws Exception
    {
    // If MIDI_STUB_LOG is unset, new File(null) throws NullPointerException before the screen
    // starts.
    File log = new File(System.getenv("MIDI_STUB_LOG"));
    ScaleFingeringsActivity activity = start(CMTonicScale.makeStandardMajorScale());
    View neck = activity.findViewById(R.id.diagramView);
    // A fixed width of 480 with free height gives the neck a known geometry, so the touch
    // coordinates below land on known frets.
    neck.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    neck.layout(0, 0, 480, neck.getMeasuredHeight());
    // Deleted after start and layout so the file holds only lines written by the touches below.
    log.delete();

    touch(neck, MotionEvent.ACTION_DOWN, 120, 140); // low E string, fret 1: F
    touch(neck, MotionEvent.ACTION_UP, 120, 140);
    touch(neck, MotionEvent.ACTION_DOWN, 120, 240); // fret 2: F#, not in the scale
    touch(neck, MotionEvent.ACTION_UP, 120, 240);

    // Exactly two lines, both from the first press and release; the second pair of touches writes
    // nothing.
    assertEquals(Arrays.asList("90 29 60", "80 29 60"),
        Files.readAllLines(log.toPath(), StandardCharsets.US_ASCII));
    }

  static void touch( View view, int action, float x, float y )
    {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are equal, with no meta state; idling after each event lets the
    // view's handlers run before the next one.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
    }

  @Test
  public void aChordShowsItsArpeggios()
    {
    // A chord wrapped as a scale, with free note-name direction; the screen titles it as arpeggios
    // and names the scale after the chord.
    CMTonicScale arpeggios = new CMTonicScale(CMTonicChord.makeStandardMajorTriad(),
        NoteNameDirection.NoteNameDirectionFree);
    ScaleFingeringsActivity activity = start(arpeggios);
    assertEquals("Arpeggios for C", activity.getSupportActionBar().getTitle());
    assertEquals("C", activity.getTonicScale().getScale().getName());
    CMTonicScaleFingering fingering = activity.getCurrentFingering();
    // On the low E string frets 0, 3, 8 and 12 give E, G, C and E; on string 4 frets 1, 5 and 8
    // give C, E and G.
    assertEquals(Arrays.asList(0, 3, 8, 12), marked(fingering, 0));
    assertEquals(Arrays.asList(1, 5, 8), marked(fingering, 4));
    }
}
