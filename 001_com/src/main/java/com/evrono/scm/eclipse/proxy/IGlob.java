package com.evrono.scm.eclipse.proxy;

/**
 * An object whose glue can be set to permanent which prevents the object from being unglued. By default, an object is not
 * permanent glued and thus can be unglued.
 */
public interface IGlob {

    /**
     * Sets whether the glue for this object is permanent, preventing the object from being unglued
     *
     * @param flag true to make the glue permanent
     */
    void setPermanent(boolean flag);

    /**
     * @return true if the object is permanent in regards its glue
     */
    boolean isPermanent();
}
