/*
 * Contract for model types: a serialized form, a class name and a localized display name, plus an
 * empty generic marker interface.
 */
package com.veltalin.chordcore.model.musical;

public interface MusicalTypes {
    interface Marker<T> {
    }

    String chordSerialization();

    String className();

    String getLocalizedName();
}
