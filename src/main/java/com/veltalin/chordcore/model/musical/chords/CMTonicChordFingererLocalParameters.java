/*
 * Holds the options for one fingering attempt: omitted chord positions as a bitmask, inversion,
 * fret range, string permutation and string sets. clone copies references, so the range and arrays
 * stay shared with the original.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.generic.NSRange;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class CMTonicChordFingererLocalParameters implements Serializable, Cloneable {

    public int omissionMask = 0;
    public int inversion = -1;
    public NSRange fretRange;
    public int[] permutation = null;
    public int[] stringSets;

    @Override
    public CMTonicChordFingererLocalParameters clone() {
        CMTonicChordFingererLocalParameters res = new CMTonicChordFingererLocalParameters();
        res.omissionMask = omissionMask;
        res.fretRange = fretRange;
        res.stringSets = stringSets;
        res.inversion = inversion;
        if (permutation != null) res.permutation = permutation;
        return res;
    }

    /**
     * Returns null without a permutation. Otherwise it keeps negative entries and drops each
     * position whose bit is set in omissionMask: mask 0b10 turns {0, 1, 2, -1} into {0, 2, -1}.
     */
    public int[] getQuotientPermutation() {
        if (permutation == null) return null;
        ArrayList<Integer> perms = new ArrayList<>();
        for (int i = 0; i < permutation.length; ++i) {
            if (permutation[i] < 0) {
                perms.add(permutation[i]);
            } else if (!ChordUtils.isBitSet(permutation[i], omissionMask)) {
                perms.add(permutation[i]);
            }
        }
        int[] result = new int[perms.size()];
        for (int i = 0; i < perms.size(); ++i) {
            result[i] = perms.get(i);
        }
        return result;
    }

}
