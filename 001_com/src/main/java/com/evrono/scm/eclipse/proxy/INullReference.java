package com.evrono.scm.eclipse.proxy;

/**
 * Identifies a null reference
 */
public interface INullReference {

}
