/*
 * Models a chord placed on a root note, with an optional different bass note that makes it a slash
 * chord, on top of a CMChord interval pattern. Most derived values are computed from the root's
 * abs value plus each interval from the chord's getRepInt, reduced modulo 12 for pitch classes or
 * modulo 24 for the wider signature space. The constructor turns a null bass into Note.NoNote and
 * computes the score once; compareTo ranks by that score. getNoteAbsPosition caches its table in a
 * transient field. getSplitNote can reset the bass to NoNote when it is the same object as the
 * root.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.google.gson.annotations.SerializedName;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.CMKey;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;

import java.io.Serializable;

public class CMTonicChord implements Collectable, Serializable, Comparable<CMTonicChord> {

    private static final long serialVersionUID = 1L;
    public static final String ObjectClassName = "CMTonicChord";

    /**
     * Roles returned by getNoteTypeForInterval24FromRoot for an interval measured from the root.
     */
    public enum ChordNoteRole {
        OutOfChord,
        InChord,
        RootNote,
        BassNoteInChord,
        BassNoteNotInChord,
    }

    @SerializedName("recommendedKey")
    public CMKey recommendedKey;
    @SerializedName("degree")
    public int degree = 0;
    @SerializedName("missingNotes")
    public int missingNotes[];

    @SerializedName("score")
    private int score;
    @SerializedName("chord")
    private CMChord chord;
    @SerializedName("root")
    private Note baseNote;
    @SerializedName("bass")
    private Note bassNote;
    /**
     * Cache filled on first call to getNoteAbsPosition; being transient, it is rebuilt after
     * deserialization.
     */
    private transient int[] noteAbsPosition;

    /**
     * The score is computed only here, so it reflects the chord and bass given at construction.
     */
    public CMTonicChord(CMChord chord, Note baseNote, Note bassNote) {
        this.chord = chord;
        this.baseNote = baseNote;
        this.bassNote = bassNote;
        if (bassNote == null) {
            this.bassNote = Note.NoNote;
        }
        score = computeScore();
    }

    private String cleanup(String s) {
        return s.replace("^{", "").replace("}", "");
    }

    /**
     * Folds the 24-bit signature into 12 bits by OR-ing the low 12 bits with the next 12 bits, so
     * bit 16 also sets bit 4. The result is then rotated by the root's abs value so it can be
     * compared across chords with different roots.
     */
    private int essentialSignature12WithNumberOfSignificativeNotes(int n) {
        int mask24 = getChord().essentialSignature24WithNumberOfSignificativeNotes(n);
        int mask12 = 0;
        mask12 |= mask24 & 0xFFF;
        mask12 |= (mask24 >> 12) & 0xFFF;
        if (getBaseNote() != Note.NoNote) {
            mask12 = ChordUtils.rotateLeftInWidth(mask12, getBaseNote().getAbs(), 12);
        }
        return mask12;
    }

    /**
     * Empty input yields key 0 major. Otherwise each chord's three-note mask is OR-ed into one
     * range, and the first chord supplies both the root and the major or minor direction passed to
     * CMKey.bestKey.
     */
    public static CMKey keyForOrderedSet(CMTonicChord[] chords) {
        if (chords.length == 0) {
            return new CMKey(0, CMKey.KeyDirection.Major);
        }
        int range = 0;
        for (CMTonicChord chord : chords) {
            range |= chord.essentialSignature12WithNumberOfSignificativeNotes(3);
        }
        CMTonicChord s = chords[0];
        CMKey.KeyDirection direction = s.chord.isMinor() ? CMKey.KeyDirection.Minor : CMKey.KeyDirection.Major;
        int base = 0;
        return CMKey.bestKey(range, s.getBaseNote(), direction, base);
    }

    public static CMTonicChord makeStandardMajorTriad() {
        return new CMTonicChord(CMChordList.A01.getChord(), Note.C, null);
    }

    /**
     * Lower scores sort first. On equal scores a plain chord sorts before a slash chord, and
     * otherwise the result is 0.
     */
    @Override
    public int compareTo(CMTonicChord s) {
        int r = 0;
        if (getScore() > s.getScore()) {
            r = 1;
        } else if (getScore() < s.getScore()) {
            r = -1;
        } else if (isSplit() && !s.isSplit()) {
            r = 1;
        } else if (!isSplit() && s.isSplit()) {
            r = -1;
        }
        return r;
    }

    @SuppressWarnings({"RedundantIfStatement"})
    int computeScore() {
        int res = ChordSymbols.complexity(chord.signature24);
        if (isSplit()) {
            res += 2;
            if (!isSplitIsInChord())
                res += 3;
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        // Compares root, bass and chord; the score is derived from these and is not compared.
        CMTonicChord s = (CMTonicChord) o;
        return baseNote.equals(s.baseNote) && bassNote.equals(s.bassNote) && chord.equals(s.chord);
    }

    /**
     * Marks each chord tone at (root abs + interval) mod 24, so root 2 with interval 16 sets index
     * 18; the sparse array removes duplicate positions first.
     */
    public int[] getAsArray24() {
        int[] result = new int[24];
        SparseBooleanArray notes = new SparseBooleanArray();

        for (int i = 0; i < getChord().getNumberOfNotesInChord(); i++) {
            notes.put((baseNote.getAbs() + getChord().getRepInt(i)) % 24, true);
        }

        for (int i = 0; i < 24; i++) {
            if (notes.get(i))
                result[i] = 1;
        }
        return result;
    }

    public Note getBaseNote() {
        return baseNote;
    }

    public int getBassHeight() {
        // Uses the bass pitch when there is a real bass, otherwise the root.
        return bassNote != null && bassNote != Note.NoNote ? bassNote.getAbs() : baseNote.getAbs();
    }

    public CMChord getChord() {
        return chord;
    }

    public String getFormula(NoteNameDirection direction, boolean enharmonic) {
        String s = "";
        if (chord.getNumberOfNotesInChord() >= 1) {
            for (int i = 0; i < chord.getNumberOfNotesInChord(); i++) {
                // Tones whose ponderation is above 1 are wrapped in parentheses, and tones are
                // separated by " · ".
                String tonePattern = (chord.getPonderation(i) > 1) ? "(%s)" : "%s";
                s += String.format(tonePattern, ChordSpelling.spellChordTone(this, chord.getRepInt(i), direction, enharmonic));
                if (i != chord.getNumberOfNotesInChord() - 1)
                    s += " · ";
            }
            // A bass outside the chord is appended after " + ", spelled as an interval from the
            // root: root 9 and bass 2 give (2 - 9 + 12) % 12 = 5.
            if (isSplit() && !isSplitIsInChord()) {
                s += " + " + ChordSpelling.spellChordTone(this, (bassNote.getAbs() - baseNote.getAbs() + 12) % 12, direction, enharmonic);
            }
        }
        return s;
    }

    /**
     * Pitch classes 0–11 of every chord tone, plus the bass when there is one.
     */
    public SparseBooleanArray getHauteurNotes() {
        SparseBooleanArray notes = new SparseBooleanArray(12);
        for (int i = 0; i < getChord().getNumberOfNotesInChord(); i++) {
            notes.put((baseNote.getAbs() + getChord().getRepInt(i)) % 12, true);
        }
        if (bassNote != null && bassNote != Note.NoNote) {
            notes.put(bassNote.getAbs(), true);
        }
        return notes;
    }

    @SuppressWarnings("unused")
    public SparseBooleanArray getHauteurNotesSansBase() {
        SparseBooleanArray notes = new SparseBooleanArray(12);
        for (int i = 0; i < getChord().getNumberOfNotesInChord(); i++) {
            notes.put((getChord().getRepInt(i)) % 12, true);
        }
        return notes;
    }

    @SuppressWarnings("unused")
    public SparseBooleanArray getHauteurNotesSansSplit() {
        SparseBooleanArray notes = new SparseBooleanArray(12);
        for (int i = 0; i < getChord().getNumberOfNotesInChord(); i++) {
            notes.put((baseNote.getAbs() + getChord().getRepInt(i)) % 12, true);
        }
        return notes;
    }

    @Override
    @NonNull
    public String getIdentifier() {
        // Root 3 with split bass 7 gives "tc03b07" followed by the chord identifier. getSplitNote
        // may reset a bass that is the same object as the root.
        String res = String.format("tc%02d", getBaseNote().getAbs());
        if (isSplit())
            res += String.format("b%02d", getSplitNote().getAbs());
        res += getChord().getIdentifier();
        return res;
    }

    public String getKey() {
        // Root 0, bass 4 and intervals 0, 4, 7 give "tc_0_4c_0_4_7".
        String k = "tc_" + baseNote.getAbs() + "_" + (bassNote != null ? bassNote.getAbs() : baseNote.getAbs()) + "c";

        for (int i = 0; i < chord.getRepInt().length; ++i) {
            k += "_" + chord.getRepInt(i);
        }

        return k;
    }

    public String getName() {
        return getName(Settings.SharedInstance.getNoteNameDirection());
    }

    public String getName(NoteNameDirection direction) {
        String res = "";

        if (baseNote != null) {
            res += baseNote.getName(direction);
        }

        // The space between root name and symbol depends on the note-name variant in Settings.
        if (Settings.SharedInstance.getNoteNameVariant().hasSpaceBeforeSymbol()) {
            res += " ";
        }

        res += chord.getSymbol();

        // The "/bass" suffix is only written for a real slash chord, not when the bass equals the
        // root.
        if (bassNote != null && bassNote != Note.NoNote) {
            if (isSplit())
                res += "/" + bassNote.getName(direction);
        }
        return res;
    }

    /**
     * Lists the alternative symbols from index 1 onward, each with the same root and bass
     * formatting as getName and separated by ", ". It returns an empty string when the chord has
     * only one symbol.
     */
    public String getNames(NoteNameDirection direction) {
        String res = "";
        if (chord.getSymbolsArray().length > 1) {

            for (int i = 1; i < chord.getSymbolsArray().length; i++) {

                if (baseNote != null) {
                    res += baseNote.getName(direction);
                }
                if (Settings.SharedInstance.getNoteNameVariant().hasSpaceBeforeSymbol()) {
                    res += " ";
                }

                res += chord.getSymbolsArray()[i];

                if (bassNote != null && bassNote != Note.NoNote) {
                    if (isSplit())
                        res += "/" + bassNote.getName(direction);
                } // Si split
                if (i < chord.getSymbolsArray().length - 1) res += ", ";
            }
        }
        return res;
    }

    /**
     * Maps each pitch class 0–11 to -1 if it is not in the chord, -2 if it is a bass outside the
     * chord, or else the index of its chord tone. The inner scan runs from the last tone down and
     * stops at the first match, so when two intervals share a pitch class mod 12 (say 2 and 14)
     * the higher index wins.
     */
    public int[] getNoteAbsPosition() {
        if (noteAbsPosition != null) {
            return noteAbsPosition;
        } else {  // Recompute position
            int[] position = new int[12];
            for (int i = 0; i < 12; i++) {
                position[i] = -1;
                if (isSplit() && !isSplitIsInChord() && (i == bassNote.getAbs())) {
                    position[i] = -2;
                    continue;
                }
                for (int j = chord.getNumberOfNotesInChord() - 1; j >= 0; j--) {
                    if (((i - baseNote.getAbs() + 12) % 12) == (chord.getRepInt(j) % 12)) {
                        position[i] = j;
                        break;
                    }// Si le repère modulo 12 est le même
                } // Pour chaque tonalité du chord
            } // Pour chaque tonalité de la gamme
            noteAbsPosition = position;
            return position;
        } // Calculer les positions à partir de la tonique du chord
    }

    public Note getNoteAtPosition(int degree) {
        // The degree wraps over the chord's note count, so degree 4 of a three-note chord reads
        // interval 1, and the sum is reduced to a pitch class.
        return Note.getNote((getBaseNote().getAbs() + chord.getRepInt(degree % chord.getNumberOfNotesInChord())) % 12);
    }

    /**
     * The interval is tested against the 24-bit signature. The bass cases compare against the bass
     * interval reduced mod 12, so they can only match intervals below 12.
     */
    public ChordNoteRole getNoteTypeForInterval24FromRoot(int interval) {
        if (ChordUtils.isBitSet(interval, chord.getSignature24())) {
            if (interval == 0) {
                return ChordNoteRole.RootNote;
            } else {
                if (isSplitIsInChord() && (getSplitNote().getAbs() - getBaseNote().getAbs() + 12) % 12 == interval) {
                    return ChordNoteRole.BassNoteInChord;
                } else {
                    return ChordNoteRole.InChord;
                }
            }
        } else {
            if (isSplit() && !isSplitIsInChord() && (getSplitNote().getAbs() - getBaseNote().getAbs() + 12) % 12 == interval) {
                return ChordNoteRole.BassNoteNotInChord;
            } else {
                return ChordNoteRole.OutOfChord;
            }
        }
    }

    /**
     * Pitches are offset by 36 from the root. With a slash chord the bass comes first: root 0,
     * intervals 0, 4, 7 and bass 7 give 43, 36, 40, 43.
     */
    public int[] getNotesFromC3() {
        int[] notes = new int[chord.getNumberOfNotesInChord() + (isSplit() ? 1 : 0)];
        int start = 0;

        if (!isSplit()) {
            for (int i = 0; i < notes.length; i++) {
                notes[i] = 36 + baseNote.getAbs() + chord.getRepInt(i);
            }
        } else {
            notes[start] = 36 + bassNote.getAbs();
            for (int i = 0; i < notes.length - 1; i++) {
                notes[i + 1] = 36 + baseNote.getAbs() + chord.getRepInt(i);
            }
        }
        return notes;
    }

    @Override
    @NonNull
    public String getObjectClassName() {
        return ObjectClassName;
    }

    public int getScore() {
        return score;
    }

    public Note getSplitNote() {
        // Uses identity, and writes NoNote back into the field, so later isSplit and getName calls
        // see no bass.
        if (bassNote == baseNote) bassNote = Note.NoNote;
        return bassNote;
    }

    /**
     * Puts one bit for the root in bits 0–11 and ORs in the signature shifted left by 4. When
     * there is a bass, the whole value is shifted left 4 more and the bass abs fills the low bits.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result |= (1 << baseNote.getAbs()); // 12 bit (0 à 11)
        result |= getChord().signature24 << 4;
        if (bassNote != Note.NoNote)
            result = (result << 4) | bassNote.getAbs(); // 4 bit supplémentaires
        return result;
    }

    public boolean isSplit() {
        // A slash chord needs a real bass and a root, and the two must differ.
        return bassNote != Note.NoNote && bassNote != null && baseNote != null && !bassNote.equals(baseNote);
    }

    /**
     * Returns true for non-slash chords, which is why callers test isSplit() &&
     * !isSplitIsInChord() to detect a foreign bass. For slash chords it checks whether any chord
     * tone's pitch class equals the bass.
     */
    public boolean isSplitIsInChord() {
        if (isSplit()) {
            boolean f = false;
            for (int i = 0; i < chord.getNumberOfNotesInChord(); i++) {
                if (((baseNote.getAbs() + chord.getRepInt(i) + 12) % 12) == bassNote.getAbs()) {
                    return true;
                }
            }
            return f;
        } else {
            return true;
        }
    }

    /**
     * Keeps root and bass; the bass goes through getSplitNote, so one equal to the root becomes
     * NoNote.
     */
    public CMTonicChord makeSimplifiedTonicChordWithNumberOfSignificativeNotes(int n) {
        CMChord simplified = getChord().makeSimplifiedChordWithNumberOfSignificativeNotes(n);
        return new CMTonicChord(simplified, getBaseNote(), getSplitNote());
    }

    /**
     * Produces "By adding a, b and c." from missingNotes, or "" when the array is null or empty.
     * Each note is spelled through its chord position, and notes with no position in the chord are
     * skipped. Enharmonic spelling follows the UseEnharmonicEquivalents preference.
     */
    public String missingNotesLocalizedDescription(NoteNameDirection direction) {
        String result = "";
        if (missingNotes != null && missingNotes.length != 0) {
            boolean strip = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents);
            String mnd = "";
            if (missingNotes.length > 1) {
                for (int i = 0; i < missingNotes.length - 1; i++) {
                    int pos = positionOfNote(Note.getNote(missingNotes[i]));
                    if (pos >= 0) {
                        mnd += ChordSpelling.spellChordTone(this, getChord().getRepInt(pos), direction, strip) + ", ";
                    }
                }
                if (!mnd.isEmpty()) {
                    mnd = mnd.substring(0, mnd.length() - 2) + " and ";
                }
            }
            int pos = positionOfNote(Note.getNote(missingNotes[missingNotes.length - 1]));
            result = String.format("By adding %s.",
                    pos >= 0 ? mnd + ChordSpelling.spellChordTone(this, getChord().getRepInt(pos), direction, strip) : mnd);
        }
        return result;
    }

    /**
     * Returns the first chord position whose pitch class matches n, or -1.
     */
    public int positionOfNote(Note n) {
        for (int i = 0; i < chord.getRepInt().length; i++) {
            if (getNoteAtPosition(i).getAbs() == n.getAbs())
                return i;
        }
        return -1;
    }

    public String safeName() {
        // cleanup removes the "^{" and "}" markup from the displayed name.
        return cleanup(getName(Settings.SharedInstance.getNoteNameDirection()));
    }

    public String safeNameWithKey(CMKey key) {
        // A negative key index prefers flats, a positive one prefers sharps, and 0 leaves the
        // direction free.
        NoteNameDirection direction = NoteNameDirection.NoteNameDirectionFree;
        if (key.keyValue.getIdx() < 0) {
            direction = NoteNameDirection.NoteNameDirectionPrefersFlat;
        }
        if (key.keyValue.getIdx() > 0) {
            direction = NoteNameDirection.NoteNameDirectionPrefersSharp;
        }
        return cleanup(getName(direction));
    }

    @Override
    public String toString() {
        return getName() + " [" + getBaseNote() +
                " / " + getSplitNote() +
                " " + chord.toString() + "]" +
                " " + score;
    }
}
