/*
 * Base for proxy file and folder nodes, holding the server URI and the node's XML record inherited
 * from ProxyDataEntity. Path, parent and revision queries go to the server through the connection
 * from ProxyConnection.get for the URI. Parents either arrive from ProxyFolderNode.getChildren or
 * are fetched once and kept. Identity is the node id plus change id, memoized in a transient
 * string. Serialization writes the URI followed by the JAXB-marshalled XML, and readObject
 * restores them in that order.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRevision;
import com.evrono.scm.eclipse.team.xml.XMLFileHistoryType;
import com.evrono.scm.eclipse.team.xml.XMLFileRevision;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * This class implements a node for the proxy module
 */
abstract class ProxyNode extends ProxyDataEntity implements IRTBNode
{
    private static final long serialVersionUID = -7755084136224223877L;
    private transient IRTBFolderNode parent;
	/**
	 * Computed on first use and never reset when the XML is replaced, so it keeps the id and
	 * change id seen at that time. Being transient, it is rebuilt after deserialization.
	 */
	private transient String hashString;

    /**
     * Constructor
     */
    ProxyNode()
    {
    }

    /**
     * Constructor
     */
    ProxyNode(URI uri, XMLNode xmlNode)
    {
        super(uri, xmlNode);
    }
    
    /**
     * Returns the XMLNode
     * @return the XMLNode
     */
    XMLNode getXMLNode()
    {
        return (XMLNode) getXMLEntity();
    }

    /**
     * @see IRTBNode#getPath()
     */
    public String getPath()
    {
    	return getXMLNode().getPath();
    }
    
    /**
     * @see IRTBNode#getFullPath(String) 
     */
    public String getFullPath(String changeId) throws Exception
    {
        StringBuffer path = new StringBuffer();
        URI uri = getURI();
        ProxyConnection proxyConnection = ProxyConnection.get(uri);
        // The server's answer is walked as a chain that follows the first child at each level,
        // joining the path of each step with a slash. Entries with paths a, b and c give a/b/c,
        // and a null answer gives an empty string.
        XMLNode xmlNode = proxyConnection.fetchXMLNode(getId(), changeId, -1, true);
        while (xmlNode != null)
        {
            path.append(xmlNode.getPath());
            if (xmlNode.getNode().size() > 0)
            {
                path.append("/");
                // Follow the path
                xmlNode = xmlNode.getNode().get(0); 
            }
            else
            {
                xmlNode = null;
            }
        }
        return path.toString();
    }

    /**
     * @see IRTBNode#getAt(String)
     */
    public IRTBNode getAt(String changeId) throws Exception
    {
        return getRepository().getNode(getId(), changeId);
    }

    /**
     * Sets the node's parent
     * 
     * @param parent contains the parent
     */
    void setParent(IRTBFolderNode parent)
    {
        this.parent = parent;
    }

    /**
     * @see IRTBNode#getParent(String)
     */
    public IRTBFolderNode getParent(String changeId) throws Exception
    {
        // Once a parent is known it is returned for any change id, including one different from
        // the id it was fetched at.
        if (this.parent == null)
        {
            URI uri = getURI();
            ProxyConnection proxyConnection = ProxyConnection.get(uri); 
            XMLNode xmlNode = proxyConnection.fetchXMLNode(getId(), changeId, 1, true);
            // When the server answers with this node's own id there is no parent. Null is returned
            // without caching anything, so the next call asks again.
            if (JavaUtils.areEqual(getId(), xmlNode.getId()))
            {
                // The node itself was returned, so there is no parent
                return null;    
            }
            parent = (IRTBFolderNode) ProxyConfiguration.NodeCache.get(uri, xmlNode);
        }
        return parent;
    }
    
    /**
     * @see IRTBNode#getRevision() 
     */
	public ProxyRevision getRevision() throws Exception
	{
	    ProxyConnection proxyConnection = ProxyConnection.get(getURI());
	    XMLFileRevision xmlRevision = proxyConnection.fetchXMLRevision(this);
	    return new ProxyRevision(getURI(), xmlRevision);
	}

    /**
     * @see IRTBNode#getRevisions(IRTBRevision.Type)
     */
    public ProxyRevision[] getRevisions(IRTBRevision.Type type) throws Exception
    {
        ProxyConnection proxyConnection = ProxyConnection.get(getURI());
        // The revision type is mapped by its constant name, so each IRTBRevision.Type name must
        // match an XMLFileHistoryType value.
        List<XMLFileRevision> xmlFileRevisions = proxyConnection.fetchXMLFileHistory(
        	this, XMLFileHistoryType.fromValue(type.name()));
        ProxyRevision[] proxyFileRevisions = new ProxyRevision[xmlFileRevisions.size()];
        for (int i = 0; i < proxyFileRevisions.length; i++)
        {
            proxyFileRevisions[i] = new ProxyRevision(getURI(), xmlFileRevisions.get(i));
        }
        return proxyFileRevisions;
    }
	
    /**
     * @see Object#equals()
     */
    public boolean equals(Object object)
    {
        // Only id and change id are compared, so nodes from different server URIs with matching
        // ids are equal, unlike ProxyObject's URI comparison.
        if (object instanceof ProxyNode && hashString().equals(((ProxyNode)object).hashString()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        return hashString().hashCode();
    }
    
    private String hashString()
    {
        if (hashString == null)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(getId());
            sb.append(":");
            sb.append(getChangeId());
            hashString = sb.toString();
        }
        return hashString;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeObject(getURI());
        JAXB.marshal(getXMLNode(), oos);
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        setURI((URI)ois.readObject());
        setXMLEntity(JAXB.unmarshal(ois, XMLNode.class));
    }
}
