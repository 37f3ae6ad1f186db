package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLUI complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLUI", namespace = "http://www.vendor.example/scm", propOrder = {
    "label",
    "description",
    "toolTip",
    "image",
    "format"
})
@XmlSeeAlso({
    // Listed so that the JAXB context binding XMLUI also knows these subclasses when marshalling
    // and unmarshalling them.
    XMLObject.class,
    XMLTreeNode.class,
    XMLTreeNodeProperty.class,
    XMLPropertyValue.class,
    XMLProperty.class
})
public class XMLUI {

    // These five elements come first in every subclass, in the order given in propOrder.
    @XmlElement(name = "Label", namespace = "http://www.vendor.example/scm")
    protected String label;
    @XmlElement(name = "Description", namespace = "http://www.vendor.example/scm")
    protected String description;
    @XmlElement(name = "ToolTip", namespace = "http://www.vendor.example/scm")
    protected String toolTip;
    @XmlElement(name = "Image", namespace = "http://www.vendor.example/scm")
    protected String image;
    @XmlElement(name = "Format", namespace = "http://www.vendor.example/scm")
    protected String format;

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the toolTip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToolTip() {
        return toolTip;
    }

    /**
     * Sets the value of the toolTip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToolTip(String value) {
        this.toolTip = value;
    }

    /**
     * Gets the value of the image property.
     * <p>
     * May be null.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImage() {
        return image;
    }

    /**
     * Sets the value of the image property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImage(String value) {
        this.image = value;
    }

    /**
     * Gets the value of the format property.
     * <p>
     * May be null.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormat(String value) {
        this.format = value;
    }

}
