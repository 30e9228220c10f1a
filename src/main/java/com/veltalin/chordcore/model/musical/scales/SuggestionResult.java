/*
 * Output of suggest: the input chords, the new chords sorted by score, and the scale groups with
 * the context group first.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.veltalin.chordcore.model.musical.chords.CMTonicChord;

import java.util.ArrayList;

public class SuggestionResult {
  public ArrayList<CMTonicChord> inputChords;
  public ArrayList<CMTonicChord> suggestedChords;
  public ArrayList<ArrayList<CMTonicScale>> scaleGroups;
}
