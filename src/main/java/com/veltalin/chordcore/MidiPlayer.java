/*
 * Plays notes through a single shared MidiDriver. The constructor creates the driver and registers
 * itself for its start callback; there it applies the instrument again and logs the driver
 * configuration. playNote sends a note-on at once, then posts a delayed handler message that sends
 * the matching note-off after the duration. The two sendMessage helpers start the driver when
 * needed and write raw bytes to it. If creating the driver throws, midiDriver stays null, and the
 * note and instrument methods do nothing.
 */
package com.veltalin.chordcore;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import timber.log.Timber;

import com.veltalin.chordcore.mididriver.MidiDriver;
import com.veltalin.chordcore.model.Settings;

public enum MidiPlayer implements MidiDriver.OnMidiStartListener
{
  SharedInstance;

  /**
   * The what code of delayed note-off messages; the handler sends any other code to the default
   * handling.
   */
  private static int noteOffWhat = 0;
  int velocity = 96;
  /**
   * The instrument preference is kept as a decimal string and parsed when the singleton is first
   * used, so "24" becomes program 24.
   */
  int instrument = Integer
      .valueOf(Settings.SharedInstance.stringValueForPreference(Settings.Preference.MidiInstrument));
  boolean started = false;

  /**
   * A Handler created without a Looper is tied to the Looper of the thread that first uses
   * SharedInstance, and note-offs run on that thread.
   */
  private Handler messageHandler = new Handler()
  {
    public void handleMessage( Message msg )
      {
      if (msg.what == MidiPlayer.noteOffWhat)
        {
        MidiPlayer.this.noteOff(msg.arg2);
        }
      else
        {
        super.handleMessage(msg);
        }
      }
  };

  MidiDriver midiDriver;

  MidiPlayer()
    {
    try
      {
      midiDriver = new MidiDriver();
      midiDriver.setOnMidiStartListener(this);
      }
    catch (final Exception e)
      {
      e.printStackTrace();
      }
    }

  private void startDriver()
    {
    if (midiDriver != null)
      {
      midiDriver.start();
      }
    }

  private void stopDriver()
    {
    if (midiDriver != null)
      {
      midiDriver.stop();
      }
    }

  public void start()
    {
    startDriver();
    }

  public void setInstrument( int index )
    {
    instrument = index;
    if (midiDriver != null)
      {
      // A program change on channel 1; controller 64 at 127 turns the sustain pedal on.
      sendMessage2(MidiDriver.ProgramChange, index, midiDriver);
      sendMessage3(0xB0, 64, 127, midiDriver);
      }
    }

  public void playNote( int midiNote, float duration )
    {
    noteOn(midiNote);
    final Message m = new Message();
    m.arg1 = -128;
    // noteOff applies the same +12 offset as noteOn
    m.arg2 = midiNote;
    m.what = MidiPlayer.noteOffWhat;
    // The duration is in seconds and is turned into whole milliseconds: 0.5 gives 500, and 0.0005
    // gives 0.
    messageHandler.sendMessageDelayed(m, (int) (duration * 1000));
    }

  /**
   * Each int is cast to a byte, which keeps its low 8 bits, so 0xB0 is sent as the status byte
   * 0xB0 even though the Java byte is negative.
   */
  public void sendMessage3( int msg, int param1, int param2, @NonNull MidiDriver driver )
  {
    if (!driver.started) driver.start();
    byte buffer[] = new byte[3];
    buffer[0] = (byte) msg;
    buffer[1] = (byte) param1;
    buffer[2] = (byte) param2;
    driver.write(buffer);
  }

  public void sendMessage2( int msg, int param1, @NonNull MidiDriver driver )
  {
    if (!driver.started) driver.start();
    byte buffer[] = new byte[2];
    buffer[0] = (byte) msg;
    buffer[1] = (byte) param1;
    driver.write(buffer);
  }

  public void stop()
    {
    stopDriver();
    }

  public void noteOn( int midiNote )
    {
    if (midiDriver != null)
      {
      // Channel 1. The +12 raises the note one octave, so 60 sounds as 72. Data bytes must stay
      // within 0–127, so midiNote must be at most 115.
      sendMessage3(MidiDriver.NoteOn, midiNote + 12, velocity, midiDriver);
      }
    }

  public void noteOff( int midiNote )
    {
    if (midiDriver != null)
      {
      // Channel 1.
      sendMessage3(MidiDriver.NoteOff, midiNote + 12, velocity, midiDriver);
      }
    }

  @Override
  public void onMidiStart()
    {
    // The instrument and sustain messages are sent again on every start, so a restarted driver
    // plays with the stored program.
    setInstrument(instrument);

    // The first four entries of config are logged as the voice count, channel count, sample rate
    // and mix buffer size.
    final int[] config = midiDriver.config();
    Timber.d(String.format("maxVoices = %d\nnumChannels = %d\nsampleRate = %d\nmixBufferSize = %d",
        config[0], config[1], config[2], config[3]));
    }

}
