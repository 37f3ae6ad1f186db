package com.evrono.scm.eclipse.proxy;

/**
 * Provides a reference through which to retrieve a context source
 */
public interface IContextReference {

    /**
     * Sets the source of the context
     *
     * @param contextSource the context source
     */
    void setContext(IContext contextSource);

    /**
     * @return the context source reference
     */
    IContext getContext();

}
