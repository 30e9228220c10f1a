/*
 * Holds an ordered list of neck notes forming one run. It gives the run a round-trippable
 * "(note,note,...)" string built from each note's bracketed form, and compact hex signatures used
 * for equality. Both signatures are computed on the first non-empty request and cached in
 * transient fields. They are therefore not serialized and are not recomputed if neckNotes changes
 * later.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CMNeckRun implements Serializable {

    private transient String innerSignature;
    private transient String signature;

    @SerializedName("neckNotes")
    public ArrayList<CMNeckNote> neckNotes = new ArrayList<CMNeckNote>();

    public static CMNeckRun makeFromCompleteStringRepresentation(String string) {
        // The first and last characters are dropped unchecked as the parentheses. Entries that do
        // not parse into four fields are skipped rather than failing the whole run.
        String contents = string.substring(1, string.length() - 1);
        String[] oneNotes = contents.split(",");

        ArrayList<CMNeckNote> neckNotes = new ArrayList<CMNeckNote>();
        for (String oneNote : oneNotes) {
            CMNeckNote newNote = CMNeckNote.makeFromLexicalCompleteString(oneNote);
            if (newNote != null) {
                neckNotes.add(newNote);
            }
        }

        CMNeckRun instance = new CMNeckRun();
        instance.neckNotes = neckNotes;
        return instance;
    }

    public String completeStringRepresentation() {
        String string = "";
        string = string.concat("(");

        for (CMNeckNote neckNote : neckNotes) {
            string = string.concat(neckNote.lexicalCompleteString() + ",");
        }

        // An empty run leaves just "(", so no comma is removed and the result is "()".
        if (string.length() > 1) {
            string = string.substring(0, string.length() - 1);
        } // remove trailing comma

        string = string.concat(")");

        return string;
    }

    public boolean equals(Object another) {
        // Two runs are equal when their notes give the same string/fret hex sequence; pitch and
        // content play no part.
        return this.getSignature().equals(((CMNeckRun) another).getSignature());
    }

    public String getInnerSignature() {
        if (this.innerSignature != null)
            return this.innerSignature;

        if (this.neckNotes.size() == 0)
            return "";

        int firstNoteString = this.neckNotes.get(0).string;
        int lastNoteString = this.neckNotes.get(this.neckNotes.size() - 1).string;

        // The string width depends on the last note: up to 15 takes one hex digit, otherwise two.
        // Frets always take two, so string 3, fret 12 gives "30c".
        String formatString = (lastNoteString > 15) ? "%02x%02x" : "%01x%02x";

        String signature = "";

        for (CMNeckNote oneNote : neckNotes) {
            int noteString = oneNote.string;
            // Only notes strictly between the first and last notes' strings count. With strings 1,
            // 2, 3, 4 in that order, strings 2 and 3 are included. If the first string is not
            // below the last, nothing is.
            if ((noteString > firstNoteString) && (noteString < lastNoteString)) {
                signature += String.format(formatString, oneNote.string, oneNote.fret);
            }
        }
        this.innerSignature = signature;
        return this.innerSignature;
    }

    public String getSignature() {
        if (this.signature != null)
            return this.signature;

        // An empty run returns "" without caching, so a later call recomputes.
        if (this.neckNotes.size() == 0)
            return "";

        int firstNoteString = this.neckNotes.get(0).string;
        int lastNoteString = this.neckNotes.get(this.neckNotes.size() - 1).string;

        String formatString = (lastNoteString > 15) ? "%02x%02x" : "%01x%02x";

        String signature = "";

        for (CMNeckNote oneNote : neckNotes) {
            signature += String.format(formatString, oneNote.string, oneNote.fret);
        }
        this.signature = signature;
        return this.signature;
    }

    public CMNeckNote neckNote(int string, int fret) {
        // A linear scan returns the first note at that string and fret, or null.
        for (CMNeckNote oneNote : this.neckNotes) {
            if ((oneNote.string == string) && (oneNote.fret == fret))
                return oneNote;
        }
        return null;
    }
}
