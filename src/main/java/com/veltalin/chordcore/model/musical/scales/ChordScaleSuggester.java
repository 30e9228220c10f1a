/*
 * Suggests chords and related scales for a list of chords. suggest counts how often each pitch
 * class appears. From those counts it finds candidate scales that match the standard or custom
 * reference scales and sorts them into a context group. It then adds further groups from
 * scalesSupportingChords. Suggested chords come from harmonizing the first group that is not
 * empty, with a fallback to the detected key's scale. harmonizeScale builds one stacked chord per
 * scale degree and is used for every suggestion.
 */
package com.veltalin.chordcore.model.musical.scales;

import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.CMKey;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChordScaleSuggester {

  public static SuggestionResult suggest(ArrayList<CMTonicChord> chordList,
                                         @Nullable ArrayList<CMScale> customScales) {
    CMTonicChord[] chordSet = new CMTonicChord[chordList.size()];
    chordList.toArray(chordSet);
    ArrayList<ArrayList<CMTonicScale>> scaleGroups = new ArrayList<>();

    // counting is indexed by pitch class 0 to 11. For C major (C, E, G) plus A minor (A, C, E), it
    // ends with C=2, E=2, G=1, A=1, so m is 2.
    int[] counting = ChordUtils.repeatArray(12, 0);
    for (CMTonicChord tc : chordSet) {
      for (int b = 0; b < tc.getChord().getNumberOfNotesInChord(); b++) {
        counting[tc.getNoteAtPosition(b).getAbs()]++;
      }
      // A split bass note counts once more only when it is not already a chord tone.
      if (tc.isSplit() && !tc.isSplitIsInChord()) counting[tc.getSplitNote().getAbs()]++;
    }

    int m = 0;
    for (int i : counting) m = Math.max(m, i);

    int minCount = m;
    ArrayList<Integer[]> bits = new ArrayList<>();
    // Row i keeps the pitch classes whose count is at least m - i. The first row holds the notes
    // found in the most chords, and the last row holds every note used. In the example above, row
    // 0 is {C, E} and row 1 is {C, E, G, A}.
    for (int i = 0; i < m; i++) {
      Integer[] row = new Integer[12];
      for (int j = 0; j < 12; j++) {
        if (counting[j] >= minCount) row[j] = 1;
        else row[j] = 0;
      }
      bits.add(row);
      minCount--;
    }

    ArrayList<CMTonicScale> extendedScales = new ArrayList<>();
    HashSet<CMTonicScale> standardScales = new HashSet<>();
    ArrayList<CMScale> extendedScaleLibrary = ScaleLibrary.getStandardScales();
    ArrayList<CMScale> standardScaleList = new ArrayList<>();
    ScaleLibrary.addScalesOfCategory(standardScaleList, ScaleCategory.STANDARD);
    HashSet<CMScale> referenceScales = new HashSet<>(standardScaleList);
    if (customScales != null) {
      referenceScales.addAll(customScales);
    }

    for (int i = 0; i < bits.size(); i++) {
      int sum = 0;
      Integer[] row = bits.get(i);
      for (int j = 0; j < 12; j++) {
        sum += row[j];
      }
      // Rows with fewer than three notes, such as {C, E} above, are too small to search for
      // scales.
      if (sum < 3) continue;

      ArrayList<CMTonicScale> resultScales = ScaleFinder.findScales(
          ChordUtils.packBits(bits.get(i)), null, customScales, extendedScaleLibrary);
      for (CMTonicScale scale : resultScales) {
        int numberOfMismatchedChords = 0;
        for (CMTonicChord tc : chordSet) {
          if (!scale.canSupportHarmonizationOf(tc, 2, true)) {
            numberOfMismatchedChords++;
          }
        }
        if (numberOfMismatchedChords <= Math.max(chordSet.length - 2, 0)) continue;
        extendedScales.add(scale);
        for (CMScale scalename : referenceScales) {
          if (scale.getScale().getSignature() == scalename.getSignature()) {
            standardScales.add(scale);
            break;
          }
        }
      }
    }

    // The key is detected from the whole ordered chord set. Its minor or major root becomes the
    // preferred tonic for breaking ties when sorting.
    CMKey key = CMTonicChord.keyForOrderedSet(chordSet);
    final Note desiredKeyRoot;
    if (key.keyDirection == CMKey.KeyDirection.Minor) {
      desiredKeyRoot = key.keyValue.getNoteMinor();
    } else {
      desiredKeyRoot = key.keyValue.getNoteMajor();
    }
    final CMKey finalKey = key;

    ArrayList<CMTonicScale> contextScales = new ArrayList<>(standardScales);

    // Sorts by higher score first. On a tie, a scale whose tonic is the key root comes first, then
    // one whose key direction matches the detected key, then the lower tonic pitch class.
    class ScaleComparator implements Comparator {
      public int compare(Object p1, Object p2) {
        CMTonicScale s1 = (CMTonicScale) p1;
        CMTonicScale s2 = (CMTonicScale) p2;

        if (s1.score == s2.score) {

          if (s1.tonic != s2.tonic) {
            if (s1.tonic == desiredKeyRoot) return -1;
            if (s2.tonic == desiredKeyRoot) return 1;
          }

          if (s1.getKey().keyDirection != s2.getKey().keyDirection) {
            if (s1.getKey().keyDirection == finalKey.keyDirection) return -1;
            if (s2.getKey().keyDirection == finalKey.keyDirection) return 1;
          }

          return Integer.valueOf(s1.tonic.getAbs()).compareTo(s2.tonic.getAbs());
        }

        return Float.valueOf(s2.score).compareTo(s1.score);
      }
    }

    Collections.sort(contextScales, new ScaleComparator());
    scaleGroups.add(contextScales);

    // scalesSupportingChords returns an empty array when there are no chords, which the length
    // check skips. Otherwise it returns two lists.
    ArrayList<CMTonicScale>[] s2 = scalesSupportingChords(chordSet, customScales);
    ArrayList<ArrayList<CMTonicScale>> subGroups = new ArrayList<>();
    if (s2.length == 2) {
      subGroups.add(s2[0]);

      // mm counts the leading scales of s2[1] whose score is exactly 1. The loop stops at the
      // first other score, so s2[1] is split into that leading run and the remainder.
      int mm = 0;
      for (mm = 0; mm < s2[1].size(); mm++) {
        if (s2[1].get(mm).score != 1) break;
      }

      subGroups.add(new ArrayList<CMTonicScale>(s2[1].subList(0, mm)));
      subGroups.add(new ArrayList<CMTonicScale>(s2[1].subList(mm, s2[1].size())));
    }

    // Each subgroup is copied with the context scales removed, so a scale already in the first
    // group is not listed again.
    for (ArrayList<CMTonicScale> v : subGroups) {
      ArrayList<CMTonicScale> cs = new ArrayList<>(v);
      for (CMTonicScale ts : contextScales) {
        cs.remove(ts);
      }
      scaleGroups.add(cs);
    }

    // Fallback chain: the context scales are tried first, then subGroups[0], then subGroups[1].
    // foundSuggestions only becomes true when a group actually holds a scale, so an empty group
    // falls through to the next one.
    Set<CMTonicChord> resultChords = new HashSet<>();
    boolean foundSuggestions = false;
    for (CMTonicScale s : contextScales) {
      resultChords.addAll(harmonizeScale(s, 3, 2));
      foundSuggestions = true;
    }

    if (!foundSuggestions && subGroups.size() > 0) {
      for (CMTonicScale s : subGroups.get(0)) {
        resultChords.addAll(harmonizeScale(s, 3, 2));
        foundSuggestions = true;
      }
    }

    if (!foundSuggestions && subGroups.size() > 1) {
      for (CMTonicScale s : subGroups.get(1)) {
        resultChords.addAll(harmonizeScale(s, 3, 2));
        foundSuggestions = true;
      }
    }

    // When no group has scales, the detected key supplies one: harmonic minor on the minor root,
    // or major on the major root.
    if (!foundSuggestions) {
      CMTonicScale scaleForKey;
      if (key.keyDirection == CMKey.KeyDirection.Minor) {
        scaleForKey = new CMTonicScale(ScaleLibrary.makeHarmonicMinorScale(),
            key.keyValue.getNoteMinor());
      } else {
        scaleForKey = new CMTonicScale(ScaleLibrary.makeMajorScale(),
            key.keyValue.getNoteMajor());
      }
      resultChords.addAll(harmonizeScale(scaleForKey, 3, 2));
    }

    // The input chords are removed so that only new chords are suggested.
    for (CMTonicChord c : chordSet) resultChords.remove(c);

    ArrayList<CMTonicChord> result = new ArrayList<>(resultChords);
    // Sorts by ascending chord score, then by root pitch class.
    class ChordComparator implements Comparator {
      public int compare(Object p1, Object p2) {
        CMTonicChord s1 = (CMTonicChord) p1;
        CMTonicChord s2 = (CMTonicChord) p2;

        int r1 = s1.getScore();
        int r2 = s2.getScore();
        if (r1 == r2) {
          return Integer.valueOf(s1.getBaseNote().getAbs()).compareTo(
              s2.getBaseNote().getAbs());
        }
        return Integer.valueOf(r1).compareTo(r2);
      }
    }

    Collections.sort(result, new ChordComparator());

    SuggestionResult resultTemp = new SuggestionResult();
    resultTemp.suggestedChords = new ArrayList<>(result);
    resultTemp.inputChords = ChordUtils.toArrayList(chordSet);
    resultTemp.scaleGroups = new ArrayList<>(scaleGroups);

    return resultTemp;
  }

  /**
   * rootNotes lists the set bit positions of the scale signature in ascending order, one per
   * degree. For each degree, octaves notes are stacked, each intervals scale steps above the last,
   * and steps past the top wrap up 12 semitones. Values are taken relative to the degree root and
   * folded into a 24-bit chord signature. With rootNotes {0,2,4,5,7,9,11}, cadence 5 and intervals
   * 2, ds is 5, 7, 9, which gives 9-9=0, 12+0-9=3 and 12+4-9=7.
   */
  public static ArrayList<CMTonicChord> harmonizeScale(final CMTonicScale scale, int octaves,
                                                       int intervals) {
    ArrayList<CMTonicChord> result = new ArrayList<CMTonicChord>();
    int[] rootNotes = new int[scale.getScale().getNumberOfNotes()];
    int noteNum = 0;
    for (int k = 0; k < 12; k++) {
      if (ChordUtils.isBitSet(k, scale.getScale().getSignature())) {
        rootNotes[noteNum] = (k);
        noteNum++;
      }
    }
    for (int cadence = 0; cadence < rootNotes.length; cadence++) {
      int chordSignature24 = 0;
      for (int cnoteNum = 0; cnoteNum < octaves; cnoteNum++) {
        int ds = cnoteNum * intervals + cadence;
        int chordOctave = ds / rootNotes.length;
        int chordNote = (ds) % rootNotes.length;
        int noteValue = (12 * chordOctave) + rootNotes[chordNote] - rootNotes[cadence];
        noteValue = noteValue % 24;
        chordSignature24 = ChordUtils.setBit(noteValue, chordSignature24, true);
      }
      CMChord chord = CMChord.makeChordWithSignature24(chordSignature24, null);
      CMTonicChord tchord = new CMTonicChord(chord,
          Note.getNote((scale.tonic.getAbs() + rootNotes[cadence]) % 12), null);
      tchord.recommendedKey = scale.getKey();
      tchord.degree = cadence + 1;
      result.add(tchord);
    }

    // Orders the degree chords by their circle-of-fifths position relative to the scale tonic.
    class ChordComparator implements Comparator {
      public int compare(Object p1, Object p2) {
        CMTonicChord s1 = (CMTonicChord) p1;
        CMTonicChord s2 = (CMTonicChord) p2;

        int r1 = CMKey.circleOf5thPositionForNote(s1.getBaseNote(), scale.tonic);
        int r2 = CMKey.circleOf5thPositionForNote(s2.getBaseNote(), scale.tonic);

        return r1 < r2 ? -1 : 1;
      }
    }

    Collections.sort(result, new ChordComparator());

    return result;
  }

  /**
   * Gathers the pitch classes of every chord note into one signature and asks ScaleFinder for
   * matching standard or custom scales. For each scale, it tests stacking intervals 2, 4 and 3 and
   * records those that every chord can be harmonized with. Scales with at least one such interval
   * and a score above 0.5 go to result[0]. All others go to result[1].
   */
  private static ArrayList<CMTonicScale>[] scalesSupportingChords(CMTonicChord[] chords,
                                                                  @Nullable ArrayList<CMScale> customScales) {
    if (chords.length == 0) {
      return (ArrayList<CMTonicScale>[]) new ArrayList[0];
    }
    int[] noteCounts = ChordUtils.repeatArray(12, 0);
    int chordSignature = 0b000000000000;

    int rootMargin = 0;
    for (CMTonicChord chord : chords) {
      for (int k = 0; k < chord.getChord().getNumberOfNotesInChord(); k++) {
        int weight = chord.getChord().getPonderation(k) != 1 ? 0 : 1;

        if (k == 0 && chords.length > 2) {
          Math.max(-1, rootMargin);
        }
        chordSignature = ChordUtils.setBit(chord.getNoteAtPosition(k).getAbs(), chordSignature,
            true);
      }
      if (!chord.isSplitIsInChord()) {
        noteCounts[chord.getSplitNote().getAbs()] = noteCounts[chord.getSplitNote().getAbs()] + 1;
      }
    }

    ArrayList<CMTonicScale> foundScales = ScaleFinder.findScales(chordSignature,
        ChordUtils.toArrayList(chords), customScales, ScaleLibrary.getStandardScales());
    ArrayList<CMTonicScale>[] result = new ArrayList[2];
    result[0] = new ArrayList<>();
    result[1] = new ArrayList<>();
    Iterator<CMTonicScale> iterator = foundScales.iterator();
    int[] intervals = new int[]{2, 4, 3};
    while (iterator.hasNext()) {
      CMTonicScale scale = iterator.next();

      ArrayList<Integer> harmonizableIntervals = new ArrayList<>();
      for (int j = 0; j < intervals.length; j++) {
        boolean cansupport = true;
        for (CMTonicChord tc : chords) {
          if (!scale.canSupportHarmonizationOf(tc, intervals[j], true)) {
            cansupport = false;
            break;
          }
        }
        if (cansupport) harmonizableIntervals.add(intervals[j]);
      }
      if (harmonizableIntervals.size() > 0) {
        scale.harmonizedIntervals = ChordUtils.toIntArray(harmonizableIntervals);

        if (scale.score > 0.5) {
          result[0].add(scale);
        } else {
          result[1].add(scale);
        }
      } else result[1].add(scale);
    }

    return result;
  }
}
