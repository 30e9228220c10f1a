package com.veltalin.chordcore.model.database.cupboard;

import com.veltalin.chordcore.model.database.cupboard.convert.EntityConverter;

/**
 * Base class for compartment
 */
class BaseCompartment {

    /**
     * Every compartment gets its entity converters through this Cupboard instance.
     */
    protected final Cupboard mCupboard;

    /**
     * Constructor
     *
     * @param cupboard the Cupboard instance
     */
    protected BaseCompartment(Cupboard cupboard) {
        mCupboard = cupboard;
    }

    /**
     * @param clazz the Class
     * @return the EntityConverter for a specific Class
     */
    protected <T> EntityConverter<T> getConverter(Class<T> clazz) {
        return mCupboard.getEntityConverter(clazz);
    }
}
