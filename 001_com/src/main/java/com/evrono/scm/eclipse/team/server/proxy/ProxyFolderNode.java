/*
 * Represents a folder in the proxy server's tree. Children are built on the first getChildren
 * call. If the held XML is too shallow, one more level is fetched from the server and the node is
 * registered again with the node cache. Each child XML entry is then resolved through the cache
 * and linked back to this folder as its parent. The array is kept in a transient field, so it is
 * not serialized and is rebuilt after deserialization. Branches and tags are not kept, and each
 * call asks the server again.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.xml.XMLBranch;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLTag;

import java.net.URI;
import java.util.List;

/**
 * This class implements IRTBFolderNode for proxy servers
 */
class ProxyFolderNode extends ProxyNode implements IRTBFolderNode
{
    private static final long serialVersionUID = 701459927546774430L;
    /**
     * Stores the children
     */
    private transient ProxyNode[] children;

    /**
     * Constructor
     */
    public ProxyFolderNode()
    {
    }

    /**
     * Constructor
     */
    ProxyFolderNode(URI uri, XMLNode xmlNode)
    {
        super(uri, xmlNode);
    }

    /**
     * @see IRTBFolderNode#hasChildren() 
     */
    public boolean hasChildren()
    {
        // Answers from the flag in the held XML without contacting the server, so the result does
        // not depend on getChildren having run.
        return getXMLNode().isChildren();
    }

    /**
     * @see IRTBFolderNode#getChildren() 
     */
    public IRTBNode[] getChildren() throws Exception
    {
        if (children != null)
        {
            return children;
        }
        URI uri = getURI();
        XMLNode xmlNode = this.getXMLNode();
        Integer depth = xmlNode.getDepth();
        // A null depth skips the fetch and uses the child list already held. A depth of 0 fetches
        // one level at this node's id and change id.
        if (depth != null && depth.intValue() < 1)
        {
            // Not deep enough
            xmlNode = ProxyConnection.get(uri).fetchXMLNode(xmlNode.getId(), xmlNode.getChangeId(), 1, null);
            if (xmlNode == null)
            {
                xmlNode = this.getXMLNode();
            }
            else
            {
                this.setXMLEntity(xmlNode);
            }
            // Runs whether or not new XML arrived, so the node is registered with the node cache
            // after every refetch attempt.
            ProxyConfiguration.NodeCache.cache(this);
        }
        List<XMLNode> childXMLNodes = xmlNode.getNode();
        this.children = new ProxyNode[childXMLNodes.size()];
        for (int i = 0; i < children.length; i++)
        {
            this.children[i] = (ProxyNode) ProxyConfiguration.NodeCache.get(uri, childXMLNodes.get(i));
            // Linking each child to this folder lets the child's getParent return it without
            // asking the server.
            this.children[i].setParent(this);
        }
        return children;
    }
    
    /**
     * @see IRTBFolderNode#getBranches() 
     */
    public ProxyBranch[] getBranches() throws Exception 
    {
        ProxyConnection proxyConnection = ProxyConnection.get(getURI());
        XMLBranch[] xmlBranches = proxyConnection.fetchXMLBranches(this);
        ProxyBranch[] proxyBranches = new ProxyBranch[xmlBranches.length];
        for (int i = 0; i < xmlBranches.length; i++)
        {
            proxyBranches[i] = new ProxyBranch(proxyConnection.getURI(), xmlBranches[i]);
        }
        return proxyBranches;
    }
    
    /**
     * @see IRTBFolderNode#getTags()
     */
    public ProxyTag[] getTags() throws Exception
    {
        ProxyConnection proxyConnection = ProxyConnection.get(getURI());
        XMLTag[] xmlTags = proxyConnection.fetchXMLTags(this);
        ProxyTag[] proxyTags = new ProxyTag[xmlTags.length];
        for (int i = 0; i < xmlTags.length; i++)
        {
            proxyTags[i] = new ProxyTag(proxyConnection.getURI(), xmlTags[i]);
        }
        return proxyTags;
    }
}
