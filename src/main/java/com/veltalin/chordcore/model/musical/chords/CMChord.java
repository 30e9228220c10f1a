/*
 * Models a chord type as intervals in semitones above the root, with one weight per interval and a
 * 24-bit signature where bit k marks interval k. Constructors either take intervals and derive the
 * signature, or take a signature and let ChordSymbols derive the rest. The factories match a
 * signature against suggestions before falling back to a generated name. Identity, which equals
 * uses, is the stored file identifier once one exists, and otherwise a string built from signature
 * and weights.
 */
package com.veltalin.chordcore.model.musical.chords;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.generic.ChordUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CMChord implements Collectable, Serializable {
    public static final String ObjectClassName = "CMChord";
    /**
     * Degrees in semitones above the root, from 0 to 23 across two octaves; 12 is the octave, and
     * 13 to 23 repeat the first octave's degrees one octave up.
     */
    public static final int D_Root = 0;
    public static final int D_2b = 1;
    public static final int D_2 = 2;
    public static final int D_3m = 3;
    public static final int D_3 = 4;
    public static final int D_4 = 5;
    public static final int D_5b = 6;
    public static final int D_5 = 7;
    public static final int D_5s = 8;
    public static final int D_6 = 9;
    public static final int D_7 = 10;
    public static final int D_7M = 11;
    public static final int D_8 = 12;
    public static final int D_9b = 13;
    public static final int D_9 = 14;
    public static final int D_9s = 15;
    public static final int D_11b = 16;
    public static final int D_11 = 17;
    public static final int D_11s = 18;
    public static final int D_12 = 19;
    public static final int D_13b = 20;
    public static final int D_13 = 21;
    public static final int D_13s = 22;
    public static final int D_14 = 23;
    private static final String JSON_NAME = "name";
    private static final long serialVersionUID = 1;
    @SerializedName("isCustom")
    public boolean isCustom;
    public int chordCategory = 0;
    @SerializedName("signature24")
    public int signature24 = 0;
    @SerializedName("symbols")
    private String[] symbolsArray;
    @SerializedName("name")
    private String name;
    @SerializedName("intervals")
    private int[] repInt;
    @SerializedName("ponderation")
    private int[] ponderation;
    @SerializedName("fileIdentifier")
    private String fileIdentifierStorage;
    /**
     * Not serialized. getOctaveEquivalentIntervals rebuilds it when null, as after deserialization
     * or after the public array constructor, which never sets it.
     */
    private transient Hashtable<Integer, Integer> octaveEquivalentIntervals;

    public CMChord(String name, String symbols, int[] repInt) {
        this(name, new String[]{symbols}, repInt, ChordUtils.repeatArray(repInt.length, 1));
    }

    public CMChord(String name, String symbols, int[] repInt, int[] ponderation, int chordCategory) {
        this(name, new String[]{symbols}, repInt, ponderation);
        this.chordCategory = chordCategory;
    }

    public CMChord(String name, int[] repInt) {
        this(name, name, repInt);
    }

    CMChord(String name, String[] symbolsArray, int signature24, int chordCategory, boolean isCanonicalv1, String fileIdentifierStorage) {
        // Intervals, weights and octave pairs are derived from the signature through ChordSymbols;
        // isCustom is the inverse of the canonical flag.
        this.name = name;
        this.symbolsArray = symbolsArray;
        this.repInt = ChordSymbols.toPitchArray(signature24);
        this.ponderation = ChordSymbols.degreeValues(this.repInt);
        this.octaveEquivalentIntervals = ChordSymbols.findOctavePairs(this.repInt);
        this.chordCategory = chordCategory;
        this.isCustom = !isCanonicalv1;
        this.fileIdentifierStorage = fileIdentifierStorage;
        this.signature24 = signature24;
    }

    public CMChord(String name, String[] symbols, int[] repInt, int[] ponderation) {
        this.name = name;
        // Symbols and intervals are copied, so later changes to the caller's arrays do not reach
        // this chord, and null symbols leave symbolsArray null. Each weight comes from
        // ChordSymbols.degreeValue for its index, and isCustom keeps its default false.
        if (symbols != null) {
            this.symbolsArray = new String[symbols.length];
            if (symbols != null) {
                for (int i = 0; i < symbols.length; i++) {
                    this.symbolsArray[i] = symbols[i];
                }
            }
        }
        int repertoireLength = repInt.length;
        this.repInt = new int[repertoireLength];
        this.ponderation = new int[repertoireLength];
        for (int i2 = 0; i2 < repertoireLength; i2++) {
            this.repInt[i2] = repInt[i2];
            this.ponderation[i2] = ChordSymbols.degreeValue(i2, repInt);
        }
        this.signature24 = ChordUtils.toSignature24(repInt);
    }

    CMChord(String name, String[] symbolsArray, int[] repInt, int[] ponderation, int chordCategory, boolean isCanonicalv1, String fileIdentifierStorage) {
        this.name = name;
        this.symbolsArray = symbolsArray;
        // Here the arrays are stored by reference and shared with the caller. Canonical chords
        // always have their weights recomputed; custom ones only when none are given.
        this.repInt = repInt;
        if ((isCanonicalv1) || (ponderation == null)) {
            this.ponderation = ChordSymbols.degreeValues(repInt);
        } else {
            this.ponderation = ponderation;
        }
        this.octaveEquivalentIntervals = ChordSymbols.findOctavePairs(repInt);
        this.chordCategory = chordCategory;
        this.isCustom = (!isCanonicalv1);
        this.fileIdentifierStorage = fileIdentifierStorage;
        this.signature24 = ChordUtils.toSignature24(repInt);
    }

    public static CMChord makeChordWithSignature12(int signature12, ArrayList<CMChord> chordSuggestions) {
        // ChordSymbols.normalizeChord first turns the 12-bit signature into a 24-bit one.
        int signature24 = ChordSymbols.normalizeChord(signature12);
        return makeChordWithSignature24(signature24, chordSuggestions);
    }

    public static CMChord makeChordWithSignature24(int signature24, ArrayList<CMChord> chordSuggestions) {
        if (!(chordSuggestions == null || chordSuggestions.size() <= 0)) {
            Iterator it = chordSuggestions.iterator();
            while (it.hasNext()) {
                CMChord chord = (CMChord) it.next();
                if (chord.signature24 == signature24) {
                    // The first suggestion with the same signature is copied. Passing the inverse
                    // of its custom flag as the canonical flag keeps that flag, and a null file
                    // identifier gives the copy its own identity. Its arrays stay shared with the
                    // suggestion.
                    return new CMChord(chord.name, chord.symbolsArray, chord.repInt, chord.ponderation, chord.chordCategory, !chord.isCustom, null);
                }
            }
        }
        // With no match or no suggestions, ChordSymbols.toSymbol supplies the name and single
        // symbol, and the chord is marked custom.
        String nameToInsert = ChordSymbols.toSymbol(signature24, true);
        return new CMChord(nameToInsert, new String[]{nameToInsert}, signature24, 0, false, null);
    }

    static String nameForSignature12(int signature12) {
        return ChordSymbols.toSymbol(ChordSymbols.normalizeChord(signature12), true);
    }

    static String nameForSignature24(int signature24) {
        return ChordSymbols.toSymbol(signature24, true);
    }

    public boolean equals(Object toCompare) {
        // Compares identifiers only: two chords are equal if they share a file identifier, or if
        // neither has one and they have the same signature and weights. A non-CMChord argument
        // throws ClassCastException.
        return getIdentifier().equals(((CMChord) toCompare).getIdentifier());
    }

    int essentialPonderatedSignature24WithNumberOfSignificativeNotes(int size) {
        int essentialPitch = 0;
        int maxPonderationValue = 0;
        int currentPonderation = 1;
        int newNumberOfNotes = 0;
        // Collects intervals in rising weight, from 1 up to the largest weight, scanning each
        // weight from the last interval back, until size intervals are set. Weights below 1 are
        // never taken, and a size of 0 or less takes every weighted interval. Example: intervals
        // {0, 4, 7, 10}, weights {1, 2, 3, 2}, size 2 take 0, then 10, giving 1 + 1024 = 1025.
        int[] ponderationValues = this.ponderation;
        int length = ponderationValues.length;
        for (int index = 0; index < length; index++) {
            maxPonderationValue = Math.max(ponderationValues[index], maxPonderationValue);
        }
        collectNotes:
        while (currentPonderation < maxPonderationValue + 1) {
            int index = this.ponderation.length - 1;
            while (true) {
                if (index < 0) {
                    break;
                }
                if (this.ponderation[index] == currentPonderation) {
                    essentialPitch |= 1 << this.repInt[index];
                    newNumberOfNotes++;
                    if (newNumberOfNotes == size) {
                        break collectNotes;
                    }
                }
                index--;
            }
            if (newNumberOfNotes == size) {
                break;
            }
            currentPonderation++;
        }
        return essentialPitch;
    }

    int essentialSignature24WithNumberOfSignificativeNotes(int size) {
        int essentialSignature24 = 0;
        // Uses a fixed order instead of weights. The root comes with size 1, then D_3m or D_3,
        // D_5, D_7, D_9, D_11 and D_13, each once size exceeds its rank; other intervals are never
        // included. Example: {0, 3, 7, 10, 14} with size 3 gives 1 + 8 + 128 = 137.
        for (int i = 0; i < this.repInt.length; i++) {
            int interval = this.repInt[i];
            if (interval == 0 && size > 0) {
                essentialSignature24 |= 1 << interval;
            }
            if ((interval == 4 || interval == 3) && size > 1) {
                essentialSignature24 |= 1 << interval;
            }
            if (interval == 7 && size > 2) {
                essentialSignature24 |= 1 << interval;
            }
            if (interval == 10 && size > 3) {
                essentialSignature24 |= 1 << interval;
            }
            if (interval == 14 && size > 4) {
                essentialSignature24 |= 1 << interval;
            }
            if (interval == 17 && size > 5) {
                essentialSignature24 |= 1 << interval;
            }
            if (interval == 21 && size > 6) {
                essentialSignature24 |= 1 << interval;
            }
        }
        return essentialSignature24;
    }

    public String getFileIdentifier() {
        if (this.fileIdentifierStorage != null) {
            return this.fileIdentifierStorage;
        }
        // The first call stores a random UUID, which getIdentifier then returns too, so this call
        // can change equals results for the chord.
        this.fileIdentifierStorage = UUID.randomUUID().toString();
        return this.fileIdentifierStorage;
    }

    @NonNull
    @Override
    public String getIdentifier() {
        if (this.fileIdentifierStorage != null) {
            return this.fileIdentifierStorage;
        }
        // Without a file identifier, the key is c, the signature, p and the weights concatenated:
        // signature 145 with weights {1, 2, 3} gives c145p123.
        String result = "p";
        for (int ponderationValue : this.ponderation) {
            result = result + ponderationValue;
        }
        return String.format("c%d%s", new Object[]{Integer.valueOf(this.signature24), result});
    }

    public String getName() {
        return this.name;
    }

    public int getNumberOfNotesInChord() {
        return this.repInt.length;
    }

    @NonNull
    @Override
    public String getObjectClassName() {
        return "CMChord";
    }

    public Hashtable<Integer, Integer> getOctaveEquivalentIntervals() {
        if (this.octaveEquivalentIntervals == null) {
            this.octaveEquivalentIntervals = ChordSymbols.findOctavePairs(this.repInt);
        }
        return this.octaveEquivalentIntervals;
    }

    public int getPonderation(int i) {
        // Indexes at or past the end give 0; a negative index throws.
        return i < getNumberOfNotesInChord() ? this.ponderation[i] : 0;
    }

    public int[] getPonderation() {
        return this.ponderation;
    }

    public int getRepInt(int i) {
        return (i < 0 || i >= getNumberOfNotesInChord()) ? 0 : this.repInt[i];
    }

    public int[] getRepInt() {
        return this.repInt;
    }

    public int getRepIntMod(int index) {
        // The index wraps by the interval count, so index 4 of a three-interval chord reads
        // interval 1. A negative index throws, and an empty chord divides by zero.
        return this.repInt[index % this.repInt.length];
    }

    public int getSignature24() {
        return this.signature24;
    }

    public String getSymbol() {
        // An empty symbols array gives the empty string; a null one throws.
        return this.symbolsArray.length > 0 ? this.symbolsArray[0] : "";
    }

    public String[] getSymbolsArray() {
        return this.symbolsArray;
    }

    public boolean has11th(int[] repInt) {
        boolean result = false;
        for (int r : repInt) {
            // Flat, natural and sharp elevenths all count. These checks read the array passed in,
            // not this chord's own.
            if (r == D_11b || r == D_11 || r == D_11s) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean has13th(int[] repInt) {
        boolean result = false;
        for (int r : repInt) {
            if (r == D_13b || r == D_13 || r == D_13s) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int indexOfValueInRepRelative(int value) {
        // Returns the index of the interval one octave above value if present, else of value
        // itself, else -1.
        return ChordUtils.indexOfOctaveEquivalent(value, this.repInt);
    }

    public boolean isDiminished() {
        // The result comes entirely from ChordSymbols.isMinorSixthChord applied to the signature.
        return ChordSymbols.isMinorSixthChord(this.signature24);
    }

    public boolean isMajor(int[] repInt) {
        boolean result = false;
        for (int r : repInt) {
            // Reads the array passed in, not this chord's intervals; only D_3 counts.
            if (r == D_3) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isMinor() {
        return isMinor(this.repInt);
    }

    public boolean isMinor(int[] repInt) {
        boolean result = false;
        for (int r : repInt) {
            if (r == D_3m) {
                result = true;
                break;
            }
        }
        return result;
    }

    public CMChord makeSimplifiedChordWithNumberOfSignificativeNotes(int numberOfNotes) {
        // makeChordWithSignature24 is given no suggestions, so the simplified chord always gets a
        // generated name and is marked custom.
        int essential = essentialPonderatedSignature24WithNumberOfSignificativeNotes(numberOfNotes);
        int newNumberOfNotes = ChordUtils.bitCount(essential);
        if (newNumberOfNotes > numberOfNotes) {
            for (int i = 0; i < this.repInt.length && newNumberOfNotes != numberOfNotes; i++) {
                if (!ChordUtils.isBitSet(this.repInt[i], essential)) {
                    essential = ChordUtils.setBit(this.repInt[i], essential, true);
                    newNumberOfNotes++;
                }
            }
        }
        return makeChordWithSignature24(essential, null);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // Only the name is written. A JSONException is printed and the object is returned as
            // it stands.
            json.put("name", this.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Intervals print with trailing commas: a name X with {0, 4, 7} gives X [{0,4,7,}].
        return getName() + " [" + ChordUtils.formatArray(this.repInt) + "]";
    }
}
