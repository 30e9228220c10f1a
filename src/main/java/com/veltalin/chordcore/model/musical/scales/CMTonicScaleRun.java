/*
 * Turns a chord fingering into a scale run of fretted notes, one note per played string, with its
 * tuning and fret range kept alongside. Equality depends only on tuning and run. getNeck builds a
 * fret grid from the run on first use and reuses it afterwards.
 */
package com.veltalin.chordcore.model.musical.scales;

import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.io.Serializable;

public class CMTonicScaleRun implements Serializable {
  CMNeck neck;
  CMNeckRun run;
  CMTonicScaleFingererParameters parameters;
  CMTonicScaleRunProperties properties;
  CMTonicScale tonicScale;
  CMTuning tuning;

  @Nullable
  public static CMTonicScaleRun makeRunFromTonicChordFingering(CMTonicChordFingering fing) {
    if (fing == null) return null;

    CMNeckRun neckRun = new CMNeckRun();

    for (int i = 0; i < fing.getFingering().length; i++) {
      int fretNumber = fing.getFingering()[i];
      if (fretNumber != -1) {
        CMNeckNote note = new CMNeckNote();
        note.string = i;
        note.fret = fretNumber;
        neckRun.neckNotes.add(note);
      }
    }

    CMTonicScaleFingererParameters param = CMTonicScaleFingererParameters
        .makeArpeggiosFingererParameters();
    // The fret range starts at 0 and takes the fret count of the fingering's parameters. getNeck
    // later reads its maximum to size the grid.
    param.fretsRange = NSRange.makeRange(0, fing.getFingererParameters().pNumberOfFrets);

    CMTonicScaleRun run = new CMTonicScaleRun();
    run.tuning = fing.getTuning();
    run.run = neckRun;
    run.parameters = param;
    return run;
  }

  @Override
  public boolean equals(Object o) {
    CMTonicScaleRun other = (CMTonicScaleRun) o;
    return (other.getTuning().equals(this.getTuning()) &&
        this.getRun().equals(other.getRun()));
  }

  boolean containsNote(int string, int fret) {
    return run.neckNote(string, fret) != null;
  }

  /**
   * The grid is sized from the tuning's string count and the maximum of parameters.fretsRange, and
   * every run note is marked with 1. Later calls return the cached grid as it stood on the first
   * call, so tuning, parameters and run must already be set when this is first called.
   */
  public CMNeck getNeck() {
    if (neck != null) return neck;

    CMNeck neck = new CMNeck(getTuning().getNumberOfStrings(),
        parameters.fretsRange.getMaxRange());
    for (CMNeckNote note : run.neckNotes) {
      neck.setValue(note.string, note.fret, 1);
    }

    this.neck = neck;
    return neck;
  }

  public CMTonicScaleFingererParameters getParameters() {
    return parameters;
  }

  public CMTonicScaleRunProperties getProperties() {
    return properties;
  }

  public CMNeckRun getRun() {
    return run;
  }

  public String getStringSignature() {
    return run.getSignature();
  }

  public CMTonicScale getTonicScale() {
    return tonicScale;
  }

  public CMTuning getTuning() {
    return tuning;
  }
}
