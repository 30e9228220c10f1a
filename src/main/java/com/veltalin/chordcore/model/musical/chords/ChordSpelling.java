/*
 * Turns a chord's root plus a step number into a printable note name such as "Eb" or "F##".
 * spellChordTone converts the chord's base note to a root PitchName with fromNote, and spellingsOf
 * finds that root's 24-entry row. It picks the entry for the step, lowering it for a diminished
 * step 9, and passes it to toName. toName may respell the name to another of the same pitch, then
 * joins the name Note gives for the letter's natural semitone with the accidental's symbol.
 * PitchName pairs a NoteLetter with an Accidental, and all tables are fixed enum constants shared
 * by every call.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;

/**
 * Each constant holds a root name and a row of names for the semitones above it; the constant
 * names carry no meaning of their own, and rows are reached only through spellingsOf, which
 * matches on root.
 */
public enum ChordSpelling {
    /**
     * In this row index 3 is Eb and index 15 is Ds, both three semitones above C, and index 4 is E
     * while index 16 is Fb. So the first and second dozen entries cover the same pitch classes
     * with different letters.
     */
    T0(PitchName.C, new PitchName[]{PitchName.C, PitchName.Db, PitchName.D, PitchName.Eb, PitchName.E, PitchName.F,
            PitchName.Gb, PitchName.G, PitchName.Gs, PitchName.A, PitchName.Bb, PitchName.B,
            PitchName.C, PitchName.Db, PitchName.D, PitchName.Ds, PitchName.Fb, PitchName.F,
            PitchName.Fs, PitchName.G, PitchName.Ab, PitchName.A, PitchName.As, PitchName.B}),
    T1(PitchName.Db, new PitchName[]{PitchName.Db, PitchName.Ebb, PitchName.Eb, PitchName.Fb, PitchName.F,
            PitchName.Gb, PitchName.Abb, PitchName.Ab, PitchName.A, PitchName.Bb, PitchName.Cb, PitchName.C,
            PitchName.Db, PitchName.Ebb, PitchName.Eb, PitchName.E,
            PitchName.Gbb, PitchName.Gb, PitchName.G, PitchName.Ab, PitchName.Bbb, PitchName.Bb, PitchName.B, PitchName.C}),
    /**
     * Entries keep counting semitones from the root while the letter may carry a double
     * accidental: for root Cs, index 8 is Gss, and 1 + 8 = 9 is the pitch of G raised twice.
     */
    T2(PitchName.Cs, new PitchName[]{PitchName.Cs, PitchName.D, PitchName.Ds, PitchName.E, PitchName.Es,
            PitchName.Fs, PitchName.G, PitchName.Gs, PitchName.Gss, PitchName.As, PitchName.B, PitchName.Bs,
            PitchName.Cs, PitchName.D, PitchName.Ds, PitchName.Dss, PitchName.F,
            PitchName.Fs, PitchName.Fss, PitchName.Gs, PitchName.A, PitchName.As, PitchName.Ass, PitchName.Bs}),
    T3(PitchName.D, new PitchName[]{PitchName.D, PitchName.Eb, PitchName.E, PitchName.F, PitchName.Fs, PitchName.G, PitchName.Ab,
            PitchName.A, PitchName.As, PitchName.B, PitchName.C, PitchName.Cs,
            PitchName.D, PitchName.Eb, PitchName.E, PitchName.Es, PitchName.Gb, PitchName.G, PitchName.Gs, PitchName.A, PitchName.Bb,
            PitchName.B, PitchName.Bs, PitchName.Cs}),
    T4(PitchName.Eb, new PitchName[]{PitchName.Eb, PitchName.Fb, PitchName.F, PitchName.Gb, PitchName.G, PitchName.Ab, PitchName.Bbb,
            PitchName.Bb, PitchName.B, PitchName.C, PitchName.Db, PitchName.D,
            PitchName.Eb, PitchName.Fb, PitchName.F, PitchName.Fs, PitchName.Abb, PitchName.Ab, PitchName.A, PitchName.Bb,
            PitchName.Cb, PitchName.C, PitchName.Cs, PitchName.D}),
    T5(PitchName.Ds, new PitchName[]{PitchName.Ds, PitchName.E, PitchName.Es, PitchName.Fs,PitchName.Fss, PitchName.Gs, PitchName.A,
            PitchName.As, PitchName.Ass, PitchName.Bs, PitchName.Cs, PitchName.Css,PitchName.Ds, PitchName.E, PitchName.Es, PitchName.Ess, PitchName.G,
            PitchName.Gs, PitchName.Gss, PitchName.As, PitchName.B, PitchName.Bs, PitchName.Bss, PitchName.Css}),
    T6(PitchName.E, new PitchName[]{PitchName.E, PitchName.F, PitchName.Fs, PitchName.G, PitchName.Gs, PitchName.A, PitchName.Bb,
            PitchName.B, PitchName.Bs, PitchName.Cs, PitchName.D, PitchName.Ds,PitchName.E, PitchName.F, PitchName.Fs, PitchName.Fss, PitchName.Ab, PitchName.A,PitchName.As,
            PitchName.B, PitchName.C, PitchName.Cs, PitchName.Css, PitchName.Ds}),
    /**
     * Rows whose root is Fb, Es, Cb or Bs are never produced by fromNote, so spellChordTone cannot
     * reach them; they are found only when spellingsOf is called with that root directly.
     */
    T7(PitchName.Fb, new PitchName[]{PitchName.Fb, PitchName.Gbb, PitchName.Gb, PitchName.Abb, PitchName.Ab, PitchName.Bbb, PitchName.Cbb, PitchName.Cb, PitchName.C, PitchName.Db, PitchName.Ebb, PitchName.Eb,
            PitchName.Fb, PitchName.Gbb, PitchName.Gb, PitchName.G,PitchName.Bbbb, PitchName.Bbb, PitchName.Bb, PitchName.Cb, PitchName.Dbb, PitchName.Db, PitchName.D, PitchName.Eb}),
    T8(PitchName.Es, new PitchName[]{PitchName.Es, PitchName.Fs, PitchName.Fss, PitchName.Gs, PitchName.Gss, PitchName.As, PitchName.B,
            PitchName.Bs, PitchName.Bss, PitchName.Css, PitchName.Ds, PitchName.Dss,
            PitchName.Es, PitchName.Fs, PitchName.Fss, PitchName.Fsss, PitchName.A, PitchName.As, PitchName.Ass, PitchName.Bs,
            PitchName.Cs, PitchName.Css, PitchName.Csss, PitchName.Dss}),
    T9(PitchName.F, new PitchName[]{PitchName.F, PitchName.Gb, PitchName.G, PitchName.Ab, PitchName.A, PitchName.Bb, PitchName.Cb,
            PitchName.C, PitchName.Cs, PitchName.D, PitchName.Eb, PitchName.E,
            PitchName.F, PitchName.Gb, PitchName.G, PitchName.Gs, PitchName.Bbb,
            PitchName.Bb, PitchName.B, PitchName.C, PitchName.Db, PitchName.D, PitchName.Ds, PitchName.E}),
    T10(PitchName.Gb, new PitchName[]{PitchName.Gb, PitchName.Abb, PitchName.Ab, PitchName.Bbb, PitchName.Bb, PitchName.Cb, PitchName.Dbb,
            PitchName.Db, PitchName.D, PitchName.Eb, PitchName.Fb, PitchName.F,
            PitchName.Gb, PitchName.Abb, PitchName.Ab, PitchName.A,
            PitchName.Cbb, PitchName.Cb, PitchName.C, PitchName.Db, PitchName.Ebb, PitchName.Eb, PitchName.E, PitchName.F}),
    T11(PitchName.Fs, new PitchName[]{PitchName.Fs, PitchName.G, PitchName.Gs, PitchName.A, PitchName.As, PitchName.B, PitchName.C,
            PitchName.Cs, PitchName.Css, PitchName.Ds, PitchName.E, PitchName.Es, PitchName.Fs, PitchName.G, PitchName.Gs, PitchName.Gss,PitchName.Bb,
            PitchName.B, PitchName.Bs, PitchName.Cs, PitchName.D, PitchName.Ds, PitchName.Dss, PitchName.Es}),
    T12(PitchName.G, new PitchName[]{PitchName.G, PitchName.Ab, PitchName.A, PitchName.Bb, PitchName.B, PitchName.C, PitchName.Db,
            PitchName.D, PitchName.Ds, PitchName.E, PitchName.F, PitchName.Fs,PitchName.G, PitchName.Ab, PitchName.A, PitchName.As,
            PitchName.Cb, PitchName.C, PitchName.Cs, PitchName.D, PitchName.Eb, PitchName.E, PitchName.Es, PitchName.Fs}),
    T13(PitchName.Ab, new PitchName[]{PitchName.Ab, PitchName.Bbb, PitchName.Bb, PitchName.Cb, PitchName.C, PitchName.Db, PitchName.Ebb,
            PitchName.Eb, PitchName.E, PitchName.F, PitchName.Gb, PitchName.G,
            PitchName.Ab, PitchName.Bbb, PitchName.Bb, PitchName.B,
            PitchName.Dbb, PitchName.Db, PitchName.D, PitchName.Eb, PitchName.Fb, PitchName.F, PitchName.Fs, PitchName.G}),
    T14(PitchName.Gs, new PitchName[]{PitchName.Gs, PitchName.A, PitchName.As, PitchName.B, PitchName.Bs, PitchName.Cs, PitchName.D,
            PitchName.Ds, PitchName.Dss, PitchName.Es, PitchName.Fs, PitchName.Fss,PitchName.Gs, PitchName.A, PitchName.As, PitchName.Ass, PitchName.C, PitchName.Cs,
            PitchName.Css, PitchName.Ds, PitchName.E, PitchName.Es, PitchName.Ess, PitchName.Fss}),
    T15(PitchName.A, new PitchName[]{PitchName.A, PitchName.Bb, PitchName.B, PitchName.C, PitchName.Cs, PitchName.D, PitchName.Eb, PitchName.E,
            PitchName.Es, PitchName.Fs, PitchName.G, PitchName.Gs,PitchName.A, PitchName.Bb, PitchName.B, PitchName.Bs,
            PitchName.Db, PitchName.D, PitchName.Ds, PitchName.E, PitchName.F, PitchName.Fs, PitchName.Fss, PitchName.Gs}),
    T16(PitchName.Bb, new PitchName[]{PitchName.Bb, PitchName.Cb, PitchName.C, PitchName.Db, PitchName.D, PitchName.Eb, PitchName.Fb,
            PitchName.F, PitchName.Fs, PitchName.G, PitchName.Ab, PitchName.A,
            PitchName.Bb, PitchName.Cb, PitchName.C, PitchName.Cs,
            PitchName.Ebb, PitchName.Eb, PitchName.E, PitchName.F, PitchName.Gb, PitchName.G, PitchName.Gs, PitchName.A}),
    T17(PitchName.As, new PitchName[]{PitchName.As, PitchName.B, PitchName.Bs, PitchName.Cs, PitchName.Css, PitchName.Ds, PitchName.E, PitchName.Es,
            PitchName.Ess, PitchName.Fss, PitchName.Gs, PitchName.Gss, PitchName.As, PitchName.B, PitchName.Bs, PitchName.Bss, PitchName.D,
            PitchName.Ds, PitchName.Dss, PitchName.Es, PitchName.Fs, PitchName.Fss, PitchName.Fsss, PitchName.Gss}),
    T18(PitchName.B, new PitchName[]{PitchName.B, PitchName.C, PitchName.Cs, PitchName.D, PitchName.Ds, PitchName.E, PitchName.F,
            PitchName.Fs, PitchName.Fss, PitchName.Gs, PitchName.A, PitchName.As, PitchName.B, PitchName.C, PitchName.Cs,
            PitchName.Css, PitchName.Eb, PitchName.E, PitchName.Es, PitchName.Fs, PitchName.G, PitchName.Gs, PitchName.Gss, PitchName.As}),
    T19(PitchName.Cb, new PitchName[]{PitchName.Cb, PitchName.Dbb, PitchName.Db, PitchName.Ebb, PitchName.Eb, PitchName.Fb, PitchName.Gbb,
            PitchName.Gb, PitchName.G, PitchName.Ab, PitchName.Bbb, PitchName.Bb,
            PitchName.Cb, PitchName.Dbb, PitchName.Db, PitchName.D,
            PitchName.Fbb, PitchName.Fb, PitchName.F, PitchName.Gb, PitchName.Abb, PitchName.Ab, PitchName.A, PitchName.Bb}),
    T20(PitchName.Bs, new PitchName[]{PitchName.Bs, PitchName.Cs, PitchName.Css, PitchName.Ds, PitchName.Dss, PitchName.Es, PitchName.Fs,
            PitchName.Fss, PitchName.Fsss, PitchName.Gs, PitchName.As, PitchName.Ass,PitchName.Bs, PitchName.Cs, PitchName.Css,
            PitchName.Csss, PitchName.E, PitchName.Es, PitchName.Ess, PitchName.G, PitchName.Gs, PitchName.Gss, PitchName.Gsss, PitchName.Ass});

    /**
     * The row read by spellingsOf; lookups index it with a remainder modulo 24, so it must hold 24
     * names. spellingsOf hands back this array itself, so callers must not write into it.
     */
    PitchName[] spellings;
    /**
     * Key that spellingsOf matches by identity; the 21 roots are all different, so at most one row
     * matches any given name.
     */
    PitchName root;

    ChordSpelling(PitchName root, PitchName[] pitchNames) {
        this.spellings = pitchNames;
        this.root = root;
    }

    // Bias -1 spells black keys with sharps, 1 with flats, anything else with a fixed mix.
    static PitchName fromNote(Note note, NoteNameDirection direction) {
        // The mix used for any other bias sharps only semitones 1 and 6 (Cs, Fs) and flats 3, 8
        // and 10 (Eb, Ab, Bb).
        switch (direction.getBias()) {
            case -1:
                // getAbs is expected to be 0 to 11; these inner switches have no default, so any
                // other value breaks out and drops to the fallback switch below.
                switch (note.getAbs()) {
                    case 0:
                        return PitchName.C;
                    case 1:
                        return PitchName.Cs;
                    case 2:
                        return PitchName.D;
                    case 3:
                        return PitchName.Ds;
                    case 4:
                        return PitchName.E;
                    case 5:
                        return PitchName.F;
                    case 6:
                        return PitchName.Fs;
                    case 7:
                        return PitchName.G;
                    case 8:
                        return PitchName.Gs;
                    case 9:
                        return PitchName.A;
                    case 10:
                        return PitchName.As;
                    case 11:
                        return PitchName.B;
                }
                // Reached only when the inner switch did not return; without the break, control
                // would run on into the flat case instead of the fallback.
                break;
            case 1:
                switch (note.getAbs()) {
                    case 0:
                        return PitchName.C;
                    case 1:
                        return PitchName.Db;
                    case 2:
                        return PitchName.D;
                    case 3:
                        return PitchName.Eb;
                    case 4:
                        return PitchName.E;
                    case 5:
                        return PitchName.F;
                    case 6:
                        return PitchName.Gb;
                    case 7:
                        return PitchName.G;
                    case 8:
                        return PitchName.Ab;
                    case 9:
                        return PitchName.A;
                    case 10:
                        return PitchName.Bb;
                    case 11:
                        return PitchName.B;
                }
                break;
        }

        // Reached for any bias other than -1 and 1, and for out-of-range values under those
        // biases. For value 8, bias -1 gives Gs, bias 1 gives Ab, and any other bias also gives Ab
        // here.
        switch (note.getAbs()) {
            case 0:
                return PitchName.C;
            case 1:
                return PitchName.Cs;
            case 2:
                return PitchName.D;
            case 3:
                return PitchName.Eb;
            case 4:
                return PitchName.E;
            case 5:
                return PitchName.F;
            case 6:
                return PitchName.Fs;
            case 7:
                return PitchName.G;
            case 8:
                return PitchName.Ab;
            case 9:
                return PitchName.A;
            case 10:
                return PitchName.Bb;
            case 11:
                return PitchName.B;
            // An out-of-range value such as 12 or -1 is spelled as C rather than throwing.
            default:
                return PitchName.C;
        }
    }

    /**
     * visualStepNum counts semitones above the root into the 24-entry row, wrapping at 24. A
     * negative step gives a negative remainder in Java, and the array access then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String spellChordTone(CMTonicChord tonal, int visualStepNum, NoteNameDirection direction, boolean preferAccWithoutFlats) {
        // Example: base note 3 with bias 1 gives root Eb and row T4; step 7 reads index 7, Bb, and
        // step 31 wraps to the same index.
        PitchName spelledNote = ChordSpelling.spellingsOf(ChordSpelling.fromNote(tonal.getBaseNote(), direction))[visualStepNum % 24];
        // For diminished chords step 9 is spelled as the minor seventh lowered a semitone (diminished seventh):
        if (visualStepNum == 9 && tonal.getChord().isDiminished()) {
            // Reads index 10, the entry one semitone above step 9, and lowers its accidental by
            // one. For root C that turns Bb into Bbb, where index 9 alone would give A; with
            // preferAccWithoutFlats set, toName later respells Bbb back to A.
            spelledNote = ChordSpelling.spellingsOf(ChordSpelling.fromNote(tonal.getBaseNote(), direction))[9 + 1].lowered();
        }
        // The same direction both chose the root row above and now goes to Note for the letter
        // name, so the two stay consistent.
        return ChordSpelling.toName(spelledNote, direction, preferAccWithoutFlats);
    }

    /**
     * Builds the text from two parts: the Note at the letter's natural semitone supplies the
     * letter name, and the accidental's symbol is appended. For Fss that is the name of note 5
     * followed by "##".
     */
    public static String toName(PitchName pitch, NoteNameDirection preference, boolean preferAccWithoutFlats) {
        if (preferAccWithoutFlats) {
            // respelled trades double and triple accidentals, and Cb, Bs, Es and Fb, for another
            // name of the same pitch. For example, Fss becomes G, so the result is the name of
            // note 7 with nothing appended.
            pitch = pitch.respelled();
        }
        return Note.getNote(pitch.letter.semitone).getName(preference) + pitch.accidental.symbol;
    }

    /**
     * Linear scan over the 21 constants in declaration order, returning the row whose root is the
     * very same constant.
     */
    static PitchName[] spellingsOf(PitchName fromNote) {
        for (ChordSpelling value : ChordSpelling.values()) {
            if (value.root == fromNote) {
                return value.spellings;
            }
        }
        // A root with no row, such as Css, falls back to the C row instead of failing, so its
        // steps are spelled as if the root were C.
        return T0.spellings;
    }

    /**
     * A spelled pitch name: one of seven letters combined with one of seven accidentals, from
     * triple flat to triple sharp, giving 49 constants.
     */
    public enum PitchName {
        C(NoteLetter.C, Accidental.NONE),
        Cb(NoteLetter.C, Accidental.FLAT),
        Cbb(NoteLetter.C, Accidental.DOUBLE_FLAT),
        Cbbb(NoteLetter.C, Accidental.TRIPLE_FLAT),
        Cs(NoteLetter.C, Accidental.SHARP),
        Css(NoteLetter.C, Accidental.DOUBLE_SHARP),
        Csss(NoteLetter.C, Accidental.TRIPLE_SHARP),
        D(NoteLetter.D, Accidental.NONE),
        Db(NoteLetter.D, Accidental.FLAT),
        Dbb(NoteLetter.D, Accidental.DOUBLE_FLAT),
        Dbbb(NoteLetter.D, Accidental.TRIPLE_FLAT),
        Ds(NoteLetter.D, Accidental.SHARP),
        Dss(NoteLetter.D, Accidental.DOUBLE_SHARP),
        Dsss(NoteLetter.D, Accidental.TRIPLE_SHARP),
        E(NoteLetter.E, Accidental.NONE),
        Eb(NoteLetter.E, Accidental.FLAT),
        Ebb(NoteLetter.E, Accidental.DOUBLE_FLAT),
        Ebbb(NoteLetter.E, Accidental.TRIPLE_FLAT),
        Es(NoteLetter.E, Accidental.SHARP),
        Ess(NoteLetter.E, Accidental.DOUBLE_SHARP),
        Esss(NoteLetter.E, Accidental.TRIPLE_SHARP),
        F(NoteLetter.F, Accidental.NONE),
        Fb(NoteLetter.F, Accidental.FLAT),
        Fbb(NoteLetter.F, Accidental.DOUBLE_FLAT),
        Fbbb(NoteLetter.F, Accidental.TRIPLE_FLAT),
        Fs(NoteLetter.F, Accidental.SHARP),
        Fss(NoteLetter.F, Accidental.DOUBLE_SHARP),
        Fsss(NoteLetter.F, Accidental.TRIPLE_SHARP),
        G(NoteLetter.G, Accidental.NONE),
        Gb(NoteLetter.G, Accidental.FLAT),
        Gbb(NoteLetter.G, Accidental.DOUBLE_FLAT),
        Gbbb(NoteLetter.G, Accidental.TRIPLE_FLAT),
        Gs(NoteLetter.G, Accidental.SHARP),
        Gss(NoteLetter.G, Accidental.DOUBLE_SHARP),
        Gsss(NoteLetter.G, Accidental.TRIPLE_SHARP),
        A(NoteLetter.A, Accidental.NONE),
        Ab(NoteLetter.A, Accidental.FLAT),
        Abb(NoteLetter.A, Accidental.DOUBLE_FLAT),
        Abbb(NoteLetter.A, Accidental.TRIPLE_FLAT),
        As(NoteLetter.A, Accidental.SHARP),
        Ass(NoteLetter.A, Accidental.DOUBLE_SHARP),
        Asss(NoteLetter.A, Accidental.TRIPLE_SHARP),
        B(NoteLetter.B, Accidental.NONE),
        Bb(NoteLetter.B, Accidental.FLAT),
        Bbb(NoteLetter.B, Accidental.DOUBLE_FLAT),
        Bbbb(NoteLetter.B, Accidental.TRIPLE_FLAT),
        Bs(NoteLetter.B, Accidental.SHARP),
        Bss(NoteLetter.B, Accidental.DOUBLE_SHARP),
        Bsss(NoteLetter.B, Accidental.TRIPLE_SHARP);

        Accidental accidental;
        /**
         * toName uses only this letter's natural semitone, to fetch the letter's name from Note.
         */
        NoteLetter letter;

        PitchName(NoteLetter noteLetter, Accidental accidental) {
            this.accidental = accidental;
            this.letter = noteLetter;
        }

        /**
         * Returns the accidental one semitone lower, working only on its argument and not on this
         * instance's fields; lowered passes in this.accidental.
         */
        Accidental lowerAccidental(Accidental acc) {
            switch (acc) {
                case NONE:
                    acc = Accidental.FLAT;
                    break;
                case SHARP:
                    acc = Accidental.NONE;
                    break;
                case DOUBLE_SHARP:
                    acc = Accidental.SHARP;
                    break;
                case TRIPLE_SHARP:
                    acc = Accidental.DOUBLE_SHARP;
                    break;
                case FLAT:
                    acc = Accidental.DOUBLE_FLAT;
                    break;
                case DOUBLE_FLAT:
                    acc = Accidental.TRIPLE_FLAT;
                    break;
            }
            // TRIPLE_FLAT matches no case, so it comes back unchanged.
            return acc;
        }

        /**
         * Keeps the letter and moves the accidental down one step, so G becomes Gb and Fs becomes
         * F rather than moving to another letter.
         */
        public PitchName lowered() {
            PitchName result = this;
            for (PitchName x : PitchName.values()) {
                if (this.letter == x.letter) {
                    // For a triple flat the target accidental equals its own, so the scan finds
                    // this same constant and the name is returned unchanged.
                    if (this.lowerAccidental(this.accidental) == x.accidental) {
                        result = x;
                        break;
                    }
                }
            }
            // result starts as this, so this is also what comes back if the scan finds no match.
            return result;
        }

        /**
         * Maps each listed name to another of the same pitch class. For example, Bss is 11 + 2 =
         * 13, which wraps to 1 and returns Cs; every other name, naturals and the remaining single
         * sharps and flats, falls to default unchanged.
         */
        public PitchName respelled() {
            switch (this) {
                case Cb:
                    return B;
                case Bs:
                    return C;

                case Es:
                    return F;
                case Fb:
                    return E;

                case Cbb:
                    return Bb;
                // Three semitones below C wraps from -3 to 9, hence A.
                case Cbbb:
                    return A;
                case Css:
                    return D;
                case Csss:
                    return Ds;


                case Dbb:
                    return C;
                case Dbbb:
                    // Dbbb is 2 - 3 = -1, which wraps to 11 and is returned as Cb. The mapping
                    // runs once, so that Cb is not respelled further to B.
                    return Cb;
                case Dss:
                    return E;
                case Dsss:
                    return F;

                case Ebb:
                    return D;
                case Ebbb:
                    return Db;
                case Ess:
                    return Fs;
                case Esss:
                    return G;

                case Fbb:
                    return Eb;
                case Fbbb:
                    return D;
                case Fss:
                    return G;
                case Fsss:
                    return Gs;
                case Gbb:
                    return F;
                case Gbbb:
                    return E;
                case Gss:
                    return A;
                case Gsss:
                    return As;


                case Abb:
                    return G;
                case Abbb:
                    return Gb;
                case Ass:
                    return B;
                case Asss:
                    return C;
                case Bbb:
                    return A;
                case Bbbb:
                    return Ab;
                case Bss:
                    return Cs;
                case Bsss:
                    return D;

                default:
                    return this;
            }
        }
    }

    /**
     * Natural letters with their semitone above C, 0 to 11; toName reads this number to ask Note
     * for the letter's name.
     */
    enum NoteLetter {
        C(0),
        D(2),
        E(4),
        F(5),
        G(7),
        A(9),
        B(11);

        int semitone;


        NoteLetter(int semitone) {
            this.semitone = semitone;
        }
    }

    /**
     * Accidentals with the text appended after the letter; FLAT uses the lowercase letter "b".
     */
    enum Accidental {

        NONE(""),
        SHARP("#"),
        FLAT("b"),
        DOUBLE_SHARP("##"),
        DOUBLE_FLAT("bb"),
        TRIPLE_SHARP("###"),
        TRIPLE_FLAT("bbb");

        /**
         * The suffix toName appends after the letter name; NONE adds nothing, so a natural prints
         * as the letter alone.
         */
        String symbol;

        Accidental(String symbol) {
            this.symbol = symbol;
        }
    }
}
