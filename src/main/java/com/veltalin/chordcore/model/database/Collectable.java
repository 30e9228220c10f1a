package com.veltalin.chordcore.model.database;

import android.support.annotation.NonNull;

/**
 * Functionality required to get stored in our Collections
 */
public interface Collectable {
    /**
     * Stored as collectedObjectID; objects and relations are looked up by it.
     */
    @NonNull
    String getIdentifier();

    /**
     * Must match a case in Store.objectFromCollectedObject to be read back.
     */
    @NonNull
    String getObjectClassName();
}
