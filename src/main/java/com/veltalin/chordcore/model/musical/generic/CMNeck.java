/*
 * Holds a string-by-fret grid of int values with a pitch offset per string, and turns occupied
 * cells into CMNeckNote objects. Cells are written with setValue and read with getValue, and both
 * guard positions outside the grid; a cell value of 0 means empty. getNeckNote adds the string's
 * offset to the fret to give a pitch, while nutNeckNote and bridgeNeckNote report only the
 * position.
 */
package com.veltalin.chordcore.model.musical.generic;

import com.google.gson.annotations.SerializedName;

import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.scales.CMNeckNote;

import java.io.Serializable;

public class CMNeck implements Serializable {
    @SerializedName("strings")
    private int strings;

    @SerializedName("frets")
    private int frets;

    @SerializedName("neckArray")
    private int[][] neckArray;

    @SerializedName("offsets")
    private int[] offsets;

    public CMNeck(int strings, int frets) {
        this.strings = strings;
        this.frets = frets;
        // There are frets + 1 columns, so fret 0 (the open string) through fret frets are all
        // addressable; every cell starts at 0.
        neckArray = new int[strings][frets + 1];
        for (int s = 0; s < strings; s++) {
            for (int f = 0; f < frets + 1; f++) {
                neckArray[s][f] = 0;
            }
        }
        offsets = ChordUtils.repeatArray(strings, 0);
    }

    /**
     * Scans from the highest fret down to 0 and returns the first nonzero cell on string, with
     * pitch left unset; returns null when every cell on the string is 0.
     */
    public CMNeckNote bridgeNeckNote(int string) {
        CMNeckNote resu = null;
        for (int i = frets; i >= 0; i--) {
            if (getValue(string, i) != 0) {
                resu = new CMNeckNote();
                resu.string = string;
                resu.fret = i;
                return resu;
            }
        }
        return resu;
    }

    /**
     * Scans strings in order and, within each string, frets from 0 upward; only strictly positive
     * cells count, whereas getNeckNote accepts any nonzero value.
     */
    public CMNeckNote firstNeckNote() {
        for (int s = 0; s < strings; s++) {
            for (int f = 0; f <= frets; f++) {
                if (getValue(s, f) > 0) {
                    return getNeckNote(s, f);
                }
            }
        }
        return null;
    }

    public CMNeckNote getNeckNote(int string, int fret) {
        CMNeckNote resu = null;
        if (getValue(string, fret) == 0)
            return resu;

        resu = new CMNeckNote();
        resu.string = string;
        resu.fret = fret;
        // Pitch is offset plus fret: an offset of 40 at fret 3 gives 43.
        resu.pitch = offsets[string] + fret;
        return resu;
    }

    public int getNumberOfFrets() {
        return frets;
    }

    public int getNumberOfStrings() {
        return strings;
    }

    /**
     * Returns -1 instead of failing when the string index is at or beyond the string count.
     */
    public int getOffset(int string) {
        if (string >= strings) {
            return -1;
        } else {
            return offsets[string];
        }
    }

    /**
     * Returns the internal array itself, so writes through it change this neck's offsets.
     */
    public int[] getOffsets() {
        return offsets;
    }

    /**
     * Returns -1 for a position past the last string or past frets + 1; fret frets + 1 passes the
     * first test but fails the array-length check, so it also yields -1.
     */
    public int getValue(int strg, int case_) {
        if (strg > strings - 1 || case_ > frets + 1)
            return -1;
        else {
            if (strg < neckArray.length && case_ < neckArray[strg].length) {
                return neckArray[strg][case_];
            }
        }
        return -1;

    }

    public CMNeckNote nutNeckNote(int string) {
        CMNeckNote resu = null;
        for (int i = 0; i <= frets; i++) {
            if (getValue(string, i) != 0) {
                resu = new CMNeckNote();
                resu.string = string;
                resu.fret = i;
                return resu;
            }
        }
        return resu;
    }

    public void setOffset(int string, int offset) {
        if (string < strings)
            offsets[string] = offset;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Silently ignores positions outside the grid, using the same bounds as getValue.
     */
    public void setValue(int strg, int case_, int value) {
        if (strg > strings - 1 || case_ > frets + 1)
            return;
        if (strg < neckArray.length && case_ < neckArray[strg].length) {
            neckArray[strg][case_] = value;
        }
    }

    @Override
    public String toString() {
        // Emits rows from the highest string index down to 0, each on its own line, after a
        // leading newline.
        String out = "\n";
        for (int i = strings - 1; i >= 0; i--) {
            out += ChordUtils.formatArray(neckArray[i]) + "\n";
        }
        return out;
    }

}
