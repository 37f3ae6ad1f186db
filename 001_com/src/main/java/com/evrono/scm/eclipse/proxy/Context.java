package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.util.HashMap;

/**
 * A context used to share references across an API
 */
public class Context implements IContext {

    private HashMap<Class<?>, Object> map;

    /**
     * Constructs a context.
     */
    public Context() {
        map = new HashMap<Class<?>, Object>();
    }

    /*
     * @see IContext#putReference(Class, Object)
     */
    public <T> void putReference(Class<T> clazz, T reference) {
        map.put(clazz, reference);
    }

    /*
     * @see IReferenceCache#getReference(Class)
     */
    public <T> T getReference(Class<T> clazz) {
        return clazz.cast(map.get(clazz));
    }

    /*
     * @see IReferenceCache#clearReferences()
     */
    public void clearReferences() {
        map.clear();
    }

    /**
     * @see IAdaptable#getAdapter(Class)
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class clazz) {
        // The first key assignable to clazz wins. Because the HashMap order is unspecified,
        // several matching keys give no fixed result.
        for (Class<?> c : map.keySet()) {
            if (clazz.isAssignableFrom(c)) {
                return map.get(c);
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Context) {
            return JavaUtils.areEqual(map, ((Context) obj).map);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash uses only the key class names and does not depend on the map's iteration order,
        // while equals also compares the values.
        int hash = 0;
        for (Class<?> c : map.keySet()) {
            hash += c.getName().hashCode();
        }
        return hash;
    }
}
