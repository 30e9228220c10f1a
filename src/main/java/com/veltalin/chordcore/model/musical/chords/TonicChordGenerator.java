package com.veltalin.chordcore.model.musical.chords;

import android.support.annotation.NonNull;

import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;

/**
 * Finds named chords for a set of pitch classes, first using every given note, then with one or
 * two absent notes added. cancelled is never cleared here, so once it is set, every later call on
 * the same instance returns null.
 */
public class TonicChordGenerator
{
    /**
     * Stops enumeration of chords, consequently aborts chord generation in earliest opportunity
     */
    public boolean cancelled = false;

    /**
     * Synchronously generates a structured list of chords which includes chords formed from all
     * notes in the given mask and chords that additionally need one or two notes missing from it.
     *
     * @param notesSignature 12 bit signature of the notes, C at the LSB
     * @param absoluteBase Value of the bass note (C=0)
     * @param bassIsRoot whether the bass of each generated chord is its own root instead of
     * absoluteBase
     * @param expandRelated whether to expand each generated chord into all related chords
     * @param baseChordList list of base chords to match
     * @return a list containing two lists, first for chords formed from all notes in given mask and
     * second for chords with missing notes. Each list is sorted by the comparator below.
     * This method returns null if it was cancelled before completion.
     */
    public ArrayList<ArrayList<CMTonicChord>> getChordsForNotes(int notesSignature,
                                                                int absoluteBase,
                                                                boolean bassIsRoot,
                                                                boolean expandRelated,
                                                                ArrayList<CMChord> baseChordList)
    {
        // Sets, so a chord reached from several roots, inversions or added-note sets is kept once,
        // and removeAll below can compare the two groups.
        HashSet<CMTonicChord> allChords, omittedChords;

        allChords = new HashSet<>();
        omittedChords = new HashSet<>();

        // create an array of the notes not in the signature

        int numAuxNotes = 12 - ChordUtils.bitCount(notesSignature);
        // Pitch classes 0 to 11 absent from the signature, in ascending order. For C-E-G (bits 0,
        // 4, 7) this is {1,2,3,5,6,8,9,10,11}. The added-note search picks from here by index.
        int auxNotes[] = new int[numAuxNotes];

        int counter = 0;
        for (int i = 0; i < 12; i++)
            if (!ChordUtils.isBitSet(i,notesSignature))
                auxNotes[counter++]=i;

        int maxomit;

        // Only sparse inputs get the added-note search: two notes may gain up to two absent notes,
        // three notes one. Zero, one, or four and more notes get none.
        switch (ChordUtils.bitCount(notesSignature))
        {
            case 2:
                maxomit = 2;
                break;
            case 3:
                maxomit = 1;
                break;
            default:
                maxomit = 0;
                break;
        }

        // get all notes
        allChords.addAll(collectChords(notesSignature, absoluteBase, true, null,
                bassIsRoot, expandRelated, baseChordList));

        // collectChords returns an empty set when cancelled, so this check is what turns a cancel
        // into a null result.
        if (cancelled)
            return null;

        // collect chords with omissions
        if (maxomit > 0)
        {
            int omitted[];

            // j is the count of added notes, 1 to maxomit. omitted holds indices into auxNotes for
            // the current combination; it is built first here and then advanced by nextCombination
            // while that returns more than 0.
            for (int j=1; j < maxomit + 1; j++)
            {
                if (cancelled)
                    return null;

                // Each combination starts from the original signature, so bits added for an
                // earlier combination never carry over.
                int sig = notesSignature;

                omitted = ChordUtils.identityArray(j);

                // m records the pitch classes actually added and becomes missingNotes of every
                // chord found for this combination.
                int m[] = new int[omitted.length];

                for (int i = 0; i < omitted.length; i++)
                {
                    m[i] = auxNotes[omitted[i]];
                    sig = ChordUtils.setBit(m[i],sig,true);
                }

                // collect all chord forms with that set of missing notes
                omittedChords.addAll(collectChords(sig, absoluteBase, false, m,
                        bassIsRoot, false, baseChordList));

                // get subsequent sets
                while (ChordUtils.nextCombination(omitted, auxNotes.length) > 0)
                {
                    if (cancelled)
                        return null;

                    // A fresh array each time, because chords already stored keep a reference to
                    // the previous m as missingNotes; refilling that array would change their
                    // missing notes.
                    m = new int[omitted.length];
                    sig = notesSignature;
                    for (int i = 0; i < omitted.length; i++)
                    {
                        m[i] = auxNotes[omitted[i]];
                        sig = ChordUtils.setBit(m[i],sig,true);
                    }

                    // As for the first combination, added-note matches skip inversions and
                    // related-signature expansion, whatever expandRelated says.
                    omittedChords.addAll(collectChords(sig, absoluteBase, false, m,
                            bassIsRoot, false, baseChordList));
                }
            }
        }



        // A chord already found with all notes present is dropped from the added-note group, so
        // each chord appears in at most one of the two lists.
        omittedChords.removeAll(allChords);

        ArrayList<CMTonicChord> allChordsArray, omittedChordsArray;

        allChordsArray = new ArrayList<>(allChords);
        omittedChordsArray = new ArrayList<>(omittedChords);

        // Sort chords, with priorities as explained below

        java.util.Comparator comparator = new java.util.Comparator() {
            // Returns 0 only when custom flag, score, note count, base note and symbol all tie.
            // Collections.sort is stable, so such ties keep the HashSet's iteration order, which
            // is not defined.
            public int compareChords(CMTonicChord chord1, CMTonicChord chord2)
            {
                // 1st priority - a custom chord comes before a base chord.

                if (chord1.getChord().isCustom && !chord2.getChord().isCustom)
                    return -1;
                else if (!chord1.getChord().isCustom && chord2.getChord().isCustom)
                    return 1;

                // 2nd priority - chord with the lower score comes first
                else if (chord1.getScore() < chord2.getScore())
                        return -1;
                else if (chord1.getScore() > chord2.getScore())
                    return 1;

                // 3rd priority - ties are broken by number of notes in chords.
                // Chord with fewer notes comes first.

                else if (chord1.getChord().getNumberOfNotesInChord() < chord2.getChord().getNumberOfNotesInChord())
                        return -1;
                else if (chord1.getChord().getNumberOfNotesInChord() > chord2.getChord().getNumberOfNotesInChord())
                    return 1;

                // 4th priority - lower base note comes first

                else if (chord1.getBaseNote().getAbs() < chord2.getBaseNote().getAbs())
                    return -1;
                else if (chord1.getBaseNote().getAbs() > chord2.getBaseNote().getAbs())
                    return 1;

                // 5th priority - alphabetical order by symbol

                else
                    return (chord1.getChord().getSymbol().compareTo(chord2.getChord().getSymbol()));


            }
            public int compare(Object t1, Object t2) {
                return compareChords((CMTonicChord)t1, (CMTonicChord)t2);
            }
        };

        // Cancellation is checked between each costly stage; a cancel at any point yields null,
        // never partial lists.
        if (cancelled)
            return null;

        Collections.sort(allChordsArray, comparator);

        if (cancelled)
            return null;

        Collections.sort(omittedChordsArray, comparator);

        if (cancelled)
            return null;

        // Create array to contain two lists, one with chords that need all notes, one containing
        // chords with missing notes.

        ArrayList<ArrayList<CMTonicChord>> outChordsArray = new ArrayList<>();

        // Position matters: index 0 holds the all-notes chords, index 1 the added-note chords.
        outChordsArray.add(allChordsArray);
        outChordsArray.add(omittedChordsArray);

        if (cancelled)
            return null;

        return outChordsArray;
    }


    /**
     * Returns the given signature, its normalized form and the forms with added extension notes.
     */
    private ArrayList<Integer> getRelatedNotes(int notesSignature)
    {

        // Add possible extension notes depending on which notes are present


        int notesAndCanonicAlts;          // normalized signature

        // The normalized form can use bits above 11, which is why related signatures go through
        // the 24-bit lookup. The flag tests below read this form, not the input.
        notesAndCanonicAlts = ChordSymbols.normalizeChord(notesSignature);

        ArrayList<Integer> allNotes = new ArrayList<>();

        allNotes.add(notesSignature);

        // The normalized form is skipped when it equals the input, so the same mask is not matched
        // twice.
        if (notesAndCanonicAlts != notesSignature)
            allNotes.add(notesAndCanonicAlts);

        int mask;

        boolean has456, has245, has134;

        // Each flag is true if any bit of its group of three is set: 20 to 22, 16 to 18, 13 to 15.
        has456 = ChordUtils.isBitSet(21,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(20,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(22,notesAndCanonicAlts);

        has245 = ChordUtils.isBitSet(17,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(16,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(18,notesAndCanonicAlts);

        has134 = ChordUtils.isBitSet(14,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(13,notesAndCanonicAlts) ||
                ChordUtils.isBitSet(15,notesAndCanonicAlts);

        // Each added bit makes its own signature from the normalized form; the additions never
        // combine. With a bit from 20 to 22 and neither other group, two signatures are added, one
        // with bit 17 and one with bit 14.
        if (has456)
        {
            if (!has245)
            {
                allNotes.add(ChordUtils.setBit(17,notesAndCanonicAlts,true));
                if (!has134)
                    allNotes.add(ChordUtils.setBit(14,notesAndCanonicAlts,true));
            }
            else if (!has134)
                allNotes.add(ChordUtils.setBit(14,notesAndCanonicAlts,true));
        }

        // This block cannot repeat an addition made above, since that branch required has456.
        if (has245)
            if (!has456 && !has134)
                allNotes.add(ChordUtils.setBit(14,notesAndCanonicAlts,true));

        // Add bit 7 to every signature with at least three notes and none of bits 6 to 8

        ArrayList<Integer> newSigsArray = new ArrayList<>();

        // New masks are collected separately: adding to allNotes while enumerating it would throw
        // ConcurrentModificationException.
        Enumeration signatures = Collections.enumeration(allNotes);

        while (signatures.hasMoreElements())
        {
            mask = (int)signatures.nextElement();

            // if none of bits 6 to 8 and chord has more than two notes
            if ((ChordUtils.bitCount(mask) >= 3) && !ChordUtils.isBitSet(7, mask) && !ChordUtils.isBitSet(6,mask) && !ChordUtils.isBitSet(8,mask))
                newSigsArray.add(ChordUtils.setBit(7,mask,true));
        }

        // Bit-7 variants are appended last and come only from signatures that existed before that
        // loop.
        allNotes.addAll(newSigsArray);

        return allNotes;
    }

    /**
     * Never returns null. A cancel yields an empty set so the caller's addAll still works; the
     * caller then tests cancelled itself.
     */
    @NonNull
    private HashSet<CMTonicChord> collectChords(int notesSignature,
                                                int absoluteBase,
                                                boolean allowInversions,
                                                int[] omittedNotes,
                                                boolean bassIsRoot,
                                                boolean expandRelated,
                                                ArrayList<CMChord> baseChordList)
    {
        HashSet<CMTonicChord> chords = new HashSet<>();

        // Enumerate all possible transpositions of mask so each note becomes the
        // lowest (C).

        int numberOfBits = ChordUtils.bitCount(notesSignature);

        // Each set note takes a turn as root.
        for (int i = 0; i < numberOfBits; i++)
        {
            if (cancelled)
                return new HashSet<>();

            // find next rank of bits on mask.

            int nextRankedBitOffset = ChordUtils.bitPatternRank(i, notesSignature);

            // rotate bit pattern left so bit representing new root lands at rank 0

            int shift = 12 - nextRankedBitOffset;
            // Rotating left by 12 minus the root's offset moves the root to bit 0. For C-E-G (bits
            // 0, 4, 7) with root E, shift is 8: bit 4 goes to 0, bit 7 to 3, bit 0 to 8. Root C
            // gives a shift of 12, one full turn.
            int transposedMask = ChordUtils.rotateLeftInWidth(notesSignature,shift,12);

            // The expanded search matches every related signature through the 24-bit lookup;
            // otherwise only the rotated mask is matched, through the 12-bit lookup.
            if (expandRelated)
            {
                // match every related signature

                ArrayList<Integer> signaturesToMatch = getRelatedNotes(transposedMask);

                Enumeration signatures = Collections.enumeration(signaturesToMatch);

                while (signatures.hasMoreElements())
                {
                    int mask = (int)signatures.nextElement();

                    CMChord baseChord = CMChord.makeChordWithSignature24(mask,baseChordList);
                    // With bassIsRoot each chord's bass is its own root; otherwise every chord
                    // shares absoluteBase as bass.
                    CMTonicChord newChord = new CMTonicChord(baseChord,
                            Note.getNote(nextRankedBitOffset),
                            (bassIsRoot) ? Note.getNote(nextRankedBitOffset) : Note.getNote(absoluteBase));
                    // Shares the caller's array rather than a copy; null in the all-notes search.
                    newChord.missingNotes = omittedNotes;
                    chords.add(newChord);
                }
            }
            else
            {
                CMChord baseChord = CMChord.makeChordWithSignature12(transposedMask,baseChordList);
                CMTonicChord newChord = new CMTonicChord(baseChord,
                        Note.getNote(nextRankedBitOffset),
                        (bassIsRoot) ? Note.getNote(nextRankedBitOffset) : Note.getNote(absoluteBase));
                newChord.missingNotes = omittedNotes;
                chords.add(newChord);
            }
        }

        // If there is more then one note in the array and an inverted chord is requested,
        // do so

        if (numberOfBits > 1 && allowInversions && !bassIsRoot)
        {
            // Runs only in the all-notes search and only when the bass is not the root. The bass
            // note is removed, and each remaining note is tried as root over absoluteBase. For
            // C-E-G over C, this matches E-G rooted on E and on G, both with bass C. With a single
            // note nothing would remain.
            int invertedMask;

            // Remove the bass note and enumerate the remaining notes as roots

            invertedMask = ChordUtils.setBit(absoluteBase,notesSignature,false);

            // If absoluteBase is not in the signature, clearing it changes nothing, and this pass
            // repeats the first one with the same bass.
            int numberOfInvertedBits = ChordUtils.bitCount(invertedMask);

            for (int j=0; j < numberOfInvertedBits; j++)
            {
                if (cancelled)
                    return new HashSet<>();

                // in inverted notes, find next rank of bits on mask.

                int nextRankedBitOffset = ChordUtils.bitPatternRank(j, invertedMask);

                // rotate bit pattern left so bit representing new root lands at rank 0

                int shift = 12 - nextRankedBitOffset;
                int transposedMask = ChordUtils.rotateLeftInWidth(invertedMask,shift,12);

                if (expandRelated)
                {
                    // match every related signature

                    ArrayList<Integer> signaturesToMatch = getRelatedNotes(transposedMask);

                    Enumeration signatures = Collections.enumeration(signaturesToMatch);

                    while (signatures.hasMoreElements())
                    {
                        int mask = (int)signatures.nextElement();

                        CMChord baseChord = CMChord.makeChordWithSignature24(mask,baseChordList);
                        // Bass is always absoluteBase here, since this pass runs only when
                        // bassIsRoot is false.
                        CMTonicChord newChord = new CMTonicChord(baseChord, Note.getNote(nextRankedBitOffset),
                                Note.getNote(absoluteBase));
                        newChord.missingNotes = omittedNotes;
                        chords.add(newChord);
                    }
                }
                else
                {
                    CMChord baseChord = CMChord.makeChordWithSignature12(transposedMask,baseChordList);
                    CMTonicChord newChord = new CMTonicChord(baseChord, Note.getNote(nextRankedBitOffset),
                            Note.getNote(absoluteBase));
                    newChord.missingNotes = omittedNotes;
                    chords.add(newChord);
                }
            }
        }

        return chords;
    }

}
