package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLTreeNodeProperty complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTreeNodeProperty", namespace = "http://www.vendor.example/scm", propOrder = {
    "property"
})
public class XMLTreeNodeProperty
    extends XMLUI
{

    // May be null when the node refers to a property by PropertyName alone.
    @XmlElement(name = "Property", namespace = "http://www.vendor.example/scm")
    protected XMLProperty property;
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
