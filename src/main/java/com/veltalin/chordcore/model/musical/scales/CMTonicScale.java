/*
 * Models a scale placed on a tonic: a CMScale supplies the interval pattern and note offsets, and
 * the tonic Note transposes them, both for single notes (added with Note.addNotes) and for the
 * 12-bit pitch-class mask (rotated by the tonic's value). Note names are spelled through
 * SpelledNote from that mask and a CMKey. Two keys are cached lazily: keyStorage is chosen for the
 * real tonic and names actual notes, while keyForInterval is chosen as if the tonic were C and
 * spells intervals above the tonic. An optional tonic chord, given or derived through
 * TonicChordGenerator, changes naming, degree labels and note succession.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.google.gson.annotations.SerializedName;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.TonicChordGenerator;
import com.veltalin.chordcore.model.musical.generic.CMKey;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.ChordDegreeNames;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.generic.NoteNameVariant;
import com.veltalin.chordcore.model.musical.generic.SpelledNote;
import com.veltalin.chordcore.model.musical.MusicalTypes.Marker;
import com.veltalin.chordfree.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a scale in a specific key
 */
public class CMTonicScale implements Collectable, Serializable {
    //Musical objects properties
    @SerializedName("scale")
    private CMScale scale;

    /**
     * Its getAbs() value is added to every scale offset and used as the rotation amount for the
     * signature, and positions and intervals are measured from it modulo 12.
     */
    @SerializedName("tonic")
    public Note tonic;

    /**
     * When set, getName uses the chord's own name, the root degree keeps its root label,
     * getTonicChord returns it as is, and nextNotesForNote may follow its notes instead of the
     * scale's.
     */
    @SerializedName("tonicChord")
    @Nullable
    public CMTonicChord tonicChord;

    @SerializedName("harmonizedIntervals")
    @Nullable
    public int[] harmonizedIntervals;

    //Scorable object properties
    @SerializedName("score")
    public float score = 1;

    /**
     * Cache for the key filled by computeBestKey; transient, so Java serialization and Gson's
     * default rules skip it, and getKey rebuilds it when it is null.
     */
    transient CMKey keyStorage;
    /**
     * Cache for the key computed with C as tonic, so interval spellings do not depend on the real
     * tonic.
     */
    private CMKey keyForInterval;

    //Collectable implementation
    public static final String ObjectClassName = "CMTonicScale";

    public static final Marker SERIALIZATION_CREATOR = new Marker<CMTonicScale>() {
    };

    /**
     * Leaves every field at its default, so score stays 1 and both key caches start empty.
     */
    @SuppressWarnings("UnusedDeclaration")
    private CMTonicScale() {
    }

    /**
     * The scale's name comes from the chord named in the given direction, and its interval set
     * from the chord's signature24 mask; the chord's base note becomes the tonic and the chord is
     * kept as tonicChord.
     */
    public CMTonicScale(CMTonicChord chord, NoteNameDirection direction) {
        this.scale = new CMScale(chord.getName(direction),
                chord.getChord().signature24, true, null);
        this.tonic = chord.getBaseNote();
        this.tonicChord = chord;
    }

    public CMTonicScale(CMScale scale, Note tonic) {
        this.scale = scale;
        this.tonic = tonic;
    }

    /**
     * Shares the scale, tonic and tonic chord references; score, harmonizedIntervals and both
     * cached keys are not copied, so score returns to 1 and keys are recomputed on first use.
     */
    public CMTonicScale(CMTonicScale other) {
        this.scale = other.scale;
        this.tonic = other.tonic;
        this.tonicChord = other.tonicChord;
    }

    public static CMTonicScale makeStandardMajorScale() {
        return new CMTonicScale(ScaleLibrary.makeMajorScale(), Note.C);
    }

    public static CMTonicScale makeStandardMinorScale() {
        return new CMTonicScale(ScaleLibrary.makeHarmonicMinorScale(), Note.C);
    }

    /**
     * Walks each pair of adjacent chord notes (position i against i-1) and measures their distance
     * in scale notes. With useStringDistance the distance only has to be a multiple of step,
     * otherwise it must equal step; the first failing pair stops the loop. A chord with fewer than
     * two notes always passes.
     */
    public boolean canSupportHarmonizationOf(CMTonicChord chord, int step, boolean useStringDistance) {
        boolean canSupportHarmonization = true;

        for (int i = 1; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            if (useStringDistance) {
                if (scaleDistanceBetweenNote(chord.getNoteAtPosition(i), chord.getNoteAtPosition(i - 1)) % step != 0) {
                    canSupportHarmonization = false;
                    break;
                }
            } else {
                if (step != scaleDistanceBetweenNote(chord.getNoteAtPosition(i), chord.getNoteAtPosition(i - 1))) {
                    canSupportHarmonization = false;
                    break;
                }

            }

        }
        return canSupportHarmonization;
    }

    /**
     * A recommended key on the scale wins and is built on the tonic; otherwise CMKey.bestKey picks
     * one from the transposed signature, major or minor as the scale says. The special-case test
     * compares the untransposed scale signature, while the replacement mask is rotated to the
     * tonic. Each call overwrites keyStorage.
     */
    public CMKey computeBestKey() {
        if (this.scale.getRecommendedKey() != null)
            keyStorage = CMKey.makeFrom(this.scale.getRecommendedKey(), this.tonic);
        else {
            int scaleSignature = getSignature();
            // The scale with code 2901 takes its key from the code 2906 transposed to the tonic
            keyStorage = CMKey.bestKey(scale.getSignature() == ChordUtils.reverseBits12(2901) ?
                            ChordUtils.rotateLeftInWidth(
                                    ChordUtils.reverseBits12(2906), tonic.getAbs(), 12)
                            : scaleSignature,
                    this.tonic, this.scale.isMinor() ?
                            CMKey.KeyDirection.Minor : CMKey.KeyDirection.Major, 0);
        }
        return keyStorage;
    }

    /**
     * Same choice as computeBestKey but with C as tonic: the signature is not transposed and the
     * replacement mask is rotated by 0, so the key fits intervals measured from the tonic.
     */
    public CMKey computeBestKeyForInterval() {
        if (this.scale.getRecommendedKey() != null)
            keyForInterval = CMKey.makeFrom(this.scale.getRecommendedKey(), Note.C);
        else {
            int scaleSignature = this.scale.getSignature();
            keyForInterval = CMKey.bestKey(scale.getSignature() == ChordUtils.reverseBits12(2901) ?
                            ChordUtils.rotateLeftInWidth(ChordUtils.reverseBits12(2906), 0, 12)
                            : scaleSignature,
                    Note.C, this.scale.isMinor() ?
                            CMKey.KeyDirection.Minor : CMKey.KeyDirection.Major, 0);
        }
        return keyForInterval;
    }

    /**
     * Reduces the height to a pitch class and tests its bit in the transposed signature; for
     * example height 14 tests bit 2.
     */
    public boolean doesContainNoteAtHeight(int i) {
        return ChordUtils.isBitSet(i % 12, getSignature());
    }

    @Override
    public boolean equals(Object o) {
        // Only scale and tonic are compared; tonicChord, score and the cached keys play no part.
        boolean isEqual = false;
        if (o instanceof CMTonicScale) {
            CMTonicScale other = (CMTonicScale) o;
            isEqual = this.scale.equals(other.scale) && this.tonic.equals(other.tonic);
        }
        return isEqual;
    }

    /**
     * Spells the interval from tonic to the note at position i, takes the letter's interval-style
     * name and appends its accidental. Without a tonic chord, the root label is replaced by the
     * tonic label.
     */
    public String getDegreeNameInScale(int i, NoteNameDirection noteNameDirection) {
        String degreeName;
        Note note = getNoteAtPosition(i);
        SpelledNote spelledNote = this.getIntervalForNote(note);
        degreeName = spelledNote.getLetter().getName(NoteNameDirection.NoteNameDirectionFree,
                NoteNameVariant.INTERVAL);

        if (this.tonicChord == null && degreeName.equals(ChordApplication.getAppContext().getString(R.string.root_one_letter_abbreviation_for_dots))) {
            degreeName = ChordApplication.getAppContext().getString(R.string.tonic_one_letter_abbreviation_for_dots);
        }
        degreeName += spelledNote.getAccidental().toString();

        return degreeName;
    }

    public String getDetailOfNotes() {
        String detail;
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ScaleDisplayListAsIntervals)) {

        }
        // Notes are spelled in the scale's key but formatted in the name direction from the
        // settings, then joined with " - "; a one-note scale yields just the first name.
        detail = getDiatonicNoteAtPosition(0).formatName(Settings.SharedInstance.getNoteNameDirection());

        if (this.scale.getNumberOfNotes() > 1) {

            for (int i = 1; i < this.scale.getNumberOfNotes(); ++i) {
                detail += " - " + getDiatonicNoteAtPosition(i).formatName(Settings.SharedInstance.getNoteNameDirection());
            }
        }
        return detail;
    }

    public SpelledNote getDiatonicNoteAtPosition(int i) {
        // Spelling uses the transposed signature and the key from getKey, so names follow the
        // scale's actual key.
        return SpelledNote.spell(getNoteAtPosition(i), this.getSignature(), getKey().keyValue, getKey().getNameDirection());
    }

    public Note getDiatonicTonic() {
        boolean isFlat = false;
        Note diatonicTonic = Note.C;

        // The tonic is combined with a reference note (Eb for minor scales, C otherwise); a
        // positive accidental sign marks the tonic as flat. A non-diatonic tonic then moves to the
        // next diatonic note upward when flat, downward otherwise, and a diatonic tonic is
        // returned unchanged.
        Note prefixNote = scale.isMinor() ? Note.Eb : Note.C;
        int dif = ChordDegreeNames.getAccidentalSign(Note.addNotes(prefixNote, tonic));
        if (dif > 0) {
            isFlat = true;
        }
        if (this.tonic != null && this.scale != null) {
            diatonicTonic = Note.getNote(this.tonic.getAbs());

            if (!Note.isDiatonicNote(diatonicTonic)) {
                if (isFlat) {
                    diatonicTonic = Note.nextDiatonicInDirection(diatonicTonic, 1);
                } else {
                    diatonicTonic = Note.nextDiatonicInDirection(diatonicTonic, -1);
                }
            }
        }
        return diatonicTonic;
    }

    @NonNull
    @Override
    public String getIdentifier() {
        // For example a tonic with value 7 gives "ts7" followed by the scale identifier.
        return "ts" + this.tonic.getAbs() + scale.getIdentifier();
    }

    /**
     * Gives the interval for a note belonging to the scale
     *
     * @return The spelled note containing the interval between the tonic and the given note
     */
    SpelledNote getIntervalForNote(Note note) {
        // The pitch class above the tonic is (note - tonic + 12) % 12; for note 2 and tonic 9 that
        // is 5. It is spelled with the untransposed signature and the C-based key, so the result
        // reads as an interval.
        return SpelledNote.spell(Note.getNote((note.getAbs() - this.tonic.getAbs() + 12) % 12)
                , getScale().getSignature(),
                getKeyForInterval().keyValue,
                getKeyForInterval().getNameDirection());
    }

    /**
     * Lazy accessor; computeBestKey also stores its result in keyStorage.
     */
    public CMKey getKey() {
        if (keyStorage == null) {
            keyStorage = computeBestKey();
        }
        return keyStorage;
    }

    public CMKey getKeyForInterval() {
        if (keyForInterval == null) {
            keyForInterval = computeBestKeyForInterval();
        }
        return keyForInterval;
    }

    public String getName() {
        // A tonic chord supplies its own name within the key; otherwise the tonic, named in the
        // key's direction, is followed by a space and the scale name.
        return tonicChord != null ?
                tonicChord.safeNameWithKey(getKey()) :
                tonic.getName(this.getKey().getNameDirection()) + " " + this.scale.getName();
    }

    public String getName(int i) {
        // An index past the scale's alternative names falls back to getName(); an index in range
        // always uses tonic plus that name, even when a tonic chord is set.
        if (i >= this.scale.getNames().length)
            return getName();
        return tonic.getName(this.getKey().getNameDirection()) + " " + this.scale.getNames()[i];
    }

    public String[] getNames() {
        String[] names;
        // One entry per alternative scale name, or a single getName() entry when the scale has
        // none.
        if (scale.getNames() != null) {
            names = new String[scale.getNames().length];
            for (int i = 0; i < scale.getNames().length; i++) {
                names[i] = getName(i);
            }
        } else {
            names = new String[1];
            names[0] = getName();
        }
        return names;
    }

    public Note getNoteAtDistance(int i, int j) {
        // Positions wrap around the scale length, so with seven notes i = 5 and j = 4 give index
        // 2.
        Note note = scale.getNthNote((i + j) % scale.getNumberOfNotes());
        return Note.addNotes(note, tonic);
    }

    public Note getNoteAtPosition(int i) {
        // Position 9 in a seven-note scale wraps to index 2, whose offset is then transposed by
        // the tonic.
        Note note = scale.getNthNote(i % scale.getNumberOfNotes());
        return Note.addNotes(note, tonic);
    }

    public String getNoteNameInScale(int i, NoteNameDirection noteNameDirection) {
        return getDiatonicNoteAtPosition(i).formatName(noteNameDirection);
    }

    @NonNull
    @Override
    public String getObjectClassName() {
        return ObjectClassName;
    }

    public CMScale getScale() {
        return scale;
    }

    public int getSignature() {
        // Rotates the untransposed 12-bit mask by the tonic's value, giving the pitch classes
        // actually present.
        return ChordUtils.rotateLeftInWidth(this.scale.getSignature(), this.tonic.getAbs(), 12);
    }

    public CMTonicChord getTonicChord() {
        if (this.tonicChord != null) {
            return this.tonicChord;
        } else {
            // Without a stored chord, takes the first chord of the generator's first group built
            // from the transposed signature and the tonic's value, or a standard major triad when
            // that group is empty; the result is not stored.
            ArrayList<ArrayList<CMTonicChord>> chords = new TonicChordGenerator().getChordsForNotes(getSignature(), this.tonic.getAbs(), false, false, null);
            if (chords.get(0).size() > 0)
                return chords.get(0).get(0);
            else
                return CMTonicChord.makeStandardMajorTriad();
        }
    }

    public NoteNameDirection keyRelatedNoteNameDirection() {
        // Fills the same key cache as getKey before reading its name direction.
        if (keyStorage == null)
            keyStorage = computeBestKey();
        return keyStorage.getNameDirection();
    }

    /**
     * Which notes follows the given
     * duplicates not supported
     */
    HashMap<Note, Note> nextNotesForNote(boolean preferScaleToChord) {
        // Each note maps to its successor and the last wraps to the first. The tonic chord's notes
        // are used unless preferScaleToChord is set or the chord has no notes; if a note repeats,
        // only its last successor survives in the map.
        HashMap<Note, Note> result = new HashMap<Note, Note>();
        if (!preferScaleToChord && tonicChord != null && tonicChord.getChord().getNumberOfNotesInChord() > 0) {
            for (int i = 0; i < tonicChord.getChord().getNumberOfNotesInChord(); i++) {
                result.put(tonicChord.getNoteAtPosition(i),
                        tonicChord.getNoteAtPosition((i + 1) % tonicChord.getChord().getNumberOfNotesInChord())
                );

            }
        } else {
            for (int i = 0; i < scale.getNumberOfNotes(); i++) {
                result.put(this.getNoteAtPosition(i),
                        getNoteAtPosition((i + 1) % scale.getNumberOfNotes()));
            }
        }

        return result;
    }

    public int positionForNote(Note note) {
        // Converts the note to its distance above the tonic and returns the first scale index with
        // that height, or -1; for tonic 7 and note 11 it looks for height 4.
        int noteHeight = (note.getAbs() + 12 - tonic.getAbs()) % 12;
        for (int i = 0; i < scale.getNumberOfNotes(); i++) {
            if (scale.getNthNoteHeight(i) == noteHeight) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts the scale notes between the two notes, or -1 if one of them is outside the scale
     */
    public int scaleDistanceBetweenNote(Note note1, Note note2) {
        // Stays -1 unless both notes are in the scale. It counts scale pitch classes starting at
        // note2: when note1 is lower, from note2 up to just below note1 plus an octave, otherwise
        // from note2 up to just below note1. In C major, note1 0 and note2 4 count E, F, G, A and
        // B, giving 5, while note1 4 and note2 0 count C and D, giving 2; equal notes give 0.
        int subInterval = -1;
        if (this.doesContainNoteAtHeight((note2.getAbs())) &&
                this.doesContainNoteAtHeight((note1.getAbs()))) {
            boolean isAscending = note1.getAbs() < note2.getAbs();
            subInterval = 0;
            if (isAscending) {
                if (note1.getAbs() < note2.getAbs()) {
                    subInterval = 0;
                    for (int i = 0; i < note1.getAbs() - note2.getAbs() + 12; i++) {
                        if (this.doesContainNoteAtHeight((note2.getAbs() + i) % 12)) subInterval++;
                    }
                } else {
                    subInterval = 0;
                    for (int i = 0; i < note2.getAbs() - note1.getAbs() + 12; i++) {
                        if (this.doesContainNoteAtHeight((note1.getAbs() + i) % 12)) subInterval++;
                    }
                }
            } else {
                subInterval = 0;
                for (int i = 0; i < note1.getAbs() - note2.getAbs(); i++) {
                    if (this.doesContainNoteAtHeight(note2.getAbs() + i)) subInterval++;
                }
            }
        }
        return subInterval;
    }

    @Override
    public String toString() {
        // Shows the name followed by the score, which starts at 1 unless changed.
        String s = this.getName() + " - " + this.score;
        return s;
    }

}
