/*
 * Twelve pitch classes plus NoNote, each carrying its semitone offset from C, with arithmetic over
 * those offsets and localized spelling. The public getName overloads turn a NoteNameDirection into
 * a flat-or-sharp choice and take the variant from Settings.SharedInstance when none is given.
 * They pass to the private getName, which assembles prefix sign, step name and suffix sign from
 * the two static tables. addNotes and getNote rely on the first twelve constants being declared in
 * ascending abs order, so values()[i] has abs i.
 */
package com.veltalin.chordcore.model.musical.generic;

import com.veltalin.chordcore.model.Settings;

import java.io.Serializable;

public enum Note implements Serializable {
    C(0), Db(1), D(2), Eb(3), E(4), F(5), Gb(6), G(7), Ab(8), A(9), Bb(10), B(11), NoNote(-1);
    /**
     * Each row is one naming scheme selected by NoteNameVariant.getScript(). Its seven columns are
     * the natural steps C, D, E, F, G, A, B in order, as getName indexes them.
     */
    static private final String[][] noteNames = {
            {"C", "D", "E", "F", "G", "A", "B"},
            {"Do", "Re", "Mi", "Fa", "Sol", "La", "Si"},
            {"C", "D", "E", "F", "G", "A", "H"},
            {"ハ", "ニ", "ホ", "ヘ", "ト", "イ", "ロ"},
            {"До", "Ре", "Ми", "Фа", "Соль", "Ля", "Си"},
            {"Ντο", "Ρε", "Μι", "Φα", "Σολ", "Λα", "Σι"},
            {"哆", "来", "咪", "发", "索", "拉", "西" },
            {"도", "레", "미", "파", "솔", "라", "시"},
            {"I", "ii", "iii", "IV", "V", "vi", "vii\u00ba"},
            {"c", "d", "e", "f", "g", "a", "b"},
            {"R", "2", "3", "4", "5", "6", "7"},
            {"一", "二", "三", "四", "五", "六", "七"},
            {"1", "2", "3", "4", "5", "6", "7"}
    };

    /**
     * Rows are selected by NoteNameVariant.getUtf(). getName reads column 1 as the flat suffix, 2
     * as the sharp suffix, 3 as the flat prefix and 4 as the sharp prefix, and each row fills
     * either the suffix pair or the prefix pair.
     */
    private static final String[][] alterations = {
            {"", "b", "#", "", ""},
            {"", "♭", "♯", "", ""},
            {"♮", "\uD834\uDD2B", "\uD834\uDD2A", "", ""},
            {"", "es", "is", "", ""},
            {"","","","変","嬰"},//japanese alterations
            {"","","","b","#"},
    };

    /**
     * Scratch state written by the private getName on every call. An enum constant is one instance
     * shared by all callers, so these hold whatever the last call on this constant set.
     */
    int varAlt;
    int varName;

    String name = "";
    private final int abs;

    Note(int abs) {
        this.abs = abs;
    }

    /**
     * Sums offsets mod 12, e.g. E(4) + A(9) = 13 % 12 = 1, giving Db.
     */
    public static Note addNotes(Note a, Note b) {
        Note[] notes = Note.values();
        return notes[(a.abs + b.abs) % 12];
    }

    public static String[][] getAlterationsNamesArrays() {
        return Note.alterations;
    }

    /**
     * Builds the name in three passes over abs. With encodeFlat, a black key is spelled from the
     * step above plus a flat sign; without it, from the step below plus a sharp sign. With script
     * 0 and utf 0, Db gives "" + "D" + "b" = "Db" when flat and "C" + "#" = "C#" when sharp.
     * Natural pitch classes ignore encodeFlat.
     */
    private String getName(boolean encodeFlat, NoteNameVariant variant) {
        name = "";
        varAlt = variant.getUtf();
        varName = variant.getScript();

        //alterations written before the note name
        switch (abs) {
            case 1:
            case 3:
            case 6:
            case 8:
            case 10:
                name += encodeFlat ? alterations[varAlt][3] : alterations[varAlt][4];
                break;
        }
        switch (abs) {
            case 0:
                name += noteNames[varName][0];
                break;
            case 1:
                name += encodeFlat ? noteNames[varName][1] : noteNames[varName][0];
                break;
            case 2:
                name += noteNames[varName][1];
                break;
            case 3:
                name += encodeFlat ? noteNames[varName][2] : noteNames[varName][1];
                break;
            case 4:
                name += noteNames[varName][2];
                break;
            case 5:
                name += noteNames[varName][3];
                break;
            case 6:
                name += encodeFlat ? noteNames[varName][4] : noteNames[varName][3];
                break;
            case 7:
                name += noteNames[varName][4];
                break;
            case 8:
                name += encodeFlat ? noteNames[varName][5] : noteNames[varName][4];
                break;
            case 9:
                name += noteNames[varName][5];
                break;
            case 10:
                // In script row 2 the flat of pitch class 10 is the literal "B" instead of column
                // 6, and the suffix pass below adds nothing to it.
                name += encodeFlat ? (varName != 2 ? noteNames[varName][6] : "B") : noteNames[varName][5];
                break;
            case 11:
                name += noteNames[varName][6];
                break;
        }
        //alterations written after the note name
        switch (abs) {
            case 1:
                name += encodeFlat ? alterations[varAlt][1] : alterations[varAlt][2];
                break;
            case 3:
                // Script row 2 appends "s" instead of the flat sign for pitch classes 3 and 8, so
                // Eb becomes "E" + "s" = "Es" and Ab becomes "As".
                name += encodeFlat ? (varName != 2 ? alterations[varAlt][1] : "s") : alterations[varAlt][2];
                break;
            case 6:
                name += encodeFlat ? alterations[varAlt][1] : alterations[varAlt][2];
                break;
            case 8:
                name += encodeFlat ? (varName != 2 ? alterations[varAlt][1] : "s") : alterations[varAlt][2];
                break;
            case 10:
                name += encodeFlat ?(varName != 2 ? alterations[varAlt][1] : "") : alterations[varAlt][2];
                break;
        }
        return name;
    }

    /**
     * 25 % 12 = 1 gives Db, and getOctave(25) = 25 / 12 = 2 gives its octave. A negative semitone
     * yields a negative index and throws ArrayIndexOutOfBoundsException.
     */
    public static Note getNote(int semitone) {
        Note[] notes = Note.values();
        return notes[semitone % 12];
    }

    public static String[][] getNotesNamesArrays() {
        return Note.noteNames;
    }

    public static int getOctave(int semitone) {
        return semitone / 12;
    }

    /**
     * False for the five black-key pitch classes; every other constant, NoNote included, returns
     * true.
     */
    public static boolean isDiatonicNote(Note note) {
        boolean out = true;
        switch (note.getAbs()) {
            case 1:
            case 3:
            case 6:
            case 8:
            case 10:
                out = false;
                break;
        }
        return out;
    }

    /**
     * A negative direction moves down; zero or positive moves up. Naturals jump to the adjacent
     * natural, wrapping B up to C and C down to B. Altered notes move one semitone, e.g. Eb (3) up
     * is getNote(4) = E. NoNote matches no case and returns null.
     */
    public static Note nextDiatonicInDirection(Note note, int direction) {
        Note outNote = null;
        switch (note.getAbs()) {
            case 0:
                outNote = direction < 0 ? Note.B : Note.D;
                break;
            case 2:
                outNote = direction < 0 ? Note.C : Note.E;
                break;
            case 4:
                outNote = direction < 0 ? Note.D : Note.F;
                break;
            case 5:
                outNote = direction < 0 ? Note.E : Note.G;
                break;
            case 7:
                outNote = direction < 0 ? Note.F : Note.A;
                break;
            case 9:
                outNote = direction < 0 ? Note.G : Note.B;
                break;
            case 11:
                outNote = direction < 0 ? Note.A : Note.C;
                break;
            case 1:
            case 3:
            case 6:
            case 8:
            case 10:
                outNote = direction < 0 ? Note.getNote(note.getAbs() - 1) : Note.getNote(note.getAbs() + 1);
                break;
        }
        return outNote;
    }

    private static String romanForInteger(int num) {
        String result;
        switch (num) {
            case 1:
                result = "I";
                break;
            case 2:
                result = "II";
                break;
            case 3:
                result = "III";
                break;
            case 4:
                result = "IV";
                break;
            case 5:
                result = "V";
                break;
            case 6:
                result = "VI";
                break;
            case 7:
                result = "VII";
                break;
            case 8:
                result = "VIII";
                break;
            case 9:
                result = "IX";
                break;
            case 10:
                result = "X";
                break;
            case 11:
                result = "XI";
                break;
            case 12:
                result = "XII";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    public static String romanNameForValue(int value) {
        return romanNameForValue(value, false, false);
    }

    public static String romanNameForValue(int value, boolean smallCaps, boolean flat) {
        String romanName = romanForInteger(value);
        String name = smallCaps ? romanName.toLowerCase() : romanName;
        return flat ? name + "\u00b0" : name;
    }

    public int getAbs() {
        return Note.this.abs;
    }

    public int getAbsDiatonic() {
        return this.abs;
    }

    public String getName() {
        return getName(NoteNameDirection.NoteNameDirectionFree);
    }

    public String getName(NoteNameDirection noteNameDirectionPreference) {
        return getName(noteNameDirectionPreference, Settings.SharedInstance.getNoteNameVariant());
    }

    /**
     * Forced and preferred directions are treated alike. Only NoteNameDirectionFree chooses per
     * pitch class, spelling 1 and 6 with sharps (C#, F#) and the other black keys with flats (Eb,
     * Ab, Bb).
     */
    public String getName(NoteNameDirection noteNameDirectionPreference, NoteNameVariant variant) {
        String name;
        switch (noteNameDirectionPreference) {
            case NoteNameDirectionForceFlat:
            case NoteNameDirectionPrefersFlat:
                name = getName(true, variant);
                break;
            case NoteNameDirectionForceSharp:
            case NoteNameDirectionPrefersSharp:
                name = getName(false, variant);
                break;

            case NoteNameDirectionFree:
            default:
                switch (Note.this.abs) {
                    //prefer sharps
                    case 1:
                    case 6:
                        name = getName(false, variant);
                        break;
                    //prefer flats
                    default:
                        name = getName(true, variant);
                        break;
                }
                break;
        }
        return name;
    }


}
