/*
 * Six note-spelling directions, each holding an integer value that fromValue maps back to its
 * constant. getBias reduces each direction to a sign, and prefersFlat and prefersSharp test that
 * sign.
 */
package com.veltalin.chordcore.model.musical.generic;

import java.io.Serializable;

/**
 * Directions that the spell and formatting methods may use to decide how a
 * note is spelled.
 */
public enum NoteNameDirection implements Serializable {
    NoteNameDirectionFree(0),
    NoteNameDirectionPrefersSharp(-1),
    NoteNameDirectionPrefersFlat(1),
    NoteNameDirectionForceSharp(-2),
    NoteNameDirectionForceFlat(2),
    NoteNameDirectionForceBecarre(3);

    private int value = 0;

    NoteNameDirection(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); an unknown value such as 7 returns NoteNameDirectionFree, never
     * null.
     */
    public static NoteNameDirection fromValue(int value) {
        for (NoteNameDirection x : NoteNameDirection.values())
            if (x.value == value) return x;
        return NoteNameDirectionFree;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Prefer and force constants share one bias: values -1 and -2 both give -1, values 1 and 2
     * both give 1, and Free and ForceBecarre give 0.
     */
    public int getBias() {
        switch (this) {
            case NoteNameDirectionPrefersSharp:
                return -1;
            case NoteNameDirectionPrefersFlat:
                return 1;
            case NoteNameDirectionForceSharp:
                return -1;
            case NoteNameDirectionForceFlat:
                return 1;
            default:
                return 0;
        }
    }

    public boolean prefersFlat() {
        return (getBias() > 0);
    }

    public boolean prefersSharp() {
        return (getBias() < 0);
    }
}
