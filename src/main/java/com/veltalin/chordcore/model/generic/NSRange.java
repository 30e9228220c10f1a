/*
 * Mutable location-and-length range. The constructor is private, so instances come from makeRange,
 * and clone copies both fields.
 */
package com.veltalin.chordcore.model.generic;

import java.io.Serializable;

public class NSRange implements Serializable, Cloneable {
    public int location = 0;
    public int length = 0;

    private NSRange() {

    }

    public static NSRange makeRange(int location, int length) {
        NSRange r = new NSRange();
        r.location = location;
        r.length = length;
        return r;
    }

    @Override
    protected NSRange clone() {
        return makeRange(this.location, this.length);
    }

    public boolean contains(int i) {
        // Both ends count: location 2 with length 3 contains 2 through 5, including the value
        // getMaxRange returns.
        return (this.location <= i) && (i <= this.location + this.length);
    }

    public int getMaxRange() {
        return this.length + this.location;
    }

    @Override
    public int hashCode() {
        int hash = this.location;
        hash = hash ^ this.length;
        return hash;
    }

}
