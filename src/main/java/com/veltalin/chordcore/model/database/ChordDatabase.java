/*
 * Holds a database name and schema version as public constants.
 */
package com.veltalin.chordcore.model.database;

public class ChordDatabase {

    public static final String NAME = "ChordUserData";

    public static final int VERSION = 1;
}
