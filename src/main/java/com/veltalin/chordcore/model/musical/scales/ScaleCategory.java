/*
 * Each scale category pairs a string resource for its display name with an integer reference
 * value. getFromRef maps a reference back to its category. CHORD reuses the name resource of
 * OTHER.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.veltalin.chordfree.R;

public enum ScaleCategory {
  CUSTOM(R.string.scales_category__custom, 20),
  STANDARD(R.string.scales_category__standard, 30),
  BLUES(R.string.scales_category__blues, 40),
  JAZZ(R.string.scales_category__jazz, 50),
  EUROPE(R.string.scales_category__europe, 60),
  ASIA(R.string.scales_category__asiatic, 70),
  MODAL(R.string.scales_category__modal, 80),
  INTERVALS(R.string.scales_category__interval, 90),
  ORIENTAL(R.string.scales_category__oriental, 100),
  INDIA(R.string.scales_category__india, 110),
  OTHER(R.string.scales_category__other, 200),
  CHORD(R.string.scales_category__other, 300);

  private int resource;
  private int ref;

  ScaleCategory(int nameRes, int value) {
    this.resource = nameRes;
    this.ref = value;
  }

  /**
   * Returns the category whose ref equals value, and OTHER when none does. For example, 30 gives
   * STANDARD and 35 gives OTHER.
   */
  public static ScaleCategory getFromRef(int value) {
    ScaleCategory smallest = OTHER;
    for (ScaleCategory de : values()) {
      int deValue = de.getScaleCategoryRef();
      if (deValue == value) return de;
    }
    return smallest;
  }

  public int getScaleCategoryNameRessource() {
    return resource;
  }

  public int getScaleCategoryRef() {
    return ref;
  }
}
