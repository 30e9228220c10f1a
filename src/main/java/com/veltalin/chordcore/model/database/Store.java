/*
 * Stores user objects and their tags in SQLite through the Cupboard library, using three
 * registered tables: Collection, CollectedObject and CollectionRelation. Each object is kept once
 * as a CollectedObject row whose objectData is its Gson JSON, keyed by the string from
 * getIdentifier(). Tagging adds a CollectionRelation row linking a collection ID to that object ID
 * and its class name, stamped with the current time. Lookups read the relations first, then load
 * and decode each object. Favorites, custom items and history are collections whose IDs come from
 * CollectionRecord keys, and callers share one instance through sharedInstance.
 */
package com.veltalin.chordcore.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltalin.chordcore.model.CollectionRecord;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.QueryResultIterable;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;

public class Store extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chord_user_data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Nulls are written so every field appears in the JSON; static and transient fields are
     * skipped, so class-level constants are not stored with each object.
     */
    public Gson gson = new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create();

    /**
     * Created lazily by sharedInstance, under that method's class lock.
     */
    private static Store sInstance;

    static {
        // Entities must be registered before onCreate or onUpgrade run, since createTables and
        // upgradeTables only handle registered classes; the static block does this when Store is
        // first loaded.
        CupboardFactory.cupboard().register(Collection.class);
        CupboardFactory.cupboard().register(CollectedObject.class);
        CupboardFactory.cupboard().register(CollectionRelation.class);
    }

    public Store(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the instance once from the application context, so the long-lived singleton holds no
     * Activity; synchronized so two threads cannot both see null and create two helpers.
     */
    public static synchronized Store sharedInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new Store(ctx.getApplicationContext());
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates a table for each entity registered in the static block.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cupboard adds the tables and columns the registered entities need but the file lacks;
        // existing rows are kept.
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }

    /*******************************************************************************
     * Tag management
     *******************************************************************************/

    private Collection collectionFromTag(CollectionRecord tag) {
        Collection collection = new Collection();
        // Both IDs come from the tag name, so collectionWithIdentifier(tag.getName()) finds the
        // row built here.
        collection.collectionID = tag.getName();
        collection.tagID = tag.getName();
        collection.tagName = tag.getDisplayName();
        // The other fields are copied one-to-one from the record's getters; tagModificationDate is
        // set by the caller.
        collection.tagMask = tag.getCount();
        collection.tagColor = tag.getUniqueId();
        collection.tagClassName = tag.getSource();
        collection.metadata = tag.getDescription();
        return collection;
    }

    private Collection collectionWithIdentifier(String identifier) {
        SQLiteDatabase db = this.getReadableDatabase();
        Collection ret = CupboardFactory.cupboard().withDatabase(db)
                .query(Collection.class)
                .withSelection("collectionID = ?", identifier)
                .get();
        return ret;
    }

    /**
     * Inserts a collection only when none with the tag's name exists; an existing row is returned
     * as is, without refreshing its fields or date.
     */
    private Collection createCollection(CollectionRecord tag) {
        Collection collection = collectionWithIdentifier(tag.getName());
        if (collection == null) {
            collection = collectionFromTag(tag);
            collection.tagModificationDate = Calendar
                    .getInstance()
                    .getTimeInMillis();
            SQLiteDatabase db = this.getWritableDatabase();
            CupboardFactory.cupboard().withDatabase(db).put(collection);
        }
        return collection;
    }

    /*******************************************************************************
     * Collected Object Management
     *******************************************************************************/
    /*
    Build the CollectedObject corresponding to a collectable.
     */
    private CollectedObject collectedObjectFromCollectable(Collectable collectable) {
        // Only the identifier, class name and JSON are filled; objectDataHash and metadata stay
        // null, and the dates are set by the caller.
        CollectedObject out = new CollectedObject();
        out.collectedObjectID = collectable.getIdentifier();
        out.objectClassName = collectable.getObjectClassName();
        // toJson uses the runtime class, so fields of the concrete collectable are serialized, not
        // just the interface.
        out.objectData = objectToString(collectable);
        return out;
    }

    /*
    Get the CollectedObject for an object identifier.
     */
    private CollectedObject collectedObjectWithIdentifier(String identifier) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the first row with this identifier, or null when the object was never stored.
        CollectedObject ret = CupboardFactory.cupboard().withDatabase(db)
                .query(CollectedObject.class)
                .withSelection("collectedObjectID = ?", identifier)
                .get();
        return ret;
    }

    /*
    Create and store the CollectedObject of a collectable unless one already exists.
     */
    private CollectedObject createCollectedObject(Collectable collectable) {
        // The lookup makes the call idempotent: a second call for the same identifier returns the
        // stored row and leaves its data and dates untouched.
        CollectedObject collectedObject = collectedObjectWithIdentifier(collectable.getIdentifier());

        if (collectedObject == null) {
            collectedObject = collectedObjectFromCollectable(collectable);
            collectedObject.creationDate = Calendar
                    .getInstance()
                    .getTimeInMillis();
            // A separate clock read, so modificationDate can be a millisecond later than
            // creationDate.
            collectedObject.modificationDate = Calendar
                    .getInstance()
                    .getTimeInMillis();
            SQLiteDatabase db = this.getWritableDatabase();
            CupboardFactory.cupboard()
                    .withDatabase(db)
                    .put(collectedObject);
        }
        return collectedObject;
    }

    /*
    Update the stored data of a collectable, creating it first if allowed.
     */
    private CollectedObject updateCollectedObject(Collectable collectable, boolean allowCreate) {
        // When the object is unknown and allowCreate is false, nothing is written and null is
        // returned.
        CollectedObject collectedObject = collectedObjectWithIdentifier(collectable.getIdentifier());

        if (collectedObject == null && allowCreate) {
            // A newly created row is written once here, then again below with the same JSON and a
            // fresh modificationDate.
            collectedObject = createCollectedObject(collectable);
        }

        if (collectedObject != null) {
            collectedObject.modificationDate = Calendar
                    .getInstance()
                    .getTimeInMillis();
            // Re-serializes the collectable so the stored JSON reflects its current state;
            // creationDate keeps its first value.
            collectedObject.objectData = objectToString(collectable);
            SQLiteDatabase db = this.getWritableDatabase();
            // The row carries its _id, so put replaces that row instead of adding another.
            CupboardFactory.cupboard()
                    .withDatabase(db)
                    .put(collectedObject);
        }
        return collectedObject;
    }

    /*
    Return an object of the given class from its json string
     */
    private <T> T objectFromString(String jsonString, Class<T> objectClass) {
        T obj = gson.fromJson(jsonString, objectClass);
        return obj;
    }

    /*
    Return the string for a collectable as json
     */
    private String objectToString(Object obj) {
        return gson.toJson(obj);
    }

    /* 
    Instantiates the class of a CollectedObject.
     */
    public <T> T objectFromCollectedObject(CollectedObject collectedObject) {
        String objectClassName = collectedObject.objectClassName;
        String jsonString = collectedObject.objectData;
        Object ret = null;
        // Maps the stored class name to a concrete type. A name not listed here leaves ret null,
        // and a null objectClassName makes the switch throw NullPointerException.
        switch (objectClassName) {
            case "CMTuning":
                ret = objectFromString(jsonString, CMTuning.class);
                break;
            // Rows stored under "CMTag" decode as CollectionRecord.
            case "CMTag":
                ret = objectFromString(jsonString, CollectionRecord.class);
                break;
            case "CMTonicChord":
                ret = objectFromString(jsonString, CMTonicChord.class);
                break;
            case "CMTonicChordFingering":
                ret = objectFromString(jsonString, CMTonicChordFingering.class);
                break;
            case "CMTonicScale":
                ret = objectFromString(jsonString, CMTonicScale.class);
                break;
            case "CMTonicScaleFingering":
                ret = objectFromString(jsonString, CMTonicScaleFingering.class);
                break;
        }
        // The cast is unchecked, so a mismatch between T and the decoded type shows up as a
        // ClassCastException where the caller assigns the result.
        return (T)ret;
    }

    /*******************************************************************************
     * Collection Management
     *******************************************************************************/
    private CollectionRelation collectionRelationWithCollectionAndObject(String collectionID, String identifier) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches one object in one collection, returning the first matching relation or null.
        CollectionRelation ret = CupboardFactory.cupboard().withDatabase(db)
                .query(CollectionRelation.class)
                .withSelection("collectionID = ? AND collectedObjectID = ?", collectionID, identifier)
                .get();
        return ret;
    }

    public boolean isFavorite(Collectable collectable) {
        // An object counts as a favorite when any relation links it to the favorites collection,
        // whatever its class name.
        CollectionRelation record = collectionRelationWithCollectionAndObject(CollectionRecord.favoritesKey(), collectable.getIdentifier());
        if (record != null) {
            return true;
        }
        return false;
    }

    public enum SortType {
        DATE_DESC,
        DATE_ASC;

        /**
         * Returns the ORDER BY text over relationDate, the time an object was last tagged;
         * DATE_DESC puts the most recently tagged first.
         */
        String toSQL() {
            switch (this) {
                case DATE_ASC:
                    return "relationDate asc";
                case DATE_DESC:
                default:
                    return "relationDate desc";
            }
        }
    }
    

    @NonNull
    public <T> ArrayList<T> objectsForTagWithID(String tagID, Class<T> tClass) {
        // A limit of 0 means no limit, since the full method applies a limit only when it is
        // positive.
        return objectsForTagWithID(tagID, tClass, SortType.DATE_DESC, 0);
    }

    @NonNull
    public <T> ArrayList<T> objectsForTagWithID(String tagID, Class<T> tClass, int limit) {
        return objectsForTagWithID(tagID, tClass, SortType.DATE_DESC, limit);
    }

    @NonNull
    public <T> ArrayList<T> objectsForTagWithID(String tagID, Class<T> tClass, @Nullable SortType sort, int limit) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<T> ret = new ArrayList<T>();
        DatabaseCompartment.QueryBuilder<CollectionRelation> relationsQuery = CupboardFactory.cupboard().withDatabase(db).query(CollectionRelation.class);
        // Resolves the class name that relations store in collectedObjectClassName, so that only
        // objects of tClass are returned.
        String className = null;
        try {
            // Reads a field named ObjectClassName declared on tClass; the object argument to get
            // is ignored when the field is static.
            Field declaredField = tClass.getDeclaredField("ObjectClassName");
            if (declaredField!= null) {
                className = (String)declaredField.get(tClass);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            // Without that field, the name falls back to tClass.toString(), which has the form
            // "class " followed by the fully qualified name.
            className = tClass.toString();
        } catch (IllegalAccessException e) {
            // On an access failure className stays null, and the method returns an empty list.
            e.printStackTrace();
        }

        // Relations are filtered by both collection and class, since one collection can hold
        // objects of several classes.
        if (className != null) {
            relationsQuery
                    .withSelection("collectionID = ? AND collectedObjectClassName = ?", tagID, className);
            // Example: limit 5 with DATE_DESC yields at most the five most recently tagged objects
            // of this class, and fewer if some cannot be loaded below.
            if (limit > 0) {
                relationsQuery.limit(limit);
            }
            if (sort != null) {
                relationsQuery.orderBy(sort.toSQL());
            }

            try {
                QueryResultIterable<CollectionRelation> iterator = relationsQuery.query();
                for (CollectionRelation relation : iterator) {
                    // Each object is loaded by its own query on the relation's object ID.
                    CollectedObject collectedObject = collectedObjectWithIdentifier(relation.collectedObjectID);
                    // Relations whose object row is gone, or whose class name
                    // objectFromCollectedObject does not know, are skipped rather than added as
                    // null.
                    if (collectedObject != null) {
                        T nextObj = objectFromCollectedObject(collectedObject);
                        if (nextObj != null) {
                            ret.add(nextObj);
                        }
                    }
                }
                // Closing the iterable also closes the cursor behind it.
                iterator.close();
            } catch (Exception e) {
                // A failure while iterating is only printed; the objects gathered so far are still
                // returned.
                e.printStackTrace();
            }
        }
        return ret;
    }

    /*
    Tag the object with the given tag ID, storing the object first if needed.
     */
    public void setTagWithIDForObject(String tagID, Collectable collectable) {
        // The object row is created only if it is missing; an existing row keeps its stored JSON
        // even if the collectable has changed since.
        CollectedObject collectedObject = collectedObjectWithIdentifier(collectable.getIdentifier());
        if (collectedObject == null) {
            collectedObject = createCollectedObject(collectable);
        }
        CollectionRelation collectionRelation = collectionRelationWithCollectionAndObject(tagID, collectable.getIdentifier());
        // Reusing an existing relation keeps one row per tag and object, so tagging again only
        // refreshes relationDate.
        if (collectionRelation == null) {
            collectionRelation = new CollectionRelation();
            collectionRelation.collectionID = tagID;
            collectionRelation.collectedObjectID = collectable.getIdentifier();
            collectionRelation.collectedObjectClassName = collectable.getObjectClassName();
        }
        // Example: adding an object to history again moves it to the front of a DATE_DESC listing,
        // because its relationDate becomes the newest.
        collectionRelation.relationDate = Calendar
                .getInstance()
                .getTimeInMillis();
        SQLiteDatabase db = this.getWritableDatabase();
        CupboardFactory.cupboard().withDatabase(db).put(collectionRelation);
    }

    public void unsetTagWithIDForObject(String tagID, Collectable collectable) {
        // Removes only this tag's link; the CollectedObject row and the object's other tags stay.
        CollectionRelation collectionRelation = collectionRelationWithCollectionAndObject(tagID, collectable.getIdentifier());
        if (collectionRelation != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            CupboardFactory.cupboard().withDatabase(db).delete(collectionRelation);
        }
    }

    /*******************************************************************************
     * Custom Collectables
     * *******************************************************************************/

    public void createCustomCollectable(Collectable collectable) {
        // Custom objects are stored by tagging them with the custom collection key, which also
        // creates their CollectedObject row.
        setTagWithIDForObject(CollectionRecord.customKey(), collectable);
    }

    public void deleteCustomCollectable(Collectable collectable) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Relations in every collection are removed first, so that no tag keeps pointing at the
        // object row deleted next.
        CupboardFactory.cupboard().withDatabase(db).delete(CollectionRelation.class, "collectedObjectID = ?", collectable.getIdentifier());
        CupboardFactory.cupboard().withDatabase(db).delete(CollectedObject.class, "collectedObjectID = ?", collectable.getIdentifier());
    }

    public void updateCustomCollectable(Collectable collectable) {
        // Because allowCreate is false, an object that was never stored is not created, and the
        // call writes nothing.
        updateCollectedObject(collectable, false);
    }

    public void clearHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the history links; the objects stay stored and keep their other tags.
        CupboardFactory.cupboard().withDatabase(db).delete(CollectionRelation.class, "collectionID = ?", CollectionRecord.historyKey());
    }
}
