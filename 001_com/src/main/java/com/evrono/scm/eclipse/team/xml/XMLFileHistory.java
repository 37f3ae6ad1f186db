package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLFileHistory complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLFileHistory">
 *   &lt;complexContent>
 *     &lt;extension base="XMLRequest">
 *       &lt;sequence>
 *         &lt;element name="FileRevision" type="XMLFileRevision" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Type" use="required" type="XMLFileHistoryType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlRootElement(name = "FileHistory")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLFileHistory", namespace = "http://www.scm-vendor.example/scm", propOrder = { "fileRevision" })
public class XMLFileHistory extends XMLRequest {

    // Repeats once for each FileRevision element, in document order.
    @XmlElement(name = "FileRevision")
    protected List<XMLFileRevision> fileRevision;
    // The schema requires Type; an unknown value cannot map to XMLFileHistoryType.
    @XmlAttribute(name = "Type", required = true)
    protected XMLFileHistoryType type;

    /**
     * Gets the value of the fileRevision property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the fileRevision property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFileRevision().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLFileRevision }
     *
     *
     */
    public List<XMLFileRevision> getFileRevision() {
        if (fileRevision == null) {
            // Created on first access, so callers never get null; changes to it are marshalled.
            fileRevision = new ArrayList<XMLFileRevision>();
        }
        return this.fileRevision;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     *         {@link XMLFileHistoryType }
     *
     */
    public XMLFileHistoryType getType() {
        // May still be null on an object built in code before it is set.
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *            {@link XMLFileHistoryType }
     *
     */
    public void setType(XMLFileHistoryType value) {
        this.type = value;
    }

}
