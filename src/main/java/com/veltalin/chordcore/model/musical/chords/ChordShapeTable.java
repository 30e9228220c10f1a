/*
 * Scores a six-entry int pattern against a small built-in list of known patterns for a chord,
 * keyed by the chord's 24-bit type signature and its base note. getShapeScore fetches the list
 * through getShapeTable and turns the position of the first exact match into a score. Earlier rows
 * in a list score higher, so row order within each case is the ranking. Any chord type, note or
 * pattern not in the lists scores -1. No state is kept between calls.
 */
package com.veltalin.chordcore.model.musical.chords;

import java.util.Arrays;

/**
 * Encodes shapes for main chords, by note and chord type.
 */
public class ChordShapeTable
{
    /**
     * Returns 1e9 minus 1000 for each row ahead of the match, so matches always score far above
     * zero and far above the -1 given for no match; chord must be non-null because getShapeTable
     * dereferences it.
     */
    public static double getShapeScore(int[] shape, CMTonicChord chord)
    {
        // A null table means this chord type or note has no known patterns, and the score falls
        // through to -1.
        int[][] shapeTable = getShapeTable(chord);

        // Stays -1 unless a row matches, which is what selects the -1 result below.
        int index = -1;

        if (shapeTable != null)
        {
            // Linear scan in table order; the break keeps the first equal row, so if a pattern
            // appeared twice the earlier, higher-scoring position wins.
            for (int i = 0; i < shapeTable.length; i++)
                if (Arrays.equals(shapeTable[i],shape)) {
                    index = i; break;
                }
        }

        // Worked example: the third row (index 2) gives 1e9 - 2000 = 999998000, and the first row
        // gives exactly 1e9.
        return (index >= 0) ? (1e9 - (index * 1e3)) : -1;
    }

    /**
     * Returns the known shapes for the given chord, or null if there are none.
     */
    private static int[][] getShapeTable(CMTonicChord chord)
    {
        // Both lookup keys come from the chord, one from its type signature and one from its base
        // note.
        int type, note;

        type = chord.getChord().getSignature24();
        // Only values 0 to 11 have cases; any other value reaches the inner default and yields
        // null.
        note = chord.getBaseNote().getAbs();

        // No outer case has a break, but every inner switch returns on every path, including its
        // default, so control never falls from one chord type into the next.
        switch (type)
        {
            // 137 is minor chord
            case 137:
                // Within each note case, rows are listed in preference order, because
                // getShapeScore scores by row index.
                switch (note)
                {
                    case 0:
                        // Each call builds new arrays, so a caller that alters the returned rows
                        // cannot affect later lookups.
                        return new int[][]{
                                new int[]{-1,3,5,5,4,3},
                                new int[]{8,10,10,8,8,8}
                        };
                    case 1:
                        return new int[][]{
                                new int[]{-1,4,6,6,5,4},
                                new int[]{9,11,11,9,9,9}
                        };
                    // Three rows here, scoring 1e9, 999999000 and 999998000 in order.
                    case 2:
                        return new int[][]{
                                new int[]{-1,-1,0,2,3,1},
                                new int[]{-1,5,7,7,6,5},
                                new int[]{10,12,12,10,10,10}
                        };
                    // A single-row case: the only possible positive score for this note is 1e9.
                    case 3:
                        return new int[][]{
                                new int[]{-1,6,8,8,7,6}
                        };
                    case 4:
                        return new int[][]{
                                new int[]{0,2,2,0,0,0},
                                new int[]{0,7,9,9,8,7}
                        };
                    case 5:
                        return new int[][]{
                                new int[]{1,3,3,1,1,1}
                        };
                    case 6:
                        return new int[][]{
                                new int[]{2,4,4,2,2,2},
                                new int[]{-1,9,11,11,10,9}
                        };
                    case 7:
                        return new int[][]{
                                new int[]{3,5,5,3,3,3},
                                new int[]{-1,10,12,12,11,10}
                        };
                    case 8:
                        return new int[][]{
                                new int[]{4,6,6,4,4,4}
                        };
                    // The row starting with -1,0 comes first and scores 1e9; the barre-style row
                    // below it scores 999999000.
                    case 9:
                        return new int[][]{
                                new int[]{-1,0,2,2,1,0},
                                new int[]{5,7,7,5,5,5},
                                new int[]{-1,0,10,9,10,8}
                        };
                    case 10:
                        return new int[][]{
                                new int[]{-1,1,3,3,2,1},
                                new int[]{6,8,8,6,6,6}
                        };
                    case 11:
                        return new int[][]{
                                new int[]{-1,2,4,4,3,2},
                                new int[]{7,9,9,7,7,7}
                        };
                    // Reached only for note values outside 0 to 11.
                    default:
                        return null;
                }

            // 145 is major triad
            case 145:
                // Same note keys as the minor block above, with separate rows for this chord type.
                switch (note)
                {
                    // Four rows; a match on the last one scores 1e9 - 3000 = 999997000.
                    case 0:
                        return new int[][]{
                                new int[]{-1,3,2,0,1,0},
                                new int[]{-1,3,5,5,5,3},
                                new int[]{8,10,10,9,8,8},
                                new int[]{-1,3,2,0,1,3}
                        };
                    case 1:
                        return new int[][]{
                                new int[]{-1,4,6,6,6,4},
                                new int[]{9,11,11,10,9,9}
                        };
                    case 2:
                        return new int[][]{
                                new int[]{-1,-1,0,2,3,2},
                                new int[]{-1,5,7,7,7,5},
                                new int[]{10,12,12,11,10,10}
                        };
                    case 3:
                        return new int[][]{
                                new int[]{-1,6,8,8,8,6}
                        };
                    case 4:
                        return new int[][]{
                                new int[]{0,2,2,1,0,0},
                                new int[]{0,7,9,9,9,7}
                        };
                    // Two rows share the same first entry, so the comparison must reach the second
                    // position to tell them apart.
                    case 5:
                        return new int[][]{
                                new int[]{1,3,3,2,1,1},
                                new int[]{1,0,3,2,1,1},
                                new int[]{-1,8,10,10,10,8}
                        };
                    case 6:
                        return new int[][]{
                                new int[]{2,4,4,3,2,2}
                        };
                    // Four rows for this note, the most any note has in this block, giving scores
                    // from 1e9 down to 999997000.
                    case 7:
                        return new int[][]{
                                new int[]{3,2,0,0,0,3},
                                new int[]{3,5,5,4,3,3},
                                new int[]{3,2,0,0,3,3},
                                new int[]{-1,10,12,12,12,10}
                        };
                    case 8:
                        return new int[][]{
                                new int[]{4,6,6,5,4,4}
                        };
                    case 9:
                        return new int[][]{
                                new int[]{-1,0,2,2,2,0},
                                new int[]{5,7,7,6,5,5}
                        };
                    case 10:
                        return new int[][]{
                                new int[]{-1,1,3,3,3,1},
                                new int[]{6,8,8,7,6,6}
                        };
                    case 11:
                        return new int[][]{
                                new int[]{-1,2,4,4,4,2},
                                new int[]{7,9,9,8,7,7}
                        };
                    // Returns here instead of falling into the next chord type's case below.
                    default:
                        return null;
                }
            // 1161 is minor 7th
            case 1161:
                // Several notes in this block list rows that begin with more than one -1; they
                // still compare position by position like any other row.
                switch (note)
                {
                    case 0:
                        return new int[][]{
                                new int[]{-1,3,5,3,4,3},
                                new int[]{8,10,8,8,8,8},
                                new int[]{-1,3,1,3,1,3}
                        };
                    case 1:
                        // Four rows; the second has -1 in its first three positions and scores
                        // 999999000 when matched.
                        return new int[][]{
                                new int[]{-1,4,6,4,5,4},
                                new int[]{-1,-1,-1,6,5,7},
                                new int[]{9,11,9,9,9,9},
                                new int[]{-1,4,2,4,2,4}
                        };
                    case 2:
                        return new int[][]{
                                new int[]{-1,-1,0,2,1,1},
                                new int[]{-1,5,7,5,6,5},
                                new int[]{10,12,10,10,10,10},
                                new int[]{-1,5,3,5,3,5}
                        };
                    case 3:
                        return new int[][]{
                                new int[]{-1,6,8,6,7,6},
                                new int[]{-1,-1,1,3,2,2}
                        };
                    // Only one row for this note, so any other pattern for this chord scores -1.
                    case 4:
                        return new int[][]{
                                new int[]{0,2,0,0,0,0}
                        };
                    case 5:
                        return new int[][]{
                                new int[]{1,3,1,1,1,1},
                                new int[]{-1,8,10,8,9,8},
                                new int[]{-1,8,6,8,6,8}
                        };
                    case 6:
                        return new int[][]{
                                new int[]{2,4,2,2,2,2},
                                new int[]{-1,9,11,9,10,9}
                        };
                    case 7:
                        return new int[][]{
                                new int[]{3,5,3,3,3,3},
                                new int[]{-1,10,12,10,11,10}
                        };
                    case 8:
                        return new int[][]{
                                new int[]{4,6,4,4,4,4},
                                new int[]{-1,-1,-1,1,0,2},
                                new int[]{-1,11,9,11,9,11}
                        };
                    case 9:
                        return new int[][]{
                                new int[]{-1,0,2,0,1,0},
                                new int[]{5,7,5,5,5,5},
                                new int[]{-1,0,2,2,1,3},
                                new int[]{-1,0,2,0,1,3}
                        };
                    case 10:
                        return new int[][]{
                                new int[]{-1,1,3,1,2,1},
                                new int[]{6,8,6,6,6,6}
                        };
                    case 11:
                        return new int[][]{
                                new int[]{-1,2,0,2,0,2},
                                new int[]{-1,2,4,2,3,2},
                                new int[]{7,9,7,7,7,7}
                        };
                    // Stops fall-through into the next chord type, as in the blocks above.
                    default:
                        return null;
                }
            // 1169 is dominant 7th
            case 1169:
                // Last chord type with a table; each note case below returns a fresh array like
                // the others.
                switch (note)
                {
                    case 0:
                        return new int[][]{
                                new int[]{-1,3,2,3,1,0},
                                new int[]{-1,3,5,3,5,3},
                                new int[]{8,10,8,9,8,8}
                        };
                    case 1:
                        return new int[][]{
                                new int[]{-1,4,6,4,6,4},
                                new int[]{9,11,9,10,9,9},
                                new int[]{-1,4,3,4,2,-1}
                        };
                    case 2:
                        return new int[][]{
                                new int[]{-1,-1,0,2,1,2},
                                new int[]{-1,5,7,5,7,5},
                                new int[]{10,12,10,11,10,10}
                        };
                    // Both rows begin -1,-1,1, so they differ only from the fourth position on.
                    case 3:
                        return new int[][]{
                                new int[]{-1,-1,1,3,2,3},
                                new int[]{-1,-1,1,0,2,3}
                        };
                    case 4:
                        return new int[][]{
                                new int[]{0,2,0,1,0,0},
                                new int[]{0,11,9,9,9,10}
                        };
                    case 5:
                        return new int[][]{
                                new int[]{1,3,1,2,1,1}
                        };
                    case 6:
                        return new int[][]{
                                new int[]{2,4,2,3,2,2},
                                new int[]{-1,9,11,9,11,9}
                        };
                    case 7:
                        return new int[][]{
                                new int[]{3,5,3,4,3,3},
                                new int[]{3,2,0,0,0,1}
                        };
                    case 8:
                        return new int[][]{
                                new int[]{4,6,4,5,4,4}
                        };
                    // Four rows; matching the fourth scores 999997000.
                    case 9:
                        return new int[][]{
                                new int[]{-1,0,2,0,2,0},
                                new int[]{5,7,5,6,5,5},
                                new int[]{-1,0,2,2,2,3},
                                new int[]{-1,0,2,0,2,3}
                        };
                    case 10:
                        return new int[][]{
                                new int[]{-1,1,3,1,3,1},
                                new int[]{6,8,6,7,6,6}
                        };
                    case 11:
                        return new int[][]{
                                new int[]{-1,2,1,2,0,2},
                                new int[]{-1,2,4,2,4,2},
                                new int[]{7,9,7,8,7,7}
                        };
                    // Out-of-range note for this chord type gives null and so a score of -1.
                    default:
                        return null;
                }


            // Any type signature other than the four handled above has no table, so every shape
            // for it scores -1.
            default:
                return null;
        }
    }

}
