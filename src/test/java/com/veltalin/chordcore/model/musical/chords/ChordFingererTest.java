package com.veltalin.chordcore.model.musical.chords;

import com.veltalin.chordcore.model.Settings;

import static org.junit.Assert.assertEquals;

import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingerer;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordFingererTest
{
  @Test
  public void cMaj7OnStandardTuning()
    {
    CMTonicChord chord = new CMTonicChord(CMChordList.A10.getChord(), Note.C, null);
    ArrayList<CMTonicChordFingering> list = new CMTonicChordFingerer(chord,
        Settings.SharedInstance.getCurrentTuning(), new CMTonicChordFingererParameters(),
        new CMTonicChordFingererLocalParameters()).findFingerings();
    System.out.println(list.size() + " " + list.get(0));
    assertEquals(34, list.size());
    }
}
