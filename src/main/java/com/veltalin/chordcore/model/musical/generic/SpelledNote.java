/*
 * Holds a pitch class together with the letter and accidental chosen to write it. spell builds one
 * from the pitch, a key index, a direction and a bit mask of the chord's notes; accidentalFor then
 * tells which sign must be shown for it against a given key; formatName turns it into display
 * text. Both spell and formatName read Settings.SharedInstance, so the same input can give
 * different results as settings change. formatName also rewrites letter and accidental in place,
 * so getLetter and getAccidental return the respelled values after it runs.
 */
package com.veltalin.chordcore.model.musical.generic;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;

public class SpelledNote {
    /**
     * Written letter; setLetter and formatName can change it, so it may differ from what spell
     * chose.
     */
    Note letter;
    /**
     * Sign written with letter; accidentalFor ignores it except at key index 0 on a black-key
     * pitch.
     */
    Accidental accidental;
    /**
     * Sounding pitch class, set only by the constructor; its getAbs value, 0 to 11, drives the
     * branching in spell and accidentalFor.
     */
    Note pitch;

    /**
     * Arguments come pitch first, then letter and accidental, which differs from the field order.
     */
    public SpelledNote(Note pitch, Note letter, Accidental accidental) {
        super();
        this.letter = letter;
        this.accidental = accidental;
        this.pitch = pitch;
    }

    /**
     * For each black-key pitch the spelling is chosen in three steps: a key index far enough to
     * either side settles it outright; at key index 0 a nonzero bias decides and returns at once;
     * otherwise, if exactly one of the white-key neighbours below and above is set in notes
     * (tested with ChordUtils.isBitSet) and the key sign does not point the other way, the letter
     * of the absent neighbour is used, and the key sign decides all remaining cases.
     */
    public static SpelledNote spell(Note pitch, int notes, Key key, NoteNameDirection direction) {
        Note letter;
        Accidental accidental;
        // Bias matters only when the key index is exactly 0.
        int bias = direction.getBias();

        // Pitches 0, 5 and 11, and 4 at key -7, switch to B#, E#, Cb or Fb only at extreme key
        // indexes and only when UseEnharmonicEquivalents is false; when it is true they stay C, F,
        // B and E.
        if (pitch.getAbs() == 0) {
            // C or B#
            if (key.getIdx() >= 7) {
                if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents)) {
                    letter = Note.C;
                    accidental = Accidental.NONE;
                } else {
                    letter = Note.B;
                    accidental = Accidental.SHARP;
                }
            } else {
                letter = Note.C;
                accidental = Accidental.NONE;
            }
        } else if (pitch.getAbs() == 1) {
            // C# or Db
            if (key.getIdx() >= 2)
            {
                letter = Note.C;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= -4)
            {
                letter = Note.D;
                accidental = Accidental.FLAT;
            } else if (key.idx == 0 && bias < 0) {
                // A nonzero bias at key 0 returns here without looking at notes.
                return new SpelledNote(pitch, Note.D, Accidental.FLAT);
            } else if (key.idx == 0 && bias > 0) {
                return new SpelledNote(pitch, Note.C, Accidental.SHARP);
            } else if (ChordUtils.isBitSet(0, notes) && !ChordUtils.isBitSet(2, notes) && key.getIdx() <= 0) {
                // Example: key 0, bias 0, notes holding pitch 0 but not 2, so this branch gives D
                // flat.
                letter = Note.D;
                accidental = Accidental.FLAT;
            } else if (!ChordUtils.isBitSet(0, notes) && ChordUtils.isBitSet(2, notes) && key.getIdx() >= 0) {
                letter = Note.C;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() >= 0) {
                // Reached when both or neither neighbour is present or the key leans the other
                // way; key index 0 and up gives C#, so key 0 ends on the sharp side here.
                letter = Note.C;
                accidental = Accidental.SHARP;
            } else {
                letter = Note.D;
                accidental = Accidental.FLAT;
            }
        } else if (pitch.getAbs() == 2) {
            letter = Note.D;
            accidental = Accidental.NONE;
        } else if (pitch.getAbs() == 3) {
            // D# or Eb
            if (key.getIdx() >= 4) {
                letter = Note.D;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= -2) {
                letter = Note.E;
                accidental = Accidental.FLAT;
            } else if (key.idx == 0 && bias < 0) {
                return new SpelledNote(pitch, Note.E, Accidental.FLAT);
            } else if (key.idx == 0 && bias > 0) {
                return new SpelledNote(pitch, Note.D, Accidental.SHARP);
            } else if (ChordUtils.isBitSet(2, notes) && !ChordUtils.isBitSet(4, notes) && key.getIdx() <= 0) {
                letter = Note.E;
                accidental = Accidental.FLAT;
            } else if (!ChordUtils.isBitSet(2, notes) && ChordUtils.isBitSet(4, notes) && key.getIdx() >= 0) {
                letter = Note.D;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= 0) {
                letter = Note.E;
                accidental = Accidental.FLAT;
            } else {
                letter = Note.D;
                accidental = Accidental.SHARP;
            }
        } else if ((pitch.getAbs() == 4) && (key.getIdx() == (-7))) {
            // E or Fb
            if (key.getIdx() <= -5) {
                // Only key index -7 reaches this branch for pitch 4.
                if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents)) {
                    letter = Note.E;
                    accidental = Accidental.NONE;
                } else {
                    letter = Note.F;
                    accidental = Accidental.FLAT;
                }
            } else {
                letter = Note.E;
                accidental = Accidental.NONE;
            }
        } else if (pitch.getAbs() == 5) {
            // E# or F
            if (key.getIdx() >= 6) {
                if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents)) {
                    letter = Note.F;
                    accidental = Accidental.NONE;
                } else {
                    letter = Note.E;
                    accidental = Accidental.SHARP;
                }
            } else {
                letter = Note.F;
                accidental = Accidental.NONE;
            }
        } else if (pitch.getAbs() == 6) {
            // F# or Gb
            if (key.getIdx() >= 1) {
                letter = Note.F;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= -5) {
                letter = Note.G;
                accidental = Accidental.FLAT;
            } else if (key.idx == 0 && bias < 0) {
                return new SpelledNote(pitch, Note.G, Accidental.FLAT);
            } else if (key.idx == 0 && bias > 0) {
                return new SpelledNote(pitch, Note.F, Accidental.SHARP);
            } else if (ChordUtils.isBitSet(5, notes) && !ChordUtils.isBitSet(7, notes) && key.getIdx() <= 0) {
                letter = Note.G;
                accidental = Accidental.FLAT;
            } else if (!ChordUtils.isBitSet(5, notes) && ChordUtils.isBitSet(7, notes) && key.getIdx() >= 0) {
                letter = Note.F;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() < 0) {
                letter = Note.G;
                accidental = Accidental.FLAT;
            } else {
                // The test above is strict, so key index 0 gives F#, as for pitches 1 and 8,
                // whereas pitches 3 and 10 go flat at 0.
                letter = Note.F;
                accidental = Accidental.SHARP;
            }
        } else if (pitch.getAbs() == 7) {
            letter = Note.G;
            accidental = Accidental.NONE;
        } else if (pitch.getAbs() == 8) {
            // G# or Ab
            if (key.getIdx() >= 3) {
                // G# from key index 3 up, Ab from -3 down; in between, the bias and neighbour
                // tests run as for the other black keys.
                letter = Note.G;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= -3) {
                letter = Note.A;
                accidental = Accidental.FLAT;
            } else if (key.idx == 0 && bias < 0) {
                return new SpelledNote(pitch, Note.A, Accidental.FLAT);
            } else if (key.idx == 0 && bias > 0) {
                return new SpelledNote(pitch, Note.G, Accidental.SHARP);
            } else if (ChordUtils.isBitSet(7, notes) && !ChordUtils.isBitSet(9, notes) && key.getIdx() <= 0) {
                letter = Note.A;
                accidental = Accidental.FLAT;
            } else if (!ChordUtils.isBitSet(7, notes) && ChordUtils.isBitSet(9, notes) && key.getIdx() >= 0) {
                letter = Note.G;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() < 0) {
                letter = Note.A;
                accidental = Accidental.FLAT;
            } else {
                letter = Note.G;
                accidental = Accidental.SHARP;
            }
        } else if (pitch.getAbs() == 9) {
            letter = Note.A;
            accidental = Accidental.NONE;
        } else if (pitch.getAbs() == 10) {
            // A# or Bb
            if (key.getIdx() >= 5) {
                letter = Note.A;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= -1) {
                letter = Note.B;
                accidental = Accidental.FLAT;
            } else if (key.idx == 0 && bias < 0) {
                return new SpelledNote(pitch, Note.B, Accidental.FLAT);
            } else if (key.idx == 0 && bias > 0) {
                return new SpelledNote(pitch, Note.A, Accidental.SHARP);
            } else if (ChordUtils.isBitSet(9, notes) && !ChordUtils.isBitSet(11, notes) && key.getIdx() <= 0) {
                letter = Note.B;
                accidental = Accidental.FLAT;
            } else if (!ChordUtils.isBitSet(9, notes) && ChordUtils.isBitSet(11, notes) && key.getIdx() >= 0) {
                letter = Note.A;
                accidental = Accidental.SHARP;
            } else if (key.getIdx() <= 0) {
                // As with pitch 3, key index 0 falls to the flat spelling, Bb.
                letter = Note.B;
                accidental = Accidental.FLAT;
            } else {
                letter = Note.A;
                accidental = Accidental.SHARP;
            }
        } else if (pitch.getAbs() == 11) {
            // B or Cb
            if (key.getIdx() <= -5) {
                if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents)) {
                    letter = Note.B;
                    accidental = Accidental.NONE;
                } else {
                    letter = Note.C;
                    accidental = Accidental.FLAT;
                }

            } else {
                letter = Note.B;
                accidental = Accidental.NONE;
            }
        } else {
            // Pitch 4 away from key -7 and any abs value outside 0 to 11 end here, using pitch
            // itself as the letter with no accidental.
            letter = pitch;
            accidental = Accidental.NONE;
        }
        return new SpelledNote(pitch, letter, accidental);
    }

    public Note getLetter() {
        return letter;
    }

    /**
     * Returns the sign to print for this note in key: none when key.getBooleanValue(pitch) is
     * true, otherwise a key-index range per pitch class decides. For black-key pitches inside
     * their range, negative indexes yield FLAT, positive ones SHARP, and index 0 returns the
     * stored accidental.
     */
    public Accidental accidentalFor(Key key) {
        int pitch = getPitch().getAbs();
        int keyidx = key.getIdx();

        // Checked before the switch, so it overrides every case below.
        if (key.getBooleanValue(pitch)) {
            return Accidental.NONE;
        }

        switch (pitch) {
            case 0: {
                // Outside keys -5..1, pitch 0 needs a sign. Letter C gets a natural and any other
                // letter a sharp, as for B#.
                if (keyidx > 1 || keyidx < -5) {
                    if (letter == Note.C) return Accidental.BECARRE;
                    else return Accidental.SHARP;
                } else return Accidental.NONE;
            }

            // Example: keyidx 2 or -4 gives NONE; keyidx -2 gives FLAT, 1 gives SHARP, and 0 gives
            // whatever spell or formatName stored.
            case 1: {
                if (keyidx > 1 || keyidx < -3) return Accidental.NONE;
                if (keyidx < 0) return Accidental.FLAT;
                else if (keyidx > 0) return Accidental.SHARP;
                else if (keyidx == 0) return getAccidental();
            }
            case 2: {
                // D needs a natural sign only when keyidx is above 3 or below -3; pitches 7 and 9
                // use their own bounds.
                if (keyidx > 3 || keyidx < -3) return Accidental.BECARRE;
                else return Accidental.NONE;
            }
            case 3: {
                if (keyidx > 3 || keyidx < -1) return Accidental.NONE;
                if (keyidx < 0) return Accidental.FLAT;
                else if (keyidx > 0) return Accidental.SHARP;
                else if (keyidx == 0) return getAccidental();
            }
            case 4: {
                // Example: keyidx 6 with letter E returns BECARRE; with letter F, written Fb, it
                // returns FLAT.
                if (keyidx > 5 || keyidx < -1) {
                    if (letter == Note.E) return Accidental.BECARRE;
                    else return Accidental.FLAT;
                } else return Accidental.NONE;
            }
            case 5: {
                if (keyidx > 0 || keyidx < -6) {
                    if (letter == Note.F) return Accidental.BECARRE;
                    else return Accidental.SHARP;
                } else return Accidental.NONE;
            }
            case 6: {
                if (keyidx > 0 || keyidx < -4) return Accidental.NONE;
                if (keyidx < 0) return Accidental.FLAT;
                else if (keyidx > 0) return Accidental.SHARP;
                else if (keyidx == 0) return getAccidental();
            }
            case 7: {
                if (keyidx > 2 || keyidx < -4) return Accidental.BECARRE;
                else return Accidental.NONE;
            }
            case 8: {
                if (keyidx > 2 || keyidx < -2) return Accidental.NONE;
                if (keyidx < 0) return Accidental.FLAT;
                else if (keyidx > 0) return Accidental.SHARP;
                else if (keyidx == 0) return getAccidental();
            }
            case 9: {
                if (keyidx > 4 || keyidx < -2) return Accidental.BECARRE;
                else return Accidental.NONE;
            }
            case 10: {
                if (keyidx > 4 || keyidx < 0) return Accidental.NONE;
                if (keyidx < 0) return Accidental.FLAT;
                else if (keyidx > 0) return Accidental.SHARP;
                else if (keyidx == 0) return getAccidental();
            }
            case 11: {
                // Letter B gets BECARRE; any other letter, as for Cb, gets FLAT.
                if (keyidx > 6 || keyidx < 0) {
                    if (letter == Note.B) return Accidental.BECARRE;
                    else return Accidental.FLAT;
                } else return Accidental.NONE;
            }
            default: {
                // Abs values outside 0 to 11 need no sign.
                return Accidental.NONE;
            }
        }
    }

    // Respells the note towards the preferred direction before building its name
    public String formatName(NoteNameDirection direction) {
        // The variant is read from shared settings on every call; its utf field selects the row of
        // alteration names.
        NoteNameVariant nnv = Settings.SharedInstance.getNoteNameVariant();
        int nnvutf = nnv.getUtf();

        // Flat to sharp moves the letter down one step: Db becomes C#, while Cb and Fb become
        // plain B and E. This changes the object itself.
        if (direction.prefersSharp() && getAccidental() == Accidental.FLAT) {
            setAccidental(Accidental.SHARP);
            switch (getLetter()) {
                case C:
                    setLetter(Note.B);
                    setAccidental(Accidental.NONE);
                    break;
                case D:
                    setLetter(Note.C);
                    break;
                case E:
                    setLetter(Note.D);
                    break;
                case F:
                    setLetter(Note.E);
                    setAccidental(Accidental.NONE);
                    break;
                case G:
                    setLetter(Note.F);
                    break;
                case A:
                    setLetter(Note.G);
                    break;
                case B:
                    setLetter(Note.A);
                    break;
                default:
                    break;
            }
        }

        // Sharp to flat moves the letter up one step: C# becomes Db, while E# and B# become plain
        // F and C. Because prefersFlat and prefersSharp need opposite bias signs, at most one of
        // the two blocks runs.
        if (direction.prefersFlat() && getAccidental() == Accidental.SHARP) {
            setAccidental(Accidental.FLAT);
            switch (getLetter()) {
                case C:
                    setLetter(Note.D);
                    break;
                case D:
                    setLetter(Note.E);
                    break;
                case E:
                    setLetter(Note.F);
                    setAccidental(Accidental.NONE);
                    break;
                case F:
                    setLetter(Note.G);
                    break;
                case G:
                    setLetter(Note.A);
                    break;
                case A:
                    setLetter(Note.B);
                    break;
                case B:
                    setLetter(Note.C);
                    setAccidental(Accidental.NONE);
                    break;
                default:
                    break;
            }
        }

        // Flat and sharp each add a prefix (columns 3 and 4) and a suffix (columns 1 and 2) around
        // the letter name, so a row can place the sign before or after; other accidentals such as
        // BECARRE add nothing.
        String retstr = "";
        if (getAccidental() == Accidental.FLAT)
            retstr += Note.getAlterationsNamesArrays()[nnvutf][3];
        if (getAccidental() == Accidental.SHARP)
            retstr += Note.getAlterationsNamesArrays()[nnvutf][4];
        // The letter name is always asked for with the Free direction, so any respelling comes
        // only from the blocks above.
        retstr += getLetter().getName(NoteNameDirection.NoteNameDirectionFree);
        if (getAccidental() == Accidental.FLAT)
            retstr += Note.getAlterationsNamesArrays()[nnvutf][1];
        if (getAccidental() == Accidental.SHARP)
            retstr += Note.getAlterationsNamesArrays()[nnvutf][2];
        // German spelling replaces the whole string for these three flats; other German names keep
        // the array form.
        if (nnv == NoteNameVariant.GERMAN) {
            if (getLetter() == Note.E && getAccidental() == Accidental.FLAT)
                retstr = "Es";
            if (getLetter() == Note.A && getAccidental() == Accidental.FLAT)
                retstr = "As";
            if (getLetter() == Note.B && getAccidental() == Accidental.FLAT)
                retstr = "B";
        }
        return retstr;
    }

    public void setLetter(Note letter) {
        this.letter = letter;
    }

    public void setAccidental(Accidental accidental) {
        this.accidental = accidental;
    }

    public Accidental getAccidental() {
        return accidental;
    }

    public Note getPitch() {
        return pitch;
    }
}
