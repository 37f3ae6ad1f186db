package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLPropertyValue complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLPropertyValue">
 *   &lt;complexContent>
 *     &lt;extension base="XMLUI">
 *       &lt;sequence>
 *         &lt;element ref="Data"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ReadOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLPropertyValue", namespace = "http://www.tugwest.com/scm", propOrder = { "data" })
public class XMLPropertyValue extends XMLUI {

    @XmlElement(name = "Data", namespace = "http://www.tugwest.com/scm", required = true)
    protected String data;
    // Optional attribute, so null means unset, which is separate from the list-level flag in
    // XMLPropertyValues.
    @XmlAttribute(name = "ReadOnly")
    protected Boolean readOnly;

    /**
     * Gets the value of the data property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getData() {
        // Raw string data, not interpreted here.
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setData(String value) {
        this.data = value;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isReadOnly() {
        // Nullable; callers must treat null as absent before unboxing.
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

}
