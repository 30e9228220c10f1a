/*
 * Represents a musical key as one Key constant plus a major or minor direction, and derives keys
 * from note data. bestKey scores Key constants against a pattern with Key.getDistance, then picks,
 * from the closest group (or a second-closest group with a much simpler signature), the key whose
 * tonic for the requested direction has the same getAbs as a given note, falling back to the first
 * closest key. makeFrom shifts an existing key's tonic by a degree and rebuilds the key through
 * keyForNote, using the source key's side to choose between enharmonic keys. The remaining methods
 * serialize the key and name it, preferring flat spellings for negative indices and sharp ones for
 * positive indices.
 */
package com.veltalin.chordcore.model.musical.generic;

import com.google.gson.annotations.SerializedName;

import com.veltalin.chordcore.model.musical.ChordDescription;
import com.veltalin.chordcore.model.musical.MusicalTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class CMKey implements MusicalTypes, Serializable {
    /**
     * Empty anonymous subclass, so CMKey stays recorded as the type argument of its generic
     * superclass at runtime.
     */
    public static final MusicalTypes.Marker<CMKey> SERIALIZATION_CREATOR = new MusicalTypes.Marker<CMKey>() {};

    public enum KeyDirection {
        Major(1),
        Minor(-1);

        /**
         * Signed code that chordSerialization writes as the Direction field: 1 for Major, -1 for
         * Minor.
         */
        public int index;

        KeyDirection(int index) {
            this.index = index;
        }

        /**
         * Only -1 maps back to Minor; 0, 1 or any other value yields Major.
         */
        public static KeyDirection fromIndex(int index) {
            if (index == -1) {
                return Minor;
            }
            return Major;
        }
    };

    @SerializedName("keyValue")
    public Key keyValue;

    @SerializedName("keyDirection")
    public KeyDirection keyDirection;

    /**
     * idx must be a signature index from -7 to 7, because Key.getKey offsets it by 7 into the
     * constant array; for example, idx -3 selects F3.
     */
    public CMKey(int idx, KeyDirection keyDirection) {
        this.keyValue = Key.getKey(idx);
        this.keyDirection = keyDirection;
    }

    /**
     * Returns a key whose signature is nearest to pattern by Key.getDistance and whose tonic for
     * keyDirection has the same getAbs as note; a null keyDirection accepts either the major or
     * the minor tonic. The new CMKey carries keyDirection exactly as passed.
     */
    static public CMKey bestKey(int pattern, Note note, KeyDirection keyDirection, int tonalMode) {

        CMKey key = null;
        int minDistance = 12;
        LinkedHashSet<Integer> keysAtDistance = new LinkedHashSet<Integer>();
        HashMap<Integer, ArrayList<Integer>> distancesMap = new HashMap<Integer, ArrayList<Integer>>();
        int idxLow = Key.F7.getIdx();
        int idxHigh = Key.S7.getIdx();
        // tonalMode -1 keeps only indices 0..7, and tonalMode 1 keeps only -7..0; any other value
        // scans all fifteen, from F7 (-7) to S7 (7).
        if (tonalMode == -1) {
            idxLow = 0;
        } else if (tonalMode == 1) {
            idxHigh = 0;
        }
        // selection des accords à distance minimale
        for (int idx = idxLow; idx <= idxHigh; idx++) {
            int d = Key.getKey(idx).getDistance(pattern);
            // distancesMap groups every scanned index by its distance. Indices are added in
            // ascending order, so each list starts with its lowest index.
            if (distancesMap.get(d) == null)
                distancesMap.put(d, new ArrayList<Integer>());
            distancesMap.get(d).add(idx);
            // keysAtDistance is emptied on each strictly smaller distance and extended on ties, so
            // after the loop it holds the indices at the minimum in scan order. minDistance starts
            // at 12, so only distances of 12 or less are tracked.
            if (d <= minDistance) {
                if (d < minDistance) {
                    keysAtDistance.clear();
                }
                minDistance = d;
                keysAtDistance.add(idx);
            }
        }
        // Smallest distance above the minimum that is also below 12; it stays 12 when no such
        // distance exists.
        int minSecondDistance = 12; // avec pour origine le minDistance si
        // pas la plus proche, largement au delà
        // sinon
        for (Integer val : distancesMap.keySet()) {
            if (val > minDistance && val < minSecondDistance) {
                minSecondDistance = val;
            }
        }
        ArrayList<Integer> keysAtMinDistance = distancesMap.get(minDistance);
        ArrayList<Integer> keysAtSecondMinDistance = keysAtMinDistance;
        // With a single distinct distance, the second group is the first group itself, and the
        // simpler-signature branch below is skipped because it also requires more than one
        // distance.
        if (distancesMap.size() > 1) {
            keysAtSecondMinDistance = distancesMap.get(minSecondDistance);
        }
        // selection de l'accord avec le moins de dièses ou bémols
        int minIdx = keysAtMinDistance.get(0);
        Key retainedKey = Key.getKey(minIdx);
        // Keeps the first index with the smallest absolute value; because the test is a strict <,
        // ties keep the earlier entry, so [-2, 2] retains F2 (-2).
        for (Integer idx : keysAtMinDistance) {
            if (Math.abs(idx) < Math.abs(retainedKey.getIdx())) {
                retainedKey = Key.getKey(idx);
            }
        }
        minIdx = keysAtSecondMinDistance.get(0);
        Key curKey = Key.getKey(minIdx);
        for (Integer idx : keysAtSecondMinDistance) {
            if (Math.abs(idx) < Math.abs(curKey.getIdx())) {
                curKey = Key.getKey(idx);
            }
        }
        // si la deuxième distance offre une armure bien plus simple, on l'essaie d'abord
        if (distancesMap.size() > 1 && keysAtSecondMinDistance.size() > 0 && Math.abs(retainedKey.getIdx()) > Math
                .abs(curKey.getIdx()) + 3) {
            // Reached only when the second group's simplest index is more than 3 below the
            // retained one in absolute value: retained 6 against 2 qualifies (6 > 2 + 3), while 5
            // against 2 does not.
            Collections.sort(keysAtSecondMinDistance, new Comparator<Integer>() {
                // Returns 1 when t1 has the smaller absolute value, so the sort orders indices by
                // decreasing absolute value: [0, -3, 2] becomes [-3, 2, 0]. Collections.sort is
                // stable, so equal absolute values keep their scan order.
                public int compareByAbsValue(Integer t1, Integer t2) {
                    if (Math.abs(t1) < Math.abs(t2))
                        return 1;
                    else if (Math.abs(t1) > Math.abs(t2))
                        return -1;
                    else
                        return 0;
                }

                @Override
                public int compare(Integer object1, Integer object2) {
                    return compareByAbsValue(object1, object2);
                }
            });
            // The first key in that order whose tonic matches note wins, and break ends the scan.
            for (Integer curKeyIndex : keysAtSecondMinDistance) {
                curKey = Key.getKey(curKeyIndex);
                int acMask;
                // acMask holds one bit at the tonic's getAbs position: the major tonic for Major,
                // the minor tonic for Minor, and both tonics when keyDirection is null.
                if (keyDirection == KeyDirection.Major) {
                    acMask = 1 << (curKey.getNoteMajor().getAbs());
                } else if (keyDirection == KeyDirection.Minor) {
                    acMask = 1 << (curKey.getNoteMinor().getAbs());
                } else {
                    acMask = 1 << (curKey.getNoteMajor().getAbs()) | 1 << (curKey.getNoteMinor().getAbs());
                }
                // Nonzero only when note's getAbs bit coincides with a tonic bit, that is, when
                // the getAbs values are equal.
                if ((acMask & 1 << (note.getAbs())) != 0) {
                    key = new CMKey(curKey.getIdx(), keyDirection);
                    break;
                }
            }
        }
        // Runs when the second group was skipped or had no matching tonic; the closest group is
        // then tried with the same ordering and tonic test.
        if (key == null) {
            Collections.sort(keysAtMinDistance, new Comparator<Integer>() {
                public int compareByAbsValue(Integer t1, Integer t2) {
                    if (Math.abs(t1) < Math.abs(t2))
                        return 1;
                    else if (Math.abs(t1) > Math.abs(t2))
                        return -1;
                    else
                        return 0;
                }

                @Override
                public int compare(Integer object1, Integer object2) {
                    return compareByAbsValue(object1, object2);
                }
            });
            for (Integer curKeyIndex : keysAtMinDistance) {
                curKey = Key.getKey(curKeyIndex);
                int acMask;
                if (keyDirection == KeyDirection.Major) {
                    acMask = 1 << (curKey.getNoteMajor().getAbs());
                } else if (keyDirection == KeyDirection.Minor) {
                    acMask = 1 << (curKey.getNoteMinor().getAbs());
                } else {
                    acMask = 1 << (curKey.getNoteMajor().getAbs()) | 1 << (curKey.getNoteMinor().getAbs());
                }
                if ((acMask & 1 << (note.getAbs())) != 0) {
                    key = new CMKey(curKey.getIdx(), keyDirection);
                    break;
                }
            }
        }
        // If no tonic matched in any tried group, take the lowest index at the minimum distance,
        // which is the first entry kept by the insertion-ordered set.
        if (key == null) { // fallback
            key = new CMKey(keysAtDistance.iterator().next(), keyDirection);
        }
        return key;
    }

    /**
     * Position of a note on the cycle C, G, D, A, E, B, Gb, Db, Ab, Eb, Bb, F, numbered 0 to 11;
     * any other note, such as NoNote, leaves -1.
     */
    static int circleOf5thPositionForNote(Note note) {
        int positionIdx = -1;
        switch (note) {
            case C:
                positionIdx = 0;
                break;
            case G:
                positionIdx = 1;
                break;
            case D:
                positionIdx = 2;
                break;
            case A:
                positionIdx = 3;
                break;
            case E:
                positionIdx = 4;
                break;
            case B:
                positionIdx = 5;
                break;
            case Gb:
                positionIdx = 6;
                break;
            case Db:
                positionIdx = 7;
                break;
            case Ab:
                positionIdx = 8;
                break;
            case Eb:
                positionIdx = 9;
                break;
            case Bb:
                positionIdx = 10;
                break;
            case F:
                positionIdx = 11;
                break;

        }
        return positionIdx;
    }

    /**
     * Counts the steps from key to targetNote on that cycle, wrapped into 0..11 by adding 12 to a
     * negative difference: key A (3) and target C (0) give -3 + 12 = 9.
     */
    public static int circleOf5thPositionForNote(Note targetNote, Note key) {
        int keyPos = circleOf5thPositionForNote(key);
        int targetNotePos = circleOf5thPositionForNote(targetNote);
        if ((targetNotePos - keyPos) < 0)
            return 12 + (targetNotePos - keyPos);
        else
            return (targetNotePos - keyPos);
    }

    /**
     * Maps a tonic and a direction to the Key constant that has that major or minor tonic. Where
     * two constants share a tonic, acc picks the side: for major B, Gb and Db and for minor Ab, Eb
     * and Bb, FLAT chooses the flat index and SHARP the sharp one. With NONE, B major and Ab minor
     * fall to S5 and the others to the flat index. For example, Db major gives S7 (7) with SHARP
     * and F5 (-5) otherwise. NoNote gives C, and any unlisted note gives F7.
     */
    private static Key keyForNote(Note note, Accidental acc, KeyDirection direction) {
        Key keyValue;
        switch (note) {
            case C:
                keyValue = (direction == KeyDirection.Major) ? Key.C : Key.F3;
                break;
            case G:
                keyValue = (direction == KeyDirection.Major) ? Key.S1 : Key.F2;
                break;
            case D:
                keyValue = (direction == KeyDirection.Major) ? Key.S2 : Key.F1;
                break;
            case A:
                keyValue = (direction == KeyDirection.Major) ? Key.S3 : Key.C;
                break;
            case E:
                keyValue = (direction == KeyDirection.Major) ? Key.S4 : Key.S1;
                break;
            case B:
                keyValue = (direction == KeyDirection.Major) ? ((acc == Accidental.FLAT) ? Key.F7
                        : (acc == Accidental.SHARP) ? Key.S5 : Key.S5) : Key.S2;
                break;
            case Gb:
                keyValue = (direction == KeyDirection.Major) ? ((acc == Accidental.FLAT) ? Key.F6
                        : (acc == Accidental.SHARP) ? Key.S6 : Key.F6) : Key.S3;
                break;
            case Db:
                keyValue = (direction == KeyDirection.Major) ? ((acc == Accidental.FLAT) ? Key.F5
                        : (acc == Accidental.SHARP) ? Key.S7 : Key.F5) : Key.S4;
                break;
            case Ab:
                keyValue = (direction == KeyDirection.Major) ? Key.F4 : ((acc == Accidental.FLAT) ? Key.F7
                        : (acc == Accidental.SHARP) ? Key.S5 : Key.S5);
                break;
            case Eb:
                keyValue = (direction == KeyDirection.Major) ? Key.F3 : ((acc == Accidental.FLAT) ? Key.F6
                        : (acc == Accidental.SHARP) ? Key.S6 : Key.F6);
                break;
            case Bb:
                keyValue = (direction == KeyDirection.Major) ? Key.F2 : ((acc == Accidental.FLAT) ? Key.F5
                        : (acc == Accidental.SHARP) ? Key.S7 : Key.F5);
                break;
            case F:
                keyValue = (direction == KeyDirection.Major) ? Key.F1 : Key.F4;
                break;
            case NoNote:
                keyValue = Key.C;
                break;
            default:
                keyValue = Key.F7;
                break;
        }
        return keyValue;
    }

    /**
     * Transposes key by degree: the tonic for the key's direction is shifted by degree's getAbs
     * modulo 12 (for example, 11 plus 7 wraps to 6), and the constant for the new tonic is chosen
     * in the same direction.
     */
    public static CMKey makeFrom(CMKey key, Note degree) {
        Note keyNote = (key.keyDirection == KeyDirection.Minor) ? key.keyValue.getNoteMinor() : key.keyValue
                .getNoteMajor();
        keyNote = Note.getNote((keyNote.getAbs() + degree.getAbs()) % 12);
        Accidental acc = Accidental.NONE;
        // Keys beyond four sharps (indices 5..7) request the sharp spelling and keys beyond four
        // flats (-7..-5) the flat one; indices -4..4 pass NONE, so keyForNote's defaults decide.
        if (key.keyValue.getIdx() > Key.S4.getIdx()) {
            acc = Accidental.SHARP;
        } else if (key.keyValue.getIdx() < Key.F4.getIdx()) {
            acc = Accidental.FLAT;
        }
        Key newKey = keyForNote(keyNote, acc, key.keyDirection);
        return new CMKey(newKey.getIdx(), key.keyDirection);
    }

    @Override
    public String chordSerialization() {
        // Writes the class name "Key" with the signature index (-7..7) and the direction code (1
        // or -1); KeyDirection.fromIndex reads the direction code back.
        ChordDescription desc = new ChordDescription(className());

        desc.appendIntField("Key", keyValue.idx);
        desc.appendIntField("Direction", keyDirection.index);
        return desc.finish();
    }

    @Override
    public String className() {
        return "Key";
    }

    @Override
    public String getLocalizedName() {
        // Negative indices prefer flat spellings, positive indices prefer sharp spellings, and
        // index 0 (C) leaves the choice free.
        NoteNameDirection direction = NoteNameDirection.NoteNameDirectionFree;
        if (keyValue.getIdx() < 0)
            direction = NoteNameDirection.NoteNameDirectionPrefersFlat;
        if (keyValue.getIdx() > 0)
            direction = NoteNameDirection.NoteNameDirectionPrefersSharp;
        // Any direction other than Major, including null, takes the minor tonic and the " minor"
        // suffix; for example, F3 in Minor yields the name of C followed by " minor".
        String name = keyDirection == KeyDirection.Major ? keyValue.getNoteMajor().getName(direction) + " major"
                : keyValue.getNoteMinor().getName(direction) + " minor";
        return name;
    }

    /**
     * Applies the same rule as getLocalizedName, reading the idx field directly.
     */
    public NoteNameDirection getNameDirection() {
        if (keyValue.idx < 0)
            return NoteNameDirection.NoteNameDirectionPrefersFlat;
        else if (keyValue.idx > 0)
            return NoteNameDirection.NoteNameDirectionPrefersSharp;
        return NoteNameDirection.NoteNameDirectionFree;
    }

}
