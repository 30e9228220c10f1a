/*
 * A barre held across strings start to stop at one fret, with all three fields at -1 until
 * assigned. The copy constructor, makeBarAtFret and clone each produce a separate instance with
 * the same values. equals matches all three fields, and compareTo orders bars by fret, then by
 * stop.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMBar implements Serializable, Cloneable, Comparable {

    @SerializedName("start")
    public int start = -1;
    @SerializedName("stop")
    public int stop = -1;
    @SerializedName("fret")
    public int fret = -1;

    public CMBar() {
    }

    public CMBar(CMBar another) {
        this.start = another.start;
        this.stop = another.stop;
        this.fret = another.fret;
    }

    public static CMBar makeBarAtFret(int fret, int start, int stop) {
        CMBar result = new CMBar();
        result.fret = fret;
        result.start = start;
        result.stop = stop;
        return result;
    }

    @Override
    protected CMBar clone() {
        CMBar result = new CMBar();
        result.start = this.start;
        result.stop = this.stop;
        result.fret = this.fret;
        return result;
    }

    @Override
    public int compareTo(Object another) {
        // Equal bars give 0. Otherwise a higher fret gives 1 and a lower one -1, and on the same
        // fret this.stop <= other.stop gives 1. Example: fret 3 stop 5 against fret 3 stop 6 gives
        // 1, and the reverse gives -1.
        int result = -1;
        CMBar anotherChordBar = (CMBar) another;
        boolean equals = this.equals(anotherChordBar);
        if (equals) {
            result = 0;
        } else if (this.fret >= anotherChordBar.fret) {
            if (this.fret == anotherChordBar.fret) {
                if (this.stop <= anotherChordBar.stop) {
                    result = 1;
                }
            } else {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object another) {
        boolean result = false;
        // A null argument throws here on getClass, and an object of any other runtime class is
        // never equal.
        if (another.getClass() == this.getClass()) {
            CMBar anotherBar = (CMBar) another;
            result = (this.fret == anotherBar.fret) && (this.start == anotherBar.start) && (this.stop == anotherBar.stop);
        }
        return result;
    }

    public boolean isInBarAtStringAndFret(int _string, int fret) {
        // Both string bounds are inclusive.
        return (this.fret == fret) && (this.start <= _string) && (_string <= this.stop);
    }
}
