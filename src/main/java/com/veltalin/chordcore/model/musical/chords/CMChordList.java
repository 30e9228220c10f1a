/*
 * Catalogues chord types as enum constants. Each holds a display name, one or more notation
 * symbols, its intervals in semitones above the root, a parallel array of ponderation values and a
 * ChordsGroups group. The constructor stores these and folds the intervals into a bitmask, so a
 * set of intervals can be compared with a chord type as a single integer. getChord turns a
 * constant into a CMChord, the getters expose the stored data, and getNullChord supplies an empty
 * CMChord tied to no constant. All data is fixed when the enum class initialises, and no method
 * here changes it afterwards.
 */
package com.veltalin.chordcore.model.musical.chords;

import java.io.Serializable;

public enum CMChordList implements Serializable {

    /**
     * Every constant lists its intervals in ascending order starting at 0, the root, with a
     * ponderation array of the same length. Intervals above 11 lie beyond the octave, so a 9th is
     * written 14 rather than 2. values() returns declaration order, not the order of the numerals
     * in the names.
     */
    A01("Major triad", new String[]{"", "M", "\u0394", "maj"}, new int[]{0, 4, 7}, new int[]{1, 1, 1}, "135", ChordsGroups.GRP0),
    A02("Minor triad", new String[]{"m", "\u2212", "min"}, new int[]{0, 3, 7}, new int[]{1, 1, 1}, "1b35", ChordsGroups.GRP0),
    A03("Diminished triad", new String[]{"dim", "^{o}", "m^{b5}", "m^{o5}"}, new int[]{0, 3, 6}, new int[]{1, 1, 1}, "1b3b5", ChordsGroups.GRP1),
    A04("Augmented triad", new String[]{"aug", "+", "M^{(#5)}", "M^{+5}"}, new int[]{0, 4, 8}, new int[]{1, 1, 1}, "13s5", ChordsGroups.GRP1),
    A05("Major diminished 5th chord", new String[]{"^{(b5)}", "^{\u22125}"}, new int[]{0, 4, 6}, new int[]{1, 1, 1}, "13b5", ChordsGroups.GRP3),
    A06("Minor augmented 5th chord", new String[]{"m^{(#5)}", "m+5"}, new int[]{0, 3, 8}, new int[]{1, 1, 1}, "1b3s5", ChordsGroups.GRP3),
    /**
     * The only constant with two intervals, so its signature has just bits 0 and 7 set: 1 + 128 =
     * 129.
     */
    A50("Power chord", new String[]{"5"}, new int[]{0, 7}, new int[]{1, 1}, "15", ChordsGroups.GRP3),
    A07("Suspended 4th chord", new String[]{"sus^{4}", "sus"}, new int[]{0, 5, 7}, new int[]{1, 1, 1}, "145", ChordsGroups.GRP4),
    A08("Suspended 2nd chord", new String[]{"sus^{2}"}, new int[]{0, 2, 7}, new int[]{1, 1, 1}, "125", ChordsGroups.GRP4),
    A13("Suspended 2nd 4th chord", new String[]{"sus^{2}sus^{4}", "sus^{2,4}"}, new int[]{0, 2, 5, 7}, new int[]{1, 1, 1, 1}, "1245", ChordsGroups.GRP4),
    A09("Dominant 7th chord", new String[]{"^{7}", "dom^{7}"}, new int[]{0, 4, 7, 10}, new int[]{1, 1, 1, 1}, "135b7", ChordsGroups.GRP2),
    A10("Major 7th chord", new String[]{"maj^{7}", "M^{7}", "Maj^{7}", "M^{7}", "\u0394^{7}", "^{\u0394}"}, new int[]{0, 4, 7, 11}, new int[]{1, 1, 1, 1}, "1357", ChordsGroups.GRP2),
    A11("Minor 7th chord", new String[]{"m^{7}", "min^{7}", "-^{7}"}, new int[]{0, 3, 7, 10}, new int[]{1, 1, 1, 1}, "1b35b7", ChordsGroups.GRP2),
    A12("Minor Major 7th chord", new String[]{"m^{maj7}", "min^{maj7}", "min^{maj7}", "\u2212^{maj7}", "m^{M7}", "m^{#7}", "\u2212^{M7}", "\u2212^{\u03947}", "\u2212^{\u0394}"}, new int[]{0, 3, 7, 11}, new int[]{1, 1, 1, 1}, "1b357", ChordsGroups.GRP2),
    A14("Dominant 7th suspended 4th chord", new String[]{"^{7}sus^{4}", "^{7}sus"}, new int[]{0, 5, 7, 10}, new int[]{1, 1, 1, 1}, "145b7", ChordsGroups.GRP2),
    A15("Diminished 7th chord", new String[]{"dim^{7}", "^{o}", "^{o7}", "^{7dim}"}, new int[]{0, 3, 6, 9}, new int[]{1, 1, 1, 1}, "1b3b56", ChordsGroups.GRP2),
    A16("Half-diminished minor 7 chord", new String[]{"min^{7(b5)}", "^{\u00f8}", "min^{7b5}", "m^{7b5}"}, new int[]{0, 3, 6, 10}, new int[]{1, 1, 1, 1}, "1b3b5b7", ChordsGroups.GRP2),
    A25("Dominant 7th #5", new String[]{"aug^{7}", "^{7}^{maj5}", "^{7+5}"}, new int[]{0, 4, 8, 10}, new int[]{1, 1, 1, 1}, "13s5b7", ChordsGroups.GRP2),
    A17("Major 6th chord", new String[]{"^{6}", "M^{6}", "maj^{6}", "^{add6}"}, new int[]{0, 4, 7, 9}, new int[]{1, 1, 1, 1}, "1356", ChordsGroups.GRP6),
    A18("Minor 6th chord", new String[]{"m^{6}", "min^{6}", "m^{add6}", "\u2212^{6}"}, new int[]{0, 3, 7, 9}, new int[]{1, 1, 1, 1}, "1b356", ChordsGroups.GRP6),
    A30("Major 6add9 chord", new String[]{"^{6/9}", "^{6add9}", "^{add6/9}", "^{69}"}, new int[]{0, 4, 7, 9, 14}, new int[]{1, 2, 3, 1, 1}, "12356", ChordsGroups.GRP6),
    A31("Minor 6add9 chord", new String[]{"m^{6/9}", "m^{6add9}", "min^{6/9}", "m^{add6,9}", "\u2212^{6/9}"}, new int[]{0, 3, 7, 9, 14}, new int[]{1, 1, 3, 1, 1}, "12b356", ChordsGroups.GRP6),
    A21("Major 7 b5 chord", new String[]{"^{maj7(b5)}"}, new int[]{0, 4, 6, 11}, new int[]{1, 1, 1, 1}, "13b57", ChordsGroups.GRP7),
    A22("Major 7 #5 chord", new String[]{"^{maj7(#5)}", "^{maj7+}", "^{+7+5}"}, new int[]{0, 4, 8, 11}, new int[]{1, 1, 1, 1}, "13s57", ChordsGroups.GRP7),
    A23("Minor 7 #5 chord", new String[]{"m^{7(#5)}", "m^{7+}"}, new int[]{0, 3, 8, 10}, new int[]{1, 1, 1, 1}, "1b3s5b7", ChordsGroups.GRP7),
    A24("Dominant 7th b5", new String[]{"^{7(b5)}"}, new int[]{0, 4, 6, 10}, new int[]{1, 1, 1, 1}, "13b5b7", ChordsGroups.GRP7),
    A32("Dominant 7th b9", new String[]{"^{7b9}"}, new int[]{0, 4, 7, 10, 13}, new int[]{1, 2, 3, 1, 1}, "1b235b7", ChordsGroups.GRP7),
    A33("Dominant 7th #9", new String[]{"^{7#9}", "^{7+9}", "^{7b10}"}, new int[]{0, 4, 7, 10, 15}, new int[]{1, 1, 3, 1, 1}, "1b335b7", ChordsGroups.GRP7),
    A34("Dominant 7th b5 b9", new String[]{"^{7(b5,b9)}", "^{7(-5,-9)}"}, new int[]{0, 4, 6, 10, 13}, new int[]{1, 2, 1, 1, 1}, "1b23b5b7", ChordsGroups.GRP7),
    A35("Dominant 7th b5 #9", new String[]{"^{7(b5,#9)}", "^{7(-5,+9)}"}, new int[]{0, 4, 6, 10, 15}, new int[]{1, 1, 1, 1, 1}, "1b33b5b7", ChordsGroups.GRP7),
    A36("Dominant 7th #5 b9", new String[]{"^{7(#5,b9)}", "^{7(+5,-9)}"}, new int[]{0, 4, 8, 10, 13}, new int[]{1, 2, 1, 1, 1}, "1b23s5b7", ChordsGroups.GRP7),
    A37("Dominant 7th #5 #9", new String[]{"^{7(#5,#9)}", "^{7(+5,+9)}"}, new int[]{0, 4, 8, 10, 15}, new int[]{1, 1, 1, 1, 1}, "1b33s5b7", ChordsGroups.GRP7),
    A26("Dominant 9th chord", new String[]{"^{9}"}, new int[]{0, 4, 7, 10, 14}, new int[]{1, 2, 3, 1, 1}, "1235b7", ChordsGroups.GRP8),
    A28("Minor 9th chord", new String[]{"m^{9}", "min^{9}", "\u2212^{9}"}, new int[]{0, 3, 7, 10, 14}, new int[]{1, 1, 3, 1, 1}, "12b35b7", ChordsGroups.GRP8),
    A27("Major 9th chord", new String[]{"^{maj9}", "^{M9}", "^{maj7(9)}"}, new int[]{0, 4, 7, 11, 14}, new int[]{1, 2, 3, 1, 1}, "12357", ChordsGroups.GRP8),
    A29("Minor Major 9th chord", new String[]{"m^{maj9}", "min^{maj9}", "m}9(maj7)}", "m^{M9}"}, new int[]{0, 3, 7, 11, 14}, new int[]{1, 1, 3, 1, 1}, "12b357", ChordsGroups.GRP8),
    /**
     * Because 14 is kept above the octave, this signature (1 + 16 + 128 + 16384 = 16529) differs
     * from any chord using interval 2, such as A08.
     */
    A19("Major add9 chord", new String[]{"^{add9}", "^{add2}"}, new int[]{0, 4, 7, 14}, new int[]{1, 1, 1, 1}, "1235", ChordsGroups.GRP8),
    A20("Minor add9 chord", new String[]{"m^{add9}", "m9 ^{(no7th)}"}, new int[]{0, 3, 7, 14}, new int[]{1, 1, 1, 1}, "12b35", ChordsGroups.GRP8),
    A43("Major 9#11 chord", new String[]{"^{maj9#11}", "^{maj7(9,#11)}"}, new int[]{0, 4, 7, 11, 14, 18}, new int[]{1, 1, 3, 1, 2, 1}, "123b557", ChordsGroups.GRP8),
    A38("Dominant 9th b5", new String[]{"^{9(b5)}", "^{7(b5,9)}"}, new int[]{0, 4, 6, 10, 14}, new int[]{1, 2, 1, 1, 1}, "123b5b7", ChordsGroups.GRP8),
    A39("Dominant 9th #5", new String[]{"^{9(#5)}", "^{7(#5,9)}", "^{9+5}"}, new int[]{0, 4, 8, 10, 14}, new int[]{1, 2, 1, 1, 1}, "123s5b7", ChordsGroups.GRP8),
    A41("Dominant 11th chord", new String[]{"^{11}", "^{9}sus^{4}"}, new int[]{0, 4, 7, 10, 14, 17}, new int[]{1, 1, 3, 1, 2, 1}, "12345b7", ChordsGroups.GRP9),
    A42("Minor 11th chord", new String[]{"m^{11}", "min^{11}", "\u2212^{11}"}, new int[]{0, 3, 7, 10, 14, 17}, new int[]{1, 1, 3, 1, 2, 1}, "12b345b7", ChordsGroups.GRP9),
    A40("Dominant 11th b9", new String[]{"^{11(b9)}", "^{7}sus^{4(b9)}"}, new int[]{0, 7, 10, 13, 17}, new int[]{1, 1, 3, 1, 1}, "1b245b7", ChordsGroups.GRP9),
    A45("Dominant 13th chord", new String[]{"^{13}"}, new int[]{0, 4, 7, 10, 14, 17, 21}, new int[]{1, 1, 3, 1, 2, 3, 1}, "123456b7", ChordsGroups.GRP10),
    A48("Minor 13th chord", new String[]{"m^{13}", "min^{13}", "-^{13}"}, new int[]{0, 3, 7, 10, 14, 17, 21}, new int[]{1, 1, 3, 1, 2, 1, 1}, "12b3456b7", ChordsGroups.GRP10),
    A44("Major 13th chord", new String[]{"^{maj13}", "^{M13}", "^{maj7(9,13)}", "^{maj7(6/9)}"}, new int[]{0, 4, 7, 11, 14, 21}, new int[]{1, 1, 3, 1, 2, 1}, "123567", ChordsGroups.GRP10),
    A46("Dominant 13th b9", new String[]{"^{13(b9)}", "^{7(b9,13)}"}, new int[]{0, 4, 7, 10, 13, 21}, new int[]{1, 1, 2, 2, 1, 1}, "1b2356b7", ChordsGroups.GRP10),
    A47("Major 13 #11 chord", new String[]{"^{maj13(#11)}", "^{maj7(13,#11)}", "^{maj9(#11,13)}"}, new int[]{0, 4, 7, 11, 14, 18, 21}, new int[]{1, 1, 3, 1, 2, 1, 1}, "123b5567", ChordsGroups.GRP10),
    A49("Dominant 13th #11", new String[]{"^{13(#11)}", "^{13+11}", "^{7(9,#11,13)}"}, new int[]{0, 4, 7, 10, 14, 18, 21}, new int[]{1, 1, 3, 1, 2, 1, 1}, "123b556b7", ChordsGroups.GRP10),
    ;
    /**
     * Starts at 0 and is filled in only by the constructor's loop, so it is not recomputed if an
     * intervals array is altered later.
     */
    private int binarySignature = 0;
    private String name;
    private String[] symbol;
    private int[] intervals;
    /**
     * One entry per interval, matched by index to intervals; the table uses values from 1 to 3.
     */
    private int[] ponderation;
    private ChordsGroups group;

    /**
     * Keeps the passed arrays themselves rather than copies, so each constant's data is the array
     * literal written in its entry above.
     */
    CMChordList(String name, String[] symbol, int[] intervals, int[] ponderation, String degrees, ChordsGroups group) {
        this.name = name;
        this.symbol = symbol;
        this.intervals = intervals;
        this.ponderation = ponderation;
        this.group = group;

        // One bit set per interval (in semitones from the root)
        for (int i = 0; i < intervals.length; i++) {
            // Math.pow yields a double, and the compound += casts the sum back to int. For A01 (0,
            // 4, 7) this gives 1 + 16 + 128 = 145. The sum matches a bitwise OR only while a
            // chord's intervals are distinct. The largest interval used, 21, keeps it well inside
            // an int.
            binarySignature += Math.pow(2, intervals[i]);
        }
    }

    /**
     * Creates a new empty CMChord on each call through CMChord's three-argument constructor, with
     * empty strings and no intervals.
     */
    public static CMChord getNullChord() {
        return new CMChord("", "", new int[]{});
    }

    /**
     * A signature in which each bit set represents an interval, in semitones
     * from the root, included in the chord
     */
    public int getBinarySignature() {
        // Bit 0 is set for every constant, since each intervals array starts at 0, so every
        // signature is odd.
        return binarySignature;
    }

    public CMChord getChord() {
        // Builds a new CMChord on each call from this constant's name, full symbol array,
        // intervals and ponderation; the group and the signature are not passed on.
        return new CMChord(name, symbol, intervals, ponderation);
    }

    /**
     * Returns the ChordsGroups constant fixed for this chord in its table entry.
     */
    public ChordsGroups getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }
    
    public int[] getPonderation() {
        // Returns the stored array itself, so writing into it changes this constant for every
        // later caller.
        return ponderation;
    }

    /**
     * Returns the stored intervals array itself. Writing into it changes this constant everywhere
     * and leaves binarySignature out of step with the intervals.
     */
    public int[] getRepRel() {
        return intervals;
    }

    public String getSymbol() {
        // Returns only the first listed symbol. Every constant lists at least one, so index 0
        // always exists.
        return symbol[0];
    }

    public String[] getSymbols() {
        // Returns the stored array itself, including any repeated entries as written in the table.
        return symbol;
    }
}
