/*
 * Plays one note through MidiPlayer's shared instance. It then reads back the event log named by
 * the MIDI_STUB_LOG environment variable, to check what was sent and that the note was stopped.
 */
package com.veltalin.chordcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A note reaches the MIDI stand-in, which logs each event it is handed (MIDI_STUB_LOG).
 */
@RunWith(RobolectricTestRunner.class)
public class MidiPlayerTest
{
  @Before
  public void setUp()
    {
    TestState.reset();
    }

  @Test
  public void aNoteIsSentAnOctaveUpAndStopped() throws Exception
    {
    // The log is deleted first so that stale lines are gone; if the variable is unset, the File
    // constructor throws.
    File log = new File(System.getenv("MIDI_STUB_LOG"));
    log.delete();
    MidiPlayer.SharedInstance.playNote(36, 0.5f);
    // Advances the main looper 600 ms so that a stop posted within that time has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    List<String> events = Files.readAllLines(log.toPath(), StandardCharsets.US_ASCII);
    // Only the last two lines are checked: the first sends the note and the second stops it. 30 in
    // hex is 48, the requested 36 raised by 12.
    assertEquals(Arrays.asList("90 30 60", "80 30 60"), events.subList(events.size() - 2,
        events.size()));
    }
}
