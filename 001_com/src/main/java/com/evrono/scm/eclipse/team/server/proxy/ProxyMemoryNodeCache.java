package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.cache.ICache;
import com.evrono.scm.eclipse.cache.SizableCache;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBNodeCache;
import com.evrono.scm.eclipse.team.xml.XMLNode;

import java.net.URI;

/**
 * This class implements a memory nodeCache for ProxyNodes.
 */
public class ProxyMemoryNodeCache implements IRTBNodeCache
{
    /**
     * Stores the memory cache.
     */
    ICache<String, IRTBNode> MEMORY_CACHE = new SizableCache<String, IRTBNode>();

    /**
     * @see IRTBNodeCache#flush()
     */
    public synchronized void flush()
    {
        MEMORY_CACHE.flush();
    }

    /**
     * @see IRTBNodeCache#isFlushed()
     */
    public boolean isFlushed()
    {
        // Empty means flushed; subclasses may decide flushed differently.
        if (MEMORY_CACHE.keys().size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * @see IRTBNodeCache#cache(IRTBFolderNode)
     */
    public synchronized void cache(IRTBFolderNode folderNode)
    {
        URI uri = folderNode.getURI();
        XMLNode xmlNode = ((ProxyNode) folderNode).getXMLNode();
        // The key combines server URI, node id and change id, so the same node at different
        // changes is cached separately.
        MEMORY_CACHE.put(hashKey(uri, xmlNode.getId(), xmlNode.getChangeId()), (ProxyNode) folderNode);
    }

    /**
     * @see IRTBNodeCache#get(URI, XMLNode)
     */
    public IRTBNode get(URI uri, XMLNode xmlNode)
    {
        // A null URI or node gives null rather than creating a node.
        if (uri == null || xmlNode == null)
        {
        	return null;
        }
        IRTBNode node = get(uri, xmlNode.getId(), xmlNode.getChangeId());
        if (node != null)
        {
            return node;
        }
        // A cache miss creates a new node but does not store it; only cache() stores folders.
        return createNode(uri, xmlNode);
    }

    /**
     * @see IRTBNodeCache#get(URI, String, String) 
     */
    public synchronized IRTBNode get(URI uri, String nodeId, String changeId)
    {
        if (uri == null || nodeId == null || changeId == null)
        {
            return null;
        }
        String hashKey = hashKey(uri, nodeId, changeId);
        return MEMORY_CACHE.get(hashKey);
    }

    /**
     * Hashes the URI, node id and change id into a cache key
     * @param uri contains the server URL
     * @param nodeId contains the node id
     * @param changeId contains the change id
     * @return returns a cache key
     */
    static String hashKey(URI uri, String nodeId, String changeId)
    {
        StringBuffer hashKey = new StringBuffer();
        hashKey.append(uri.toString());
        hashKey.append("#");
        hashKey.append(nodeId);
        hashKey.append(":");
        hashKey.append(changeId);
        return hashKey.toString();
    }

    /**
     * Creates the node from the URI and XMLNode
     * @param uri contains the uri
     * @param xmlNode contains the XMLNode
     * @return the node
     */
    static ProxyNode createNode(URI uri, XMLNode xmlNode)
    {
        // Check for folder or file
        if (xmlNode.getContent() == null)
        {
            return new ProxyFolderNode(uri, xmlNode);
        }
        return new ProxyFileNode(uri, xmlNode);
    }
}
