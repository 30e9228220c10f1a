/*
 * Builds a one-line description. The constructor opens a brace before the first field, and each
 * append adds a space, a bulleted label, a colon and the value. finish returns the text with a
 * closing brace without changing it.
 */
package com.veltalin.chordcore.model.musical;

public class ChordDescription {

    public String text;

    public ChordDescription(String firstField) {
        this.text = openBrace(firstField);
    }

    public static String bullet(String text) {
        return (text == null) ? null : ('\u2023' + text);
    }

    private static String openBrace(String field) {
        return "{" + field;
    }

    public String finish() {
        return this.text + "}";
    }

    public void appendIntField(String field, int value) {
        this.text += " " + bullet(field) + ": " + value;
    }

    public void appendField(String field, String value) {
        this.text += " " + bullet(field) + ": " + value;
    }

    public void appendHighlightedField(String field, String value) {
        // Newlines are removed from the value, which is then wrapped between two line-drawing
        // marks. A null label comes out as the text null.
        this.text += " " + bullet(field) + ": " + '\u2576' + value.replaceAll("\\n", "") + '\u2574';
    }
}
