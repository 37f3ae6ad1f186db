/*
 * Wraps an XML merge-info record: the type and the list of merges are read from it, while each of
 * the five node accessors throws UnsupportedOperationException. Serialization replaces the default
 * form with the JAXB-marshalled XML, which readObject reads back.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.xml.XMLMerge;
import com.evrono.scm.eclipse.team.xml.XMLMergeInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * This class implements IRTBMergeInfo for proxy servers.
 */
public class ProxyMergeInfo implements IRTBMergeInfo
{
	private static final long serialVersionUID = 4451181980365283870L;
    /**
     * Null after the no-argument constructor until readObject fills it. getType and getMerges need
     * it set.
     */
    private XMLMergeInfo xmlMergeInfo;
	
	/**
	 * Constructor
	 */
	ProxyMergeInfo()
	{
		
	}

    /**
	 * Constructor
	 * 
	 * @param xmlMergeInfo contains the XMLMergeInfo
	 */
	ProxyMergeInfo(XMLMergeInfo xmlMergeInfo)
	{
	    this.xmlMergeInfo = xmlMergeInfo;
	}

    /**
     * @see IRTBMergeInfo#getType() 
     */
    public int getType() 
    {
        return xmlMergeInfo.getType();
    }

    /**
     * @see IRTBMergeInfo#getMerges() 
     */
    public IRTBMerge[] getMerges() 
    {
        List<XMLMerge> xmlMerges = xmlMergeInfo.getMerge();
        // New ProxyMerge wrappers are built on every call, so two calls give distinct objects that
        // still compare equal through ProxyMerge.equals. An empty XML list gives an empty array.
        IRTBMerge[] merges = new IRTBMerge[xmlMerges.size()];
        for (int i = 0; i < merges.length; i++)
        {
            merges[i] = new ProxyMerge(xmlMerges.get(i));
        }
        return merges;
    }

    /**
     * @see IRTBMergeInfo#getSourceRootNode()
     */
    public IRTBNode getSourceRootNode()
    {
        // None of the node accessors are served by this class, so callers must not ask a proxy
        // merge info for nodes.
        throw new UnsupportedOperationException();
    }

    /**
     * @see IRTBMergeInfo#getTargetRootNode()
     */
    public IRTBNode getTargetRootNode()
    {
    	throw new UnsupportedOperationException();
    }

    /**
     * @see IRTBMergeInfo#getSourceNode() 
     */
    public IRTBNode getSourceNode() 
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see IRTBMergeInfo#getCommonNode() 
     */
    public IRTBNode getCommonNode() 
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see IRTBMergeInfo#getTargetNode()
     */
    public IRTBNode getTargetNode() 
    {
        throw new UnsupportedOperationException();
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        // Only the XML record is written, and it must be read back by the matching unmarshal in
        // readObject.
        JAXB.marshal(xmlMergeInfo, oos);
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        xmlMergeInfo = JAXB.unmarshal(ois, XMLMergeInfo.class);
    }
}
