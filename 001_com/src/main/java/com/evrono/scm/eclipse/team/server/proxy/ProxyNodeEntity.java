package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBNodeEntity;
import com.evrono.scm.eclipse.team.xml.XMLNodeEntity;

import java.net.URI;

/**
 * This class implements a node entity for the proxy module
 */
abstract class ProxyNodeEntity extends ProxyDataEntity implements IRTBNodeEntity
{

    /**
     * Constructor
     */
    ProxyNodeEntity()
    {
    }

    /**
     * Constructor
     */
    ProxyNodeEntity(URI uri, XMLNodeEntity xmlNodeEntity)
    {
        super(uri, xmlNodeEntity);
    }

    /**
     * Returns the XMLNodeEntity
     * 
     * @return the XMLNodeEntity
     */
    private XMLNodeEntity getXMLNodeEntity()
    {
        return (XMLNodeEntity) getXMLEntity();
    }

    /**
     * @see IRTBNodeEntity#getNode() 
     */
    public IRTBNode getNode()
    {
        // The node is resolved through the shared cache, so repeated calls can return the same
        // cached instance.
        return ProxyConfiguration.NodeCache.get(getURI(), getXMLNodeEntity().getNode());
    }
}
