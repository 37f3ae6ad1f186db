package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLTree complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTree", namespace = "http://www.vendor.example/scm", propOrder = {
    "width",
    "height",
    "node"
})
public class XMLTree {

    // No schema default here, unlike XMLTable; a missing Width stays null.
    @XmlElement(name = "Width", namespace = "http://www.vendor.example/scm")
    protected Integer width;
    @XmlElement(name = "Height", namespace = "http://www.vendor.example/scm")
    protected Integer height;
    // Repeated Node elements in document order; only the lazy getter below creates the list.
    @XmlElement(name = "Node", namespace = "http://www.vendor.example/scm")
    protected List<XMLTreeNode> node;

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setWidth(Integer value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setHeight(Integer value) {
        this.height = value;
    }

    /**
     * Gets the value of the node property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the node property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLTreeNode }
     * 
     * 
     */
    public List<XMLTreeNode> getNode() {
        // The list is created on first access, so callers can add nodes without checking for null.
        if (node == null) {
            node = new ArrayList<XMLTreeNode>();
        }
        return this.node;
    }

}
