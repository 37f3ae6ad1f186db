package com.evrono.scm.eclipse.proxy;

import com.evrono.scm.eclipse.cache.IReferenceCache;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A context used to share data across an API
 */
public interface IContext extends IReferenceCache, IAdaptable, Cloneable {
}
