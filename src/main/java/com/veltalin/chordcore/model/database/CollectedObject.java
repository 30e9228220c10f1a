/*
 * Database row for one stored object: its identifier, class name, JSON data, and creation and
 * modification times.
 */
package com.veltalin.chordcore.model.database;

public class CollectedObject {
    public Long _id;

    public String collectedObjectID;

    public String objectClassName;

    public String objectDataHash;

    public String objectData;

    public Long creationDate;

    public Long modificationDate;

    // Optional additional metadata
    public String metadata;
}
