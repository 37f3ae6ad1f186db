/*
 * Wraps one XML merge record and exposes its branch id and change action id. Two merges are equal
 * when both ids match. Serialization writes the XML record with JAXB in place of the default field
 * form.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.xml.XMLMerge;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.bind.JAXB;

/**
 * This class implements IRTBMerge for proxy servers.
 */
public class ProxyMerge extends ProxyObject implements IRTBMerge
{
    private static final long serialVersionUID = 6095845800356161044L;
    private XMLMerge xmlMerge;
    
    /**
     * Constructor
     * @param xmlMerge contains the XML representation.
     */
    ProxyMerge(XMLMerge xmlMerge)
    {
        // Only the XML is stored, and the URI held by ProxyObject stays unset, which is why
        // equality here is built from the ids rather than inherited.
        this.xmlMerge = xmlMerge;
    }

    /**
     * @see IRTBMerge#getBranchId() 
     */
    public String getBranchId()
    {
        return xmlMerge.getBranchId();
    }
    
    /**
     * @see IRTBMerge#getChangeActionId() 
     */
    public String getChangeActionId()
    {
        return xmlMerge.getChangeActionId();
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object object)
    {
        if (object instanceof ProxyMerge && hashString().equals(((ProxyMerge)object).hashString()))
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
        StringBuffer sb = new StringBuffer();
        // For branch id B1 and change action id 42 the key is B1:42. A null id is appended as the
        // text null.
        sb.append(getBranchId());
        sb.append(":");
        sb.append(getChangeActionId());
        return sb.toString();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        // Only the XML record is written, and readObject rebuilds it with JAXB from the same
        // stream.
        JAXB.marshal(xmlMerge, oos);
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        xmlMerge = JAXB.unmarshal(ois, XMLMerge.class);
    }
}
