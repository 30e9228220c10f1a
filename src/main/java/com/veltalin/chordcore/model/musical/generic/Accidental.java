/*
 * Maps each accidental to its pitch shift in semitones and to the sign written after a note name.
 */
package com.veltalin.chordcore.model.musical.generic;

public enum Accidental {
    NONE, SHARP, FLAT, BECARRE;


    /**
     * SHARP gives +1, FLAT -1, BECARRE -2 and NONE 0; the default label falls into NONE's branch,
     * so it also yields 0.
     */
    public int getSemitones() {
        int shift;
        switch (Accidental.this) {
            case SHARP:
                shift = 1;
                break;
            case FLAT:
                shift = -1;
                break;
            case BECARRE:
                shift = -2;
                break;
            default:
            case NONE:
                shift = 0;
                break;
        }
        return shift;
    }

    @Override
    public String toString() {
        String sign;
        switch (Accidental.this) {
            case SHARP:
                sign = "#";
                break;
            case FLAT:
                sign = "b";
                break;
            case BECARRE:
                sign = "♮";
                break;
            default:
            case NONE:
                sign = "";
                break;
        }
        return sign;

    }
}
