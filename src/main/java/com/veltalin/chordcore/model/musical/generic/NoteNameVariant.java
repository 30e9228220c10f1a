/*
 * Note-name variants, each carrying a script number, a row index into the alteration-name arrays,
 * a numeric code and a flag for word-like names. fromCode maps a stored code back to its constant.
 */
package com.veltalin.chordcore.model.musical.generic;

public enum NoteNameVariant {
    NORMAL(0, 0, 1, false),
    NORMALUTF(0, 1, 2, false),
    LATIN(1, 0, 3, true),
    LATINUTF(1, 1, 4, true),
    JAPANESE(3, 4, 5, true),
    GERMAN(2, 3, 6, true),
    ROMAIN(8, 5, 7, false),
    NORMALLC(9, 0, 8, false),
    KOREAN(7, 0, 9, false),
    RUSSIAN(4, 0, 10, false),
    GREEK(5, 0, 11, false),
    CHINESE(6, 0, 12, false),
    INTERVAL(10, 0, 13, false),
    CHINESENUMBERS(11, 0, 14, false),
    NUMERIC(12, 0, 15, false);

    private int script;
    /**
     * SpelledNote.formatName uses this as the row of Note.getAlterationsNamesArrays(); NORMAL,
     * NORMALLC, KOREAN and several others share row 0.
     */
    private int utf;
    private int code;
    private boolean accented;

    NoteNameVariant(int script, int utf, int code, boolean accented) {
        this.script = script;
        this.utf = utf;
        this.code = code;
        this.accented = accented;
    }

    /**
     * Codes 1 to 15 are each used once, so at most one constant matches; 0 or any other code falls
     * back to NORMAL.
     */
    public static NoteNameVariant fromCode(int code) {
        for (NoteNameVariant x : NoteNameVariant.values())
            if (x.code == code) return x;
        return NORMAL;
    }

    public int getScript() {
        return script;
    }

    public int getUtf() {
        return utf;
    }

    public int getCode() {
        return code;
    }

    public boolean isAccented() {
        return accented;
    }

    /**
     * Word-like (accented) note names are set apart from the chord symbol by a space.
     */
    public boolean hasSpaceBeforeSymbol() {
        return accented;
    }
}
