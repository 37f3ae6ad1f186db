package com.evrono.scm.eclipse.cache;

/**
 * Defines the interface a reference based cache
 */

public interface IReferenceCache
{
    /**
     * Sets the reference for the specified class, even if null
     *
     * @param <T> The class type
     * @param tClass The class type to store the reference under
     * @param reference The reference or null to remove the reference
     */
    <T> void putReference(Class<T> tClass, T reference);

    /**
     * @param <T> The class type
     * @param tClass The class type to get the reference for
     * @return The reference or null if none
     */
    <T> T getReference(Class<T> tClass);

    /**
     * Clears all the current class type references
     */
    void clearReferences();
}
