/*
 * Plain serializable record of a run's score, fret span, block entropy and block speed.
 */
package com.veltalin.chordcore.model.musical.scales;

import java.io.Serializable;

public class CMTonicScaleRunProperties implements Serializable {
  public float score;
  public int minFret;
  public int maxFret;
  public int blockEntropy;
  public int blockSpeed;
}
