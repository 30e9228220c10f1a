/*
 * Callback pair reporting a key's press and its release with matching arguments.
 */
package com.veltalin.chordcore.views;

public interface NoteTouchListener {
  public void press(int midiNumber, int octaveShift, boolean blackKey, int index);
  public void release(int midiNumber, int octaveShift, boolean blackKey, int index);
}
