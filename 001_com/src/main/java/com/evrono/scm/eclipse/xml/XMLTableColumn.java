package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLTableColumn complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTableColumn", namespace = "http://www.vendor.example/scm", propOrder = {
    "property",
    "editable",
    "weight"
})
public class XMLTableColumn {

    // Optional, so this may be null; it is then left out of the output.
    @XmlElement(name = "Property", namespace = "http://www.vendor.example/scm")
    protected XMLProperty property;
    @XmlElement(name = "Editable", namespace = "http://www.vendor.example/scm")
    protected Boolean editable;
    // A Float rather than a float, so that an absent Weight stays null instead of reading as 0.
    @XmlElement(name = "Weight", namespace = "http://www.vendor.example/scm")
    protected Float weight;
    // An unqualified attribute; it may be null when no PropertyName is given.
    @XmlAttribute(name = "PropertyName")
    protected String propertyName;

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link XMLProperty }
     *     
     */
    public XMLProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLProperty }
     *     
     */
    public void setProperty(XMLProperty value) {
        this.property = value;
    }

    /**
     * Gets the value of the editable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEditable() {
        return editable;
    }

    /**
     * Sets the value of the editable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEditable(Boolean value) {
        this.editable = value;
    }

    /**
     * Gets the value of the weight property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getWeight() {
        return weight;
    }

    /**
     * Sets the value of the weight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setWeight(Float value) {
        this.weight = value;
    }

    /**
     * Gets the value of the propertyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Sets the value of the propertyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPropertyName(String value) {
        this.propertyName = value;
    }

}
