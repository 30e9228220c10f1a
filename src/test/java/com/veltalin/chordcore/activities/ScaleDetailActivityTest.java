/*
 * Tests for ScaleDetailActivity start it with a "tonicScale" extra, or with none, and read its
 * title, alternative names, key, note count and harmonized strip. Taps on the strip and the neck
 * menu item are checked through the intents they start, which carry the scale under the key
 * "TonicScale". A favourite set here is then checked in ScaleFingeringsActivity and
 * ScaleSelectActivity, so shared state is kept between activities within one test. The note-play
 * test reads a log file named by the MIDI_STUB_LOG environment variable.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.ScaleLibrary;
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
import org.robolectric.fakes.RoboMenuItem;

/**
 * One scale's detail; its strip and menu lead to its harmonization and to the neck; its note
 * views play.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleDetailActivityTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  static ScaleDetailActivity start( CMTonicScale scale )
    {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleDetailActivity.class);
    // Leaving out the extra for a null scale is what exercises the fallback to C Major.
    if (scale != null)
      intent.putExtra("tonicScale", scale);
    return Robolectric.buildActivity(ScaleDetailActivity.class, intent).setup().get();
    }

  static String text( ScaleDetailActivity activity, int id )
    {
    return ((TextView) activity.findViewById(id)).getText().toString();
    }

  static List<String> strip( ScaleDetailActivity activity )
    {
    RecyclerView strip = (RecyclerView) activity.findViewById(R.id.scaleHarmonizationRecyclerView);
    // The strip is laid out 4000 wide, so that all seven chords of a horizontal strip become
    // children.
    strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    strip.layout(0, 0, 4000, 400);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < strip.getChildCount(); i++)
      names.add(((TextView) strip.getChildAt(i).findViewById(R.id.titleTextView)).getText()
          .toString());
    return names;
    }

  @Test
  public void cMajorShowsItsNamesKeyChordAndHarmonizedStrip()
    {
    ScaleDetailActivity activity = start(CMTonicScale.makeStandardMajorScale());
    assertEquals("C Major", text(activity, R.id.scaleTitleView));
    assertEquals("Also known as C Ionian, C Bilaval Thaat, C Nid Murub, and similar to"
        + " A Natural Minor", text(activity, R.id.alternativeNamesTextView));
    assertEquals("C major", text(activity, R.id.scaleInfoKeyTextView));
    assertEquals("7", text(activity, R.id.scaleInfoNNotesTextView));
    // The strip is not in scale-degree order. C comes first, then G, Dm and so on.
    assertEquals(Arrays.asList("C", "G", "Dm", "Am", "Em", "Bdim", "F"), strip(activity));

    RecyclerView strip = (RecyclerView) activity.findViewById(R.id.scaleHarmonizationRecyclerView);
    // Child 2 is Dm, but the intent it starts carries the whole scale rather than that chord.
    strip.getChildAt(2).performClick();
    Intent harmonize = shadowOf(activity).getNextStartedActivity();
    assertEquals(ScaleHarmonizationActivity.class.getName(),
        harmonize.getComponent().getClassName());
    // The outgoing key is "TonicScale", while the incoming key read in start() is "tonicScale".
    // The two differ in case.
    assertEquals("C Major", ((CMTonicScale) harmonize.getSerializableExtra("TonicScale")).getName());

    // A RoboMenuItem with the neck action's id calls the menu handler directly, without inflating
    // a menu.
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_neck));
    Intent neck = shadowOf(activity).getNextStartedActivity();
    assertEquals(ScaleFingeringsActivity.class.getName(), neck.getComponent().getClassName());
    assertEquals("C Major", ((CMTonicScale) neck.getSerializableExtra("TonicScale")).getName());
    }

  @Test
  public void aMinorScaleHasAMinorKeyAndAMissingScaleFallsBackToCMajor()
    {
    // Item 1 of the first standard scale group, built on tonic A, is expected to be A Natural
    // Minor.
    ScaleDetailActivity minor = start(new CMTonicScale(ScaleLibrary.getStandardScaleGroups()
        .get(0).get(1), Note.A));
    assertEquals("A Natural Minor", text(minor, R.id.scaleTitleView));
    assertEquals("A minor", text(minor, R.id.scaleInfoKeyTextView));
    // The A minor strip is the C Major strip rotated to start at Am: C, G, Dm, Am, Em, Bdim, F
    // becomes Am, Em, Bdim, F, C, G, Dm.
    assertEquals(Arrays.asList("Am", "Em", "Bdim", "F", "C", "G", "Dm"), strip(minor));

    ScaleDetailActivity fallback = start(null);
    assertEquals("C Major", text(fallback, R.id.scaleTitleView));
    }

  @Test
  public void aFavouriteScaleIsAlsoAFavouriteOnTheNeckAndInTheList()
    {
    ScaleDetailActivity activity = start(CMTonicScale.makeStandardMajorScale());
    // Marking the favourite here must be visible to activities that are started later in the same
    // test.
    activity.findViewById(R.id.tagButton).performClick();

    ScaleFingeringsActivity neck = ScaleFingeringsActivityTest.start(
        CMTonicScale.makeStandardMajorScale());
    assertTrue(((MaterialFavoriteButton) neck.findViewById(R.id.favoriteButton)).isFavorite());

    RecyclerView list = (RecyclerView) ScaleSelectActivityTest.start()
        .findViewById(R.id.scalesRecyclerView);
    // rows() is called for its measure and layout, so the list's children exist. Its return value
    // is not needed.
    ScaleSelectActivityTest.rows(list);
    // Child 0 is the "STANDARD" header, child 1 is C Major (the favourite) and child 2 is C
    // Natural Minor (not a favourite).
    assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.accessoryImageView)
        .getVisibility());
    assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.accessoryImageView)
        .getVisibility());
    }

  @Test
  public void touchingTheFirstNoteOfTheScaleViewPlaysIt() throws Exception
    {
    // If MIDI_STUB_LOG is unset, getenv returns null and new File(null) throws a
    // NullPointerException.
    File log = new File(System.getenv("MIDI_STUB_LOG"));
    // The log is cleared before the activity starts, and afterwards only its last two lines are
    // checked.
    log.delete();
    ScaleDetailActivity activity = start(CMTonicScale.makeStandardMajorScale());
    View scaleView = activity.findViewById(R.id.scaleScaleView);
    scaleView.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    // A touch at x 20 in this 520 by 200 layout falls on the first note of the scale view.
    scaleView.layout(0, 0, 520, 200);

    long now = SystemClock.uptimeMillis();
    scaleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 50, 0));
    // 1100 ms of looper time are run, so that both events of the played note are in the log before
    // it is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

    List<String> events = Files.readAllLines(log.toPath(), StandardCharsets.US_ASCII);
    // The two lines differ only in their first field, and they must be the last two in the log.
    assertEquals(Arrays.asList("90 30 60", "80 30 60"),
        events.subList(events.size() - 2, events.size()));
    }
}
