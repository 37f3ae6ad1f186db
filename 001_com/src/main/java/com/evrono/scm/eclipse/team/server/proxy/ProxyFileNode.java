/*
 * Represents a file in the proxy server's tree. Length and charset come straight from the content
 * element of the node's XML. getContent opens a ProxyInputStream that pulls the bytes from the
 * server block by block through the connection for the node's URI, keyed by the content id, and
 * the stream stops early once the cancelable reports cancellation.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.xml.XMLContent;
import com.evrono.scm.eclipse.team.xml.XMLNode;

import java.io.InputStream;
import java.net.URI;

/**
 * This class implements IRTBFileNode for proxy servers
 */
class ProxyFileNode extends ProxyNode implements IRTBFileNode
{
    private static final long serialVersionUID = -3233813845943372217L;

    /**
     * Constructor
     */
    public ProxyFileNode()
    {
    }

    /**
     * Constructor
     */
    ProxyFileNode(URI uri, XMLNode xmlNode)
    {
        super(uri, xmlNode);
    }

    /**
     * Returns the XMLContent
     * 
     * @return the XMLContent
     */
    private XMLContent getXMLContent()
    {
        return getXMLNode().getContent();
    }

    /**
     * @see IRTBFileNode#getLength()
     */
    public long getLength()
    {
        return getXMLContent().getLength();
    }

    /**
     * @see IRTBFileNode#getCharset()
     */
    public String getCharset()
    {
        return getXMLContent().getCharset();
    }

    /**
     * @see IRTBFileNode#getContent(IRTBCancelable) 
     */
    public InputStream getContent(IRTBCancelable cancelable)
    {
        // Each call returns a fresh stream that starts at the first block, and no bytes are
        // fetched until the first read.
        return new ProxyInputStream(getXMLContent().getId(), ProxyConnection.get(getURI()), cancelable);
    }
}
