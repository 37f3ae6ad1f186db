package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLChange complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLChange">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Branch" type="XMLBranch" minOccurs="0"/>
 *         &lt;element name="Tag" type="XMLTag" minOccurs="0"/>
 *         &lt;element name="Node" type="XMLNode" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Merge" type="XMLMerge" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Type" type="XMLChangeType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLChange", namespace = "http://www.scm-vendor.example/scm", propOrder = { "branch", "tag", "node", "merge" })
public class XMLChange {

    // Optional; null when absent.
    @XmlElement(name = "Branch")
    protected XMLBranch branch;
    @XmlElement(name = "Tag")
    protected XMLTag tag;
    // Repeats once for each Node element, in document order.
    @XmlElement(name = "Node")
    protected List<XMLNode> node;
    @XmlElement(name = "Merge")
    protected List<XMLMerge> merge;
    // Null when Type is absent; values must be ones listed in XMLChangeType.
    @XmlAttribute(name = "Type")
    protected XMLChangeType type;

    /**
     * Gets the value of the branch property.
     *
     * @return possible object is
     *         {@link XMLBranch }
     *
     */
    public XMLBranch getBranch() {
        return branch;
    }

    /**
     * Sets the value of the branch property.
     *
     * @param value allowed object is
     *            {@link XMLBranch }
     *
     */
    public void setBranch(XMLBranch value) {
        this.branch = value;
    }

    /**
     * Gets the value of the tag property.
     *
     * @return possible object is
     *         {@link XMLTag }
     *
     */
    public XMLTag getTag() {
        // Null when the Tag element was absent.
        return tag;
    }

    /**
     * Sets the value of the tag property.
     *
     * @param value allowed object is
     *            {@link XMLTag }
     *
     */
    public void setTag(XMLTag value) {
        this.tag = value;
    }

    /**
     * Gets the value of the node property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the node property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getNode().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLNode }
     *
     *
     */
    public List<XMLNode> getNode() {
        if (node == null) {
            // Created on first access; changes made to the returned list are marshalled.
            node = new ArrayList<XMLNode>();
        }
        return this.node;
    }

    /**
     * Gets the value of the merge property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the merge property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getMerge().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLMerge }
     *
     *
     */
    public List<XMLMerge> getMerge() {
        if (merge == null) {
            // Created on first access; changes made to the returned list are marshalled.
            merge = new ArrayList<XMLMerge>();
        }
        return this.merge;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     *         {@link XMLChangeType }
     *
     */
    public XMLChangeType getType() {
        // Null when the Type attribute is absent.
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *            {@link XMLChangeType }
     *
     */
    public void setType(XMLChangeType value) {
        this.type = value;
    }

}
