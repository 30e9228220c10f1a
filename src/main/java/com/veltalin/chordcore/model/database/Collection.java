package com.veltalin.chordcore.model.database;

/**
 * A collection is a labelling of other objects with a specific name or value.
 */
public class Collection {
    public Long _id;

    /**
     * Both collectionID and tagID hold the record name; lookups use collectionID only.
     */
    public String collectionID;

    public String tagID;

    public String tagName;

    public Integer tagMask;

    public String tagColor;

    // Class name of objects in the collection
    public String tagClassName;

    public Long tagModificationDate;

    public String metadata;
}
