/*
 * Carries the measured features and the final score of one fingering in public fields, which the
 * code building fingerings fills in. sortLexically reads fretMin, and getScore and sortByScore
 * read score. clone copies every field one by one, so a new field must be added there too, or
 * clones will hold its default.
 */
package com.veltalin.chordcore.model.musical.chords;

import java.io.Serializable;

public class CMTonicChordFingeringProperties implements Serializable, Cloneable {
    /**
     * Compared first by sortLexically, before the fret-by-fret keys.
     */
    public int fretMin;
    public int fretMax;
    public int lowestString;
    public int numberOfFinger;
    public int span;
    public int derivative;
    public int verticalDerivative;
    public int entropy;
    public int verticalEntropy;
    public int connectedness;
    public int jumpedFrets;
    public int jumpedStrings;
    public int jumpedStringsWithFreeAsJumped;
    public int topString;
    public int bottomString;
    public int numberOfMissingNotes;
    public int numberOfNotesInBar;

    public double score;

    @Override
    protected CMTonicChordFingeringProperties clone() {
        // Protected, yet reachable from CMTonicChordFingering.clone because both share a package.
        CMTonicChordFingeringProperties clone = new CMTonicChordFingeringProperties();

        clone.fretMin = fretMin;
        clone.fretMax = fretMax;
        clone.lowestString = lowestString;
        clone.numberOfFinger = numberOfFinger;

        clone.span = span;
        clone.derivative = derivative;
        clone.verticalDerivative = verticalDerivative;
        clone.entropy = entropy;
        clone.verticalEntropy = verticalEntropy;
        clone.connectedness = connectedness;
        clone.jumpedFrets = jumpedFrets;
        clone.jumpedStrings = jumpedStrings;
        clone.jumpedStringsWithFreeAsJumped = jumpedStringsWithFreeAsJumped;
        clone.topString = topString;
        clone.bottomString = bottomString;
        clone.numberOfMissingNotes = numberOfMissingNotes;
        clone.numberOfNotesInBar = numberOfNotesInBar;

        clone.score = score;

        return clone;
    }
}
