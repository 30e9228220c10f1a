/*
 * Builds the built-in scales as CMScale objects, each with one or more name resources, a bit
 * signature and a category. Only the STANDARD category produces scales: major, natural minor,
 * harmonic minor, pentatonic major and pentatonic minor. Any other category leaves the list
 * unchanged.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ScaleLibrary {
  /**
   * Returns a new list on each call, so callers can change it freely.
   */
  public static ArrayList<CMScale> getStandardScales() {
    ArrayList<CMScale> standardScales = new ArrayList<>();
    addScalesOfCategory(standardScales, ScaleCategory.STANDARD);
    return standardScales;
  }

  /**
   * Appends to the list passed in and returns that same list. Calling it twice on one list adds
   * the scales twice.
   */
  public static ArrayList<CMScale> addScalesOfCategory(ArrayList<CMScale> scaleArray,
                                                       ScaleCategory category) {
    switch (category) {
      case STANDARD:
        scaleArray.add(makeMajorScale());
        scaleArray.add(new CMScale(new int[]{
            R.string.scale_Natural_Minor,
            R.string.scale_Aeolian,
            R.string.scale_Gregorian_Scale_II,
            R.string.scale_Assari_Thaat,
            R.string.scale_Se,
            R.string.scale_Kitmun}, 0b101101011010, ScaleCategory.STANDARD));
        scaleArray.add(makeHarmonicMinorScale());
        scaleArray.add(new CMScale(new int[]{
            R.string.scale_Pentatonic_Major,
            R.string.scale_Gong,
            R.string.scale_Bhopali,
            R.string.scale_Mohanam,
            R.string.scale_Deskar,
            R.string.scale_Bilahari}, 0b101010010100, ScaleCategory.STANDARD));
        scaleArray.add(new CMScale(new int[]{
            R.string.scale_Pentatonic_Minor,
            R.string.scale_Minyo,
            R.string.scale_Pyongjo_Kyemyonjo}, 0b100101010010, ScaleCategory.STANDARD));
        break;
      default:
        break;
    }
    return scaleArray;
  }

  /**
   * Holds a single group, the STANDARD scales.
   */
  public static ArrayList<ArrayList<CMScale>> getStandardScaleGroups() {
    ArrayList<ArrayList<CMScale>> libraryArray = new ArrayList<>();
    libraryArray.add(addScalesOfCategory(new ArrayList<CMScale>(), ScaleCategory.STANDARD));
    return libraryArray;
  }

  /**
   * The major and harmonic minor scales are built by these helpers so that the suggester can also
   * create them directly as a key fallback.
   */
  static CMScale makeMajorScale() {
    return new CMScale(new int[]{R.string.scale_Major, R.string.scale_Ionian,
        R.string.scale_Thaat, R.string.scale_Nid_Murub}, 0b101011010101,
        ScaleCategory.STANDARD);
  }

  static CMScale makeHarmonicMinorScale() {
    return new CMScale(R.string.scale_Harmonic_Minor, 0b101101011001, ScaleCategory.STANDARD);
  }
}
