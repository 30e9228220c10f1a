/*
 * A plain mutable record of one neck position; labels stays null until assigned.
 */
package com.veltalin.chordcore.model.musical.generic;

/**
 * A place on the neck: a string and a fret, with the fret the string is fingered at (the fret
 * itself unless set otherwise) and the labels a dot shows, one per DotContentMode code.
 */
public class FretPosition {

    public int string;
    public int fret;
    public int fingeredFret;
    public String[] labels;

    public FretPosition(int string, int fret) {
        this.string = string;
        this.fret = fret;
        // Defaults to the fret itself; for example, new FretPosition(2, 5) has fingeredFret 5
        // until it is changed.
        this.fingeredFret = fret;
    }
}
