/*
 * Binds one Eclipse resource to a qualifier string, so its session and persistent properties can
 * be set, read and removed by a short key. The instance methods build a QualifiedName from the
 * qualifier plus a class name (session properties) or a local name (persistent properties), then
 * call the static method of the same name. Every static method first returns quietly, with null
 * for getters, when the resource is null or not accessible, so nothing reaches a closed or deleted
 * resource.
 */
package com.evrono.scm.eclipse.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class ResourceAccessor
{
    private IResource resource;
    private String qualifier;

    public ResourceAccessor(IResource resource, String qualifier)
    {
        this.resource = resource;
        this.qualifier = qualifier;
    }

    public IResource getResource()
    {
        return resource;
    }

    /**
     * The key is qualifier plus type.getName(). The value is not checked against type here; the
     * getters cast it with that same type.
     */
    public <T> void setSessionProperty(Class<T> type, Object value) throws CoreException
    {
        ResourceAccessor.setSessionProperty(resource, new QualifiedName(qualifier, type.getName()), value);
    }

    public static <T> void setSessionProperty(IResource resource, QualifiedName qualifiedName, Object value)
            throws CoreException

    {
        if (resource == null || !resource.isAccessible())
        {
            return;
        }
        resource.setSessionProperty(qualifiedName, value);
    }

    public <T> T getSessionProperty(Class<T> type) throws CoreException
    {
        return getSessionProperty(resource, new QualifiedName(qualifier, type.getName()), type);
    }

    public static <T> T getSessionProperty(IResource resource, QualifiedName qualifiedName, Class<T> type)
            throws CoreException
    {
        if (resource == null || !resource.isAccessible())
        {
            return null;
        }
        // type.cast throws ClassCastException when the stored value is not a type instance.
        return type.cast(resource.getSessionProperty(qualifiedName));
    }

    public <T> T removeSessionProperty(Class<T> type) throws CoreException
    {
        return removeSessionProperty(resource, new QualifiedName(qualifier, type.getName()), type);
    }

    /**
     * Reads the current value and then clears it by storing null, so the caller gets the previous
     * value, or null.
     */
    public static <T> T removeSessionProperty(IResource resource, QualifiedName qualifiedName, Class<T> type)
            throws CoreException
    {
        if (resource == null || !resource.isAccessible())
        {
            return null;
        }
        T object = getSessionProperty(resource, qualifiedName, type);
        resource.setSessionProperty(qualifiedName, null);
        return object;
    }

    public void setPersistentProperty(String localName, String value) throws CoreException
    {
        setPersistentProperty(resource, new QualifiedName(qualifier, localName), value);
    }

    public static void setPersistentProperty(IResource resource, QualifiedName qualifiedName, String value)
            throws CoreException
    {
        if (resource == null || !resource.isAccessible())
        {
            return;
        }
        resource.setPersistentProperty(qualifiedName, value);
    }

    public String getPersistentProperty(String localName) throws CoreException
    {
        return getPersistentProperty(resource, new QualifiedName(qualifier, localName));
    }

    public static String getPersistentProperty(IResource resource, QualifiedName qualifiedName) throws CoreException
    {
        if (resource == null || !resource.isAccessible())
        {
            return null;
        }
        return resource.getPersistentProperty(qualifiedName);
    }

    public void removePersistentProperty(String localName) throws CoreException
    {
        removePersistentProperty(resource, new QualifiedName(qualifier, localName));
    }

    /**
     * Storing null removes the persistent property.
     */
    public static void removePersistentProperty(IResource resource, QualifiedName qualifiedName) throws CoreException
    {
        if (resource == null || !resource.isAccessible())
        {
            return;
        }
        resource.setPersistentProperty(qualifiedName, null);
    }
}
