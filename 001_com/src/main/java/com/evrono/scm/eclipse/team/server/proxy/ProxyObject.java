package com.evrono.scm.eclipse.team.server.proxy;

import java.net.URI;

/**
 * This class implements a base object for the proxy module
 */
abstract class ProxyObject 
{
    private URI uri;

    /**
     * Constructor
     */
    ProxyObject()
    {
        
    }
    
    /**
     * Constructor
     * 
     * @param uri contains the server URL. Cannot be null.
     */
    ProxyObject(URI uri)
    {
        setURI(uri);
    }

    /**
     * Sets the URI associated with this object
     * 
     * @param uri contains server URL. Cannot be null.
     */
    void setURI(URI uri)
    {
        // Only checked when assertions are enabled; a null URI otherwise makes equals and hashCode
        // throw.
        assert (uri != null);
        this.uri = uri;
    }

    /**
     * Returns the URI associated with this object
     * 
     * @return the server URL.
     */
    public URI getURI()
    {
        return uri;
    }
    
    /**
     * @see Object#equals()
     */
    public boolean equals(Object object)
    {
        // Objects of different classes are never equal, even when their URIs match.
        if (object == null ||!getClass().equals(object.getClass()))
        {
            return false;
        }
        return uri.equals(((ProxyObject) object).uri);
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return uri.hashCode();
    }
}
