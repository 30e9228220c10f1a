/*
 * Links one stored object to one collection by their string IDs, stamped with the time of tagging.
 */
package com.veltalin.chordcore.model.database;

public class CollectionRelation {
    public Long _id;

    public String collectionID;

    public String collectedObjectID;

    public String collectedObjectClassName;

    public String metadata;

    public Long relationDate;
}
