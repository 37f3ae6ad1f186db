package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLBranches complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLBranches">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Node" type="XMLNode" minOccurs="0"/>
 *         &lt;element name="Branch" type="XMLBranch" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlRootElement(name = "Branches")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLBranches", namespace = "http://www.scm-vendor.example/scm", propOrder = { "node", "branch" })
public class XMLBranches {

    // Optional; null when no Node element was present.
    @XmlElement(name = "Node")
    protected XMLNode node;
    // Created only on first access, so it stays null until getBranch is called.
    @XmlElement(name = "Branch")
    protected List<XMLBranch> branch;

    /**
     * Gets the value of the node property.
     *
     * @return possible object is
     *         {@link XMLNode }
     *
     */
    public XMLNode getNode() {
        // Null when the Node element was absent.
        return node;
    }

    /**
     * Sets the value of the node property.
     *
     * @param value allowed object is
     *            {@link XMLNode }
     *
     */
    public void setNode(XMLNode value) {
        this.node = value;
    }

    /**
     * Gets the value of the branch property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the branch property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBranch().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLBranch }
     *
     *
     */
    public List<XMLBranch> getBranch() {
        if (branch == null) {
            // Created on first access, so callers never get null; it is the live list that is
            // marshalled.
            branch = new ArrayList<XMLBranch>();
        }
        return this.branch;
    }

}
