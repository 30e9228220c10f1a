/*
 * Lists the fifteen key signatures, from F7 (index -7) to S7 (index 7), each with a signature bit
 * field, its index, and its major and minor tonics. getKey turns an index back into a constant,
 * getDistance scores a bit pattern against a signature, and whichAlteration chooses which
 * accidental to print for a note in the key; CMKey relies on all three.
 */
package com.veltalin.chordcore.model.musical.generic;

import com.veltalin.chordcore.model.generic.ChordUtils;

import java.io.Serializable;

public enum Key implements Serializable {
    /**
     * The pairs F7 and S5, F6 and S6, and F5 and S7 share signature and tonics and differ only in
     * idx, whose sign decides flat or sharp spelling.
     */
    F7(1451, -7, Note.B, Note.Ab),
    F6(1387, -6, Note.Gb, Note.Eb),
    F5(3434, -5, Note.Db, Note.Bb),
    F4(3418, -4, Note.Ab, Note.F),
    F3(2906, -3, Note.Eb, Note.C),
    F2(2902, -2, Note.Bb, Note.G),
    F1(2774, -1, Note.F, Note.D),
    C(2773, 0, Note.C, Note.A),
    S1(2741, 1, Note.G, Note.E),
    S2(1717, 2, Note.D, Note.B),
    S3(1709, 3, Note.A, Note.Gb),
    S4(1453, 4, Note.E, Note.Db),
    S5(1451, 5, Note.B, Note.Ab),
    S6(1387, 6, Note.Gb, Note.Eb),
    S7(3434, 7, Note.Db, Note.Bb);

    int signature;
    int idx;
    private Note nMajor;
    private Note nMinor;

    Key(int binSignature, int idx, Note major, Note minor) {
        // The constructor argument is stored after passing through ChordUtils.reverseBits12, so
        // getBooleanValue and getDistance see the stored signature, not binSignature.
        this.signature = ChordUtils.reverseBits12(binSignature);
        this.idx = idx;
        this.nMajor = major;
        this.nMinor = minor;
    }

    /**
     * Relies on declaration order matching idx: idx + 7 is the ordinal, so -7 gives F7, 0 gives C
     * and 7 gives S7; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static Key getKey(int idx) {
        return values()[idx + 7];
    }

    public boolean getBooleanValue(int idx) {
        return ChordUtils.isBitSet(idx, signature);
    }

    /**
     * Returns ChordUtils.bitCount of signature XOR pattern; bestKey treats the smallest result as
     * the best fit.
     */
    public int getDistance(int pattern) {
        return ChordUtils.bitCount(signature ^ pattern);
    }

    public int getIdx() {
        return idx;
    }

    public Note getNoteMajor() {
        return nMajor;
    }

    public Note getNoteMinor() {
        return nMinor;
    }

    /**
     * Absolute index, for example 3 for both F3 and S3.
     */
    public int getPonderation() {
        return Math.abs(idx);
    }

    /**
     * The result depends on whether the note's pitch class is set in the signature and, if not, on
     * the pitch class and this key's index.
     */
    public Accidental whichAlteration(Note note) {
        Accidental resu = Accidental.NONE;
        int pitchClass = note.getAbs();
        int keyIdx = getIdx();

        if (getBooleanValue(pitchClass)) {
            return Accidental.NONE;
        }

        switch (note.getAbs()) {
            // A natural note that reaches this switch gets NONE only when the index lies in its
            // window, and BECARRE otherwise; for example, F (5) in S1 (index 1) is outside -6..0
            // and gets BECARRE.
            case 5: // F
                resu = (keyIdx <= 0 && keyIdx >= -6) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 7: // G
                resu = (keyIdx <= 2 && keyIdx >= -4) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 9: // A
                resu = (keyIdx <= 4 && keyIdx >= -2) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 11: // B
                resu = (keyIdx <= 6 && keyIdx >= 0) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 0: // C
                resu = (keyIdx <= 1 && keyIdx >= -5) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 2: // D
                resu = (keyIdx <= 3 && keyIdx >= -3) ? Accidental.NONE : Accidental.BECARRE;
                break;
            case 4: // E
                resu = (keyIdx <= 5 && keyIdx >= -1) ? Accidental.NONE : Accidental.BECARRE;
                break;

            // For the five black-key pitch classes, an index inside the window gives FLAT when
            // negative and SHARP when positive, index 0 is settled per case, and an index outside
            // the window gives NONE; for example, pitch class 10 gives FLAT at 0 and SHARP at
            // 1..4.
            case 10: // Bb A#
                if (keyIdx <= 4 && keyIdx >= 0) {
                    if (keyIdx < 0) {
                        resu = Accidental.FLAT;
                    } else if (keyIdx > 0) {
                        resu = Accidental.SHARP;
                    } else
                        resu = Accidental.FLAT;
                } else
                    resu = Accidental.NONE;
                break;
            case 8: // Ab G#
                if (keyIdx <= 2 && keyIdx >= -2) {
                    if (keyIdx < 0) {
                        resu = Accidental.FLAT;
                    } else if (keyIdx > 0) {
                        resu = Accidental.SHARP;
                    } else
                        resu = Accidental.FLAT;
                } else
                    resu = Accidental.NONE;
                break;
            // At index 0 this case yields SHARP, as pitch class 1 does, whereas pitch classes 10,
            // 8 and 3 yield FLAT at 0.
            case 6: // F# Gb
                if (keyIdx <= 0 && keyIdx >= -4) {
                    if (keyIdx < 0) {
                        resu = Accidental.FLAT;
                    } else if (keyIdx > 0) {
                        resu = Accidental.SHARP;
                    } else
                        resu = Accidental.SHARP;
                } else
                    resu = Accidental.NONE;
                break;
            case 3: // Eb D#
                if (keyIdx <= 3 && keyIdx >= -1) {
                    if (keyIdx < 0) {
                        resu = Accidental.FLAT;
                    } else if (keyIdx > 0) {
                        resu = Accidental.SHARP;
                    } else
                        resu = Accidental.FLAT;
                } else
                    resu = Accidental.NONE;
                break;
            case 1: // Db C#
                if (keyIdx <= 1 && keyIdx >= -3) {
                    if (keyIdx < 0) {
                        resu = Accidental.FLAT;
                    } else if (keyIdx > 0) {
                        resu = Accidental.SHARP;
                    } else
                        resu = Accidental.SHARP;
                } else
                    resu = Accidental.NONE;
                break;
        }

        return resu;
    }

}
