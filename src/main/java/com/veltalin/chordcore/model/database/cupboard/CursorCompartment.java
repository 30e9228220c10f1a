package com.veltalin.chordcore.model.database.cupboard;

import android.database.Cursor;

import com.veltalin.chordcore.model.database.cupboard.convert.EntityConverter;

import java.util.List;

/**
 * A CursorCompartment allows users to convert, list and iterate
 * using the specified cursor.
 */
public class CursorCompartment extends BaseCompartment {

    /**
     * Every iterate call wraps this same cursor, so iterables made from one compartment share its
     * position.
     */
    private final Cursor mCursor;

    /*
     * Constructor
     */
    protected CursorCompartment(Cupboard cupboard, Cursor cursor) {
        super(cupboard);
        mCursor = cursor;
    }

    /**
     * Get the first object.
     *
     * @param clazz the Class of the object
     * @return the first object or null
     */
    public <T> T get(Class<T> clazz) {
        return iterate(clazz).get(false);
    }

    /**
     * Returns an Iterable for this query.
     * The cursor will be closed after iterator.close
     *
     * @param clazz the Class of the object
     * @return the iterable over the converted objects
     */
    public <T> QueryResultIterable<T> iterate(Class<T> clazz) {
        // The converter comes from the Cupboard, so the class must be registered there.
        EntityConverter<T> converter = getConverter(clazz);
        return new QueryResultIterable<T>(mCursor, converter);
    }

    /**
     * @param clazz the Class of the object
     * @return the full list of objects
     */
    public <T> List<T> list(Class<T> clazz) {
        return iterate(clazz).list(false);
    }
}
