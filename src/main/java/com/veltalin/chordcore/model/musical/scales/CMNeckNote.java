/*
 * Represents one fingered position on an instrument neck (string, fret, a pitch number and
 * free-text content), stored by Gson under the annotated names and in a bracketed text form.
 * lexicalCompleteString writes "[string:fret:pitch:content]" and makeFromLexicalCompleteString
 * reads it back. Equality and ordering use only string and fret, while pitch only feeds getNote.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.google.gson.annotations.SerializedName;

import com.veltalin.chordcore.model.musical.generic.Note;

import java.io.Serializable;

public class CMNeckNote implements Serializable, Cloneable, Comparable<CMNeckNote> {

    public CMNeckNote() {
    }

    @SerializedName("string")
    public int string;

    @SerializedName("fret")
    public int fret;

    @SerializedName("pitch")
    public int pitch;

    @SerializedName("content")
    public String content = "";

    CMNeckNote(CMNeckNote n) {
        this.string = n.string;
        this.fret = n.fret;
        this.pitch = n.pitch;
        this.content = n.content;
    }

    /**
     * Brackets are optional. The rest must split on ":" into exactly four parts or null is
     * returned, and non-numeric first three parts make parseInt throw NumberFormatException.
     * Example: "[03:05:52:x]" gives string 3, fret 5, pitch 52, content "x".
     */
    public static CMNeckNote makeFromLexicalCompleteString(String str) {
        if (str.length() >= 2 && str.startsWith("[") && str.endsWith("]"))
            str = str.substring(1, str.length() - 1);
        String[] substrings = str.split(":");
        if (substrings.length != 4)
            return null;

        CMNeckNote instance = new CMNeckNote();
        int string = Integer.parseInt(substrings[0]);
        int fret = Integer.parseInt(substrings[1]);
        int pitch = Integer.parseInt(substrings[2]);
        String content = substrings[3];

        instance.string = string;
        instance.fret = fret;
        instance.pitch = pitch;
        instance.content = content;

        return instance;
    }

    @Override
    protected CMNeckNote clone() {
        CMNeckNote newNote = new CMNeckNote();
        newNote.string = this.string;
        newNote.fret = this.fret;
        newNote.pitch = this.pitch;
        newNote.content = this.content;

        return newNote;
    }

    /**
     * Sorts in descending order, higher string first and then higher fret. For example, string 5
     * against string 3 returns -1, so 5 sorts first.
     */
    public int compareTo(CMNeckNote another) {
        if (this.string < another.string)
            return 1;
        else if (this.string > another.string)
            return -1;

        if (this.fret < another.fret)
            return 1;
        else if (this.fret > another.fret)
            return -1;
        else
            return 0;
    }

    public boolean equals(Object another) {
        boolean result = false;
        if (another instanceof CMNeckNote) {
            CMNeckNote anotherNeckNote = (CMNeckNote) another;
            if ((this.string == anotherNeckNote.string) && (this.fret == anotherNeckNote.fret))
                result = true;
        }
        return result;
    }

    /**
     * Reduces pitch to its place within the octave, e.g. pitch 52 gives 52 % 12 = 4.
     */
    public Note getNote() {
        return Note.getNote(pitch % 12);
    }

    public String lexicalCompleteString() {
        // Colons are stripped so the parser's split on ":" still yields four parts.
        String cleanupContent = this.content.replaceAll(":", "");

        // Numbers are zero padded to two digits, so string 3, fret 5, pitch 52 gives
        // "[03:05:52:...]". Values of 100 or more take three digits.
        return String.format("[%02d:%02d:%02d:%s]", this.string, this.fret, this.pitch, cleanupContent);
    }

    public String lexicalString() {
        return String.format("[%02d:%02d]", this.string, this.fret);
    }

    public String toString() {
        return lexicalString();
    }
}
