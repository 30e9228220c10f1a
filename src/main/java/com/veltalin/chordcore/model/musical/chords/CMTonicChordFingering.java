/*
 * Holds one fretboard fingering of a tonic chord on a tuning. It stores the fret per string (-1 is
 * muted), the finger per string, any bars and the scoring properties, and it offers two
 * comparators, one for ranking and one for display order. Views derived from the frets (pitches,
 * their sorted order, the strings they sound on, the chord-interval permutation and the
 * per-chord-note bins) are built on first call and cached in transient fields. These caches are
 * never cleared afterwards and are not serialized. Equality and hashing go through a cached string
 * identifier made from the frets, chord and tuning. getFretOffset combines computeRange with the
 * parameters' fret counts to choose the first fret shown, and stores the result in the serialized
 * offset field.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.google.gson.annotations.SerializedName;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fretboard fingerings
 */
public class CMTonicChordFingering implements Collectable, Serializable, Cloneable {
    /**
     * Returned by getObjectClassName.
     */
    public static final String ObjectClassName = "CMTonicChordFingering";

    // Highest score first
    public static Comparator<CMTonicChordFingering> sortByScore = new Comparator<CMTonicChordFingering>() {
        @Override
        public int compare(CMTonicChordFingering f1, CMTonicChordFingering f2) {
            // Passing f2 first gives descending order; a fingering without properties counts as
            // score 0.
            return Double.valueOf(f2.getScore()).compareTo(f1.getScore());
        }
    };

    // By lowest fret, then fret by fret, ignoring the strings held by the capo
    public static Comparator<CMTonicChordFingering> sortLexically = new Comparator<CMTonicChordFingering>() {
        @Override
        public int compare(CMTonicChordFingering f1, CMTonicChordFingering f2) {
            // Fingerings with different string counts compare as equal, so they are never ordered
            // against each other.
            int length = f1.fingering.length;
            if (f2.fingering.length != length) {
                return 0;
            }
            if (f1.properties.fretMin != f2.properties.fretMin) {
                return Integer.valueOf(f1.properties.fretMin).compareTo(f2.properties.fretMin);
            }
            for (int i = 0; i < length; i++) {
                int fret1 = f1.fingering[i];
                int fret2 = f2.fingering[i];
                // The capo of f1's tuning is applied to both sides, so both fingerings are assumed
                // to share a tuning.
                int capo = f1.tuning.hasCapo() ? f1.tuning.getCapo(i) : 0;
                // Muted (-1) frets, capo-held frets, and open strings when there is no capo all
                // count as one value, below any fret above the capo.
                // E.g. {-1,3,2,0} vs {0,3,4,0} with no capo: string 0 ties, string 1 ties,
                // and string 2 gives 2 < 4.
                int key1 = (fret1 > capo) ? fret1 : -1;
                int key2 = (fret2 > capo) ? fret2 : -1;
                if (key1 != key2) {
                    return Integer.valueOf(key1).compareTo(key2);
                }
            }
            return 0;
        }
    };

    @SerializedName("tonicChord")
    @NonNull
    private CMTonicChord tonicChord;

    @SerializedName("tuning")
    @NonNull
    private CMTuning tuning;

    @SerializedName("parameters")
    @NonNull
    private CMTonicChordFingererParameters fingererParameters;

    @SerializedName("localParameters")
    @Nullable
    private CMTonicChordFingererLocalParameters localFingererParameters;

    @SerializedName("properties")
    private CMTonicChordFingeringProperties properties;

    @SerializedName("fingering")
    @Nullable
    private int[] fingering;

    @SerializedName("bars")
    @Nullable
    private CMBar[] bars;

    @SerializedName("fingers")
    @NonNull
    private int[] fingers;

    @SerializedName("offset")
    private int fretOffset = -1;

    /**
     * Count of sounding strings per chord note, filled by setupBins on first getBins call.
     */
    private transient int[] bins;

    transient ArrayList<Integer> pitches;

    transient ArrayList<Integer> orderedPitches;

    transient ArrayList<Integer> orderedPitchesWithoutSplitBass;

    transient ArrayList<Integer> orderedPitchesStrings;

    transient ArrayList<Integer> orderedPitchesStringsWithoutSplitBass;

    transient ArrayList<Integer> permutation;

    transient ArrayList<Integer> permutationWithoutSplitBass;

    /**
     * Cache for getIdentifier; once set, later changes to the fingering array do not change it.
     */
    transient String identifier;

    private transient boolean nilFingering;

    private CMTonicChordFingering() {
        // Empty constructor intended for clone
    }

    /**
     * The arrays are stored as given, not copied, and fretOffset stays -1 until getFretOffset
     * first runs.
     */
    public CMTonicChordFingering(@Nullable final int[] fingering, @NonNull final CMTonicChord tonicChord, @NonNull final CMTuning tuning, @NonNull final CMTonicChordFingererParameters fingererParameters, @Nullable final CMTonicChordFingererLocalParameters localFingererParameters, @NonNull final CMTonicChordFingeringProperties fingeringProperties, @NonNull final int[] fingers, @NonNull final CMBar[] bars) {
        this.tonicChord = tonicChord;
        this.tuning = tuning;
        this.fingererParameters = fingererParameters;
        this.localFingererParameters = localFingererParameters;
        this.properties = fingeringProperties;
        this.fingering = fingering;
        this.bars = bars;
        this.fingers = fingers;
    }

    /**
     * Six muted strings on standard guitar tuning with a standard major triad; bars is null, so
     * hasBars returns false.
     */
    public static CMTonicChordFingering makeNilDefaultFingering() {
        int[] fingering = new int[]{-1, -1, -1, -1, -1, -1};
        CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();
        CMTuning tuning = CMTuning.StandardGuitarTuning();
        CMTonicChordFingererParameters parameters = new CMTonicChordFingererParameters();
        CMTonicChordFingererLocalParameters localParameters = null;
        CMTonicChordFingeringProperties fingeringProperties = new CMTonicChordFingeringProperties();
        int[] fingers = new int[]{-1, -1, -1, -1, -1, -1};
        CMBar[] bars = null;

        return new CMTonicChordFingering(fingering,
                tonicChord,
                tuning,
                parameters,
                localParameters,
                fingeringProperties,
                fingers,
                bars);
    }

    @Override
    public CMTonicChordFingering clone() {
        // tonicChord and tuning are shared with the original, while the parameters, properties and
        // arrays are copied. The CMBar elements are shared because only the bars array itself is
        // copied. No cache is copied, so the clone rebuilds its derived views on first use.
        CMTonicChordFingering clone = new CMTonicChordFingering();

        clone.tonicChord = tonicChord;
        clone.tuning = tuning;
        clone.fingererParameters = fingererParameters.clone();
        if (localFingererParameters != null) {
            clone.localFingererParameters = localFingererParameters.clone();
        }
        clone.properties = properties.clone();
        clone.fingering = fingering.clone();
        clone.bars = (bars != null) ? bars.clone() : null;
        clone.fingers = fingers.clone();
        clone.fretOffset = fretOffset;

        return clone;
    }

    /**
     * Example: with getCapo 0 on every string and no partial capo, {-1,3,2,0,1,0} skips the open
     * strings for the lowest fret, giving minNoCapo 1, max 3 and a range at 1 of length 3-1+1 = 3.
     * Bars raise max and can lower minNoCapo, but min itself is never read afterwards.
     */
    public NSRange computeRange() {
        boolean hasFound = hasBars();
        boolean hasFoundNoCapo = false;
        int min = fingererParameters.pNumberOfFrets;
        int max = 0;
        int minNoCapo = min;
        if (hasBars()) {
            for (CMBar bar : bars) {
                max = Math.max(bar.fret, max);
                minNoCapo = Math.min(bar.fret, minNoCapo);
            }
        }
        for (int i = 0; i < fingering.length; i++) {
            if (fingering[i] != -1) {
                max = Math.max(fingering[i], max);
                min = Math.min(fingering[i], min);
                // Frets held by the capo or the partial capo don't count for the lowest fret
                if (fingering[i] != tuning.getCapo(i) && (!tuning.hasPartialFret() || i != tuning.getPartialString() || tuning.getPartialFret() != fingering[i])) {
                    minNoCapo = Math.min(fingering[i], minNoCapo);
                    hasFoundNoCapo = true;
                    hasFound = true;
                } else {
                    hasFound = true;
                }
            }
        }
        // With no fretted note above the capo, the range starts at fret 0.
        if (!hasFoundNoCapo) {
            minNoCapo = 0;
        }
        // The +1 counts both end frets only when the range starts above 0; starting at 0, the
        // length equals max.
        return NSRange.makeRange(minNoCapo, Math.max(max - minNoCapo + ((minNoCapo > 0) ? 1 : 0), 0));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CMTonicChordFingering) {
            CMTonicChordFingering f = (CMTonicChordFingering) o;
            // Two fingerings with the same frets, chord and tuning are equal even if their
            // fingers, bars or scores differ.
            return (getIdentifier().equals(f.getIdentifier()));
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    @Nullable
    public CMBar[] getBars() {
        return bars;
    }

    public int[] getBins() {
        if (bins == null) {
            setupBins();
        }
        return bins;
    }

    public String getFingerStringForString(int string) {
        String retour = "";

        // A finger value of -1 gives an empty string and -2 gives "T". Indices 0 and up are shown
        // one-based (0 gives "1"), and any other negative gives an empty string.
        switch (fingers[string]) {
            case -1:
                break;
            case -2:
                retour = "T";
                break;
            default:
                if (fingers[string] >= 0) {
                    retour = Integer.toString(fingers[string] + 1);
                }
        }

        return retour;
    }

    public CMTonicChordFingererParameters getFingererParameters() {
        return fingererParameters;
    }

    public int[] getFingering() {
        return fingering;
    }

    public int[] getFingers() {
        return fingers;
    }

    public int getFretOffset() {
        // -1 marks an offset not yet computed; once computed, the value is kept and serialized
        // under "offset".
        if (fretOffset == -1) {
            NSRange range = computeRange();

            // A range that fits within the larger of pFretSpan and 4 frets is drawn from fret 0.
            if (range.getMaxRange() - 1 < Math.max(fingererParameters.pFretSpan, 4)) {
                range.location = 0;
            }
            // Example: with pNumberOfFrets 20 and a range end of 22, the start moves back by
            // 22-20-1 = 1, never below 0.
            if (range.getMaxRange() > fingererParameters.pNumberOfFrets) {
                range.location = Math.max(range.location - (range.getMaxRange() - fingererParameters.pNumberOfFrets) + 1, 0);
            }
            // The diagram starts one fret below the range's start, unless it already starts at 0.
            if (range.location > 0) {
                range.location--;
            }
            fretOffset = range.location;
        }

        return fretOffset;
    }

    @Override
    @NonNull
    public String getIdentifier() {
        if (identifier != null) {
            return identifier;
        }
        // Example: {-1,3,2,0,1,0} gives "tcfXX0302000100" followed by the chord and tuning
        // identifiers. Any negative fret becomes "XX", and %02d pads frets but does not cut frets
        // of 100 or more.
        String s = "tcf";
        for (int n : fingering) {
            if (n < 0) {
                s += "XX";
            } else {
                s += String.format("%02d", n);
            }
        }

        s += tonicChord.getIdentifier();
        s += tuning.getIdentifier();
        identifier = s;
        return s;
    }

    public CMTonicChordFingererLocalParameters getLocalFingererParameters() {
        return localFingererParameters;
    }

    public Note getNoteAtString(int s) {
        // Strings past the end of the fingering and muted strings give Note.NoNote.
        return (s < fingering.length && fingering[s] != -1) ? Note.getNote(tuning.getPitch(s, fingering[s])) : Note.NoNote;
    }

    @NonNull
    @Override
    public String getObjectClassName() {
        return ObjectClassName;
    }

    public ArrayList<Integer> getOrderedPitches() {
        if (orderedPitches != null) {
            return orderedPitches;
        } else {
            // Ascending copy of the pitches; pitches that repeat on several strings stay repeated.
            orderedPitches = new ArrayList<Integer>(getPitches());
            Collections.sort(orderedPitches);
            return orderedPitches;
        }
    }

    public ArrayList<Integer> getOrderedPitchesStringsWithoutSplitBass() {
        if (orderedPitchesStringsWithoutSplitBass != null) {
            return orderedPitchesStringsWithoutSplitBass;
        } else {
            // Lists string indices in the order of their pitches, leaving out the split bass. A
            // matched string is set to -1 so it is not listed again. The inner loop does not stop
            // at the first match, so a pitch sounding on two strings adds both strings at its
            // first occurrence, and later occurrences add nothing.
            orderedPitchesStringsWithoutSplitBass = new ArrayList<Integer>();
            int[] orderedPitchesStringsTemporary = new int[tuning.getNumberOfStrings()];
            for (int i = 0; i < tuning.getNumberOfStrings(); i++) {
                orderedPitchesStringsTemporary[i] = getPitchAtString(i);
            }
            for (int i = 0; i < getOrderedPitchesWithoutSplitBass().size(); i++) {
                for (int j = 0; j < orderedPitchesStringsTemporary.length; j++) {
                    if (orderedPitchesStringsTemporary[j] == getOrderedPitchesWithoutSplitBass().get(i)) {
                        orderedPitchesStringsWithoutSplitBass.add(j);
                        orderedPitchesStringsTemporary[j] = -1;
                    }
                }
            }
            return orderedPitchesStringsWithoutSplitBass;
        }
    }

    public ArrayList<Integer> getOrderedPitchesWithoutSplitBass() {
        if (orderedPitchesWithoutSplitBass != null) {
            return orderedPitchesWithoutSplitBass;
        } else {
            orderedPitchesWithoutSplitBass = new ArrayList<Integer>(getOrderedPitches());
            // The split note is stripped only when it is not part of the chord. remove(Integer)
            // drops one equal element per call, and since the loop walks the other list, every
            // occurrence of that pitch class is removed.
            if (!tonicChord.isSplitIsInChord()) {
                for (Integer n : getOrderedPitches()) {
                    if (n % 12 == tonicChord.getSplitNote().getAbs()) {
                        orderedPitchesWithoutSplitBass.remove(n);
                    }
                }
            }
            return orderedPitchesWithoutSplitBass;
        }
    }

    public ArrayList<Integer> getPermutation() {
        if (permutation != null) {
            return permutation;
        } else {
            // Each sorted pitch is mapped to the first chord interval with the same pitch class
            // relative to the base note, and -1 when none matches.
            ArrayList<Integer> output = new ArrayList<Integer>();
            int trouve;

            for (int i = 0; i < getOrderedPitches().size(); i++) {
                trouve = 0;
                for (int j = 0; j < tonicChord.getChord().getRepInt().length; j++) {
                    if (((getOrderedPitches().get(i) - tonicChord.getBaseNote().getAbs() + 12) % 12) == (tonicChord.getChord().getRepInt(j) % 12)) {
                        output.add(tonicChord.getChord().getRepInt(j));
                        trouve = 1;
                        break;
                    }
                }
                if (trouve == 0) {
                    output.add(-1);
                }
            }

            // A repeated pitch class that is higher up is lifted by an octave when the chord also
            // lists that interval plus 12. Example: intervals {0,4,7,12} with pitches C, E, G and
            // a higher C give [0,4,7,0] on the first pass and [0,4,7,12] after this one.
            if (output.size() > 1) {
                for (int i = 0; i < output.size() - 1; i++) {
                    if (output.get(i) != -1) {
                        for (int j = i + 1; j < output.size(); j++) {
                            if ((output.get(j) % 12 == output.get(i) % 12) && (ChordUtils.containsValue(tonicChord.getChord().getRepInt(), output.get(j) + 12)) && (getOrderedPitches().get(j) > getOrderedPitches().get(i))) {
                                output.set(j, output.get(j) + 12);
                                break;
                            }
                        }
                    }
                }
            }
            permutation = output;

            return permutation;
        }
    }

    public ArrayList<Integer> getPermutationWithoutSplitBass() {
        if (permutationWithoutSplitBass != null) {
            return permutationWithoutSplitBass;
        } else {
            // Drops the unmatched -1 entries, so this list can be shorter than getOrderedPitches.
            permutationWithoutSplitBass = new ArrayList<Integer>();
            for (Integer n : getPermutation()) {
                if (n != -1) {
                    permutationWithoutSplitBass.add(n);
                }
            }

            return permutationWithoutSplitBass;
        }
    }

    public int getPitchAtString(int s) {
        // Gives -1 for muted strings and for indices past the fingering.
        return (s < fingering.length && fingering[s] != -1) ? tuning.getPitch(s, fingering[s]) : -1;
    }

    public ArrayList<Integer> getPitches() {
        if (pitches != null) {
            return pitches;
        } else {
            pitches = new ArrayList<Integer>();
            for (int i = 0; i < fingering.length; i++) {
                if (fingering[i] != -1) {
                    pitches.add(tuning.getPitch(i, fingering[i]));
                }
            }

            return pitches;
        }
    }

    public CMTonicChordFingeringProperties getProperties() {
        return properties;
    }

    public int getRequiredNumberOfFrets() {
        // Never fewer than 4 frets, and exactly 4 when there are no parameters.
        return (fingererParameters != null) ? Math.max(fingererParameters.pFretSpan, 4) : 4;
    }

    public double getScore() {
        return (this.properties == null) ? 0 : this.properties.score;
    }

    public CMTonicChord getTonicChord() {
        return tonicChord;
    }

    public CMTuning getTuning() {
        return tuning;
    }

    public boolean hasBars() {
        return (this.bars != null && this.bars.length > 0);
    }

    public boolean isInBarAtString(int stringNumber) {
        // The fret is read before any check, so stringNumber must be a valid index; only fretted
        // strings are tested against the bars.
        int i = fingering[stringNumber];
        boolean retour = false;

        if (hasBars() && i != -1) {

            for (CMBar b : bars) {
                if (b.isInBarAtStringAndFret(stringNumber, i)) {
                    retour = true;
                    break;
                }
            }


        }

        return retour;
    }

    public ArrayList<Integer> orderedPitchesStrings() {
        if (orderedPitchesStrings != null) {
            return orderedPitchesStrings;
        } else {
            // Same string-by-pitch ordering as getOrderedPitchesStringsWithoutSplitBass, but over
            // all pitches.
            orderedPitchesStrings = new ArrayList<Integer>();
            int[] orderedPitchesStringsTemporary = new int[tuning.getNumberOfStrings()];
            for (int i = 0; i < tuning.getNumberOfStrings(); i++) {
                orderedPitchesStringsTemporary[i] = getPitchAtString(i);
            }
            for (int i = 0; i < getOrderedPitches().size(); i++) {
                for (int j = 0; j < orderedPitchesStringsTemporary.length; j++) {
                    if (orderedPitchesStringsTemporary[j] == getOrderedPitches().get(i)) {
                        orderedPitchesStrings.add(j);
                        orderedPitchesStringsTemporary[j] = -1;
                    }
                }
            }

            return orderedPitchesStrings;
        }
    }

    void setupBins() {
        // Holds one counter per chord note. A string adds to every bin whose interval has its
        // pitch class, so a chord listing both 0 and 12 counts it twice. The loop covers all of
        // the tuning's strings, so the fingering must be at least that long.
        int[] retour = ChordUtils.repeatArray(tonicChord.getChord().getNumberOfNotesInChord(), 0);

        for (int i = 0; i < tuning.getNumberOfStrings(); i++) {
            if (fingering[i] != -1) {
                for (int n = 0; n < tonicChord.getChord().getNumberOfNotesInChord(); n++) {
                    if (((getPitchAtString(i) - tonicChord.getBaseNote().getAbs() + 12) % 12) == (tonicChord.getChord().getRepInt(n) % 12)) {
                        retour[n]++;
                    }
                }
            }
        }

        this.bins = retour;
    }

    public int stringToBin(int s) {
        // Looks up the chord-note index of the string's interval above the base note, mod 12;
        // muted strings give -1.
        return (fingering[s] != -1) ? tonicChord.getChord().indexOfValueInRepRelative((getNoteAtString(s).getAbs() - tonicChord.getBaseNote().getAbs() + 12) % 12) : -1;
    }

    @Override
    public String toString() {
        // Formatted frets followed by the score.
        return ChordUtils.formatArray(fingering) + " score:" + getScore();
    }
}
