/*
 * Static helpers that label chord tones: one turns a semitone distance above the root into a
 * degree name, the other sorts a Note's pitch class into a flat-leaning (-1) or sharp-leaning (+1)
 * group.
 */
package com.veltalin.chordcore.model.musical.generic;

public class ChordDegreeNames {
    static boolean enabled = true;

    /**
     * Pitch classes 2, 4, 7, 9 and 11 give -1, and 1, 3, 5, 8 and 10 give +1. 0, 6 and NoNote (abs
     * -1) match no case and return 0.
     */
    public static int getAccidentalSign(Note degree) {
        int out = 0;
        switch (degree.getAbs()) {
            case 11:
            case 7:
            case 4:
            case 2:
            case 9:
                out = -1;
                break;
            case 10:
            case 8:
            case 5:
            case 3:
            case 1:
                out = 1;
                break;
        }
        return out;
    }

    /**
     * The degree is the semitone count above the root. 0–11 map to simple intervals and 12–23 to
     * the next octave, e.g. 14 = 12 + 2 gives "9" and 17 = 12 + 5 gives "11". -1 gives "7bb", and
     * any other value returns the empty string.
     */
    public static String getDegreeName(int degree) {
        String name = "";
        switch (degree) {
            case 0:
                name += "R";

                break;
            case 1:
                name += "b2";

                break;
            case 2:
                name += "2";

                break;
            case 3:
                name += "3m";

                break;
            case 4:
                name += "3";

                break;
            case 5:
                name += "4";

                break;
            case 6:
                name += "b5";
                break;
            case 7:
                name += "5";

                break;
            case 8:
                name += "#5";

                break;
            case 9:
                name += "6";

                break;
            case 10:
                name += "7";

                break;
            case 11:
                name += "7M";

                break;
            case 13:
                name += "b9";
                break;
            case 14:
                name += "9";
                break;
            case 15:
                name += "#9";
                break;
            case 16:
                name += "b11";
                break;
            case 17:
                name += "11";
                break;
            case 18:
                name += "#11";
                break;
            case 20:
                name += "b13";
                break;
            case 21:
                name += "13";
                break;
            case 22:
                name += "#13";
                break;
            case -1:
                name += "7bb";
                break;
            case 12:
                name += "8";

                break;
            case 19:
                name += "12";
                break;
            case 23:
                name += "14";
                break;
        }
        return name;
    }
}
