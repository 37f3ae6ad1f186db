package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLPropertyValues complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLPropertyValues">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Value" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ReadOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="TriState" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLPropertyValues", namespace = "http://www.tugwest.com/scm", propOrder = { "value" })
public class XMLPropertyValues {

    // Values keep document order.
    @XmlElement(name = "Value", namespace = "http://www.tugwest.com/scm")
    protected List<XMLPropertyValue> value;
    @XmlAttribute(name = "ReadOnly")
    protected Boolean readOnly;
    // Optional attribute; null when absent.
    @XmlAttribute(name = "TriState")
    protected Boolean triState;

    /**
     * Gets the value of the value property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the value property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getValue().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLPropertyValue }
     * 
     */
    public List<XMLPropertyValue> getValue() {
        // Lazily created live list; it is never null after this call.
        if (value == null) {
            value = new ArrayList<XMLPropertyValue>();
        }
        return this.value;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isReadOnly() {
        // Nullable Boolean; null means the attribute was absent.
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

    /**
     * Gets the value of the triState property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isTriState() {
        // Nullable Boolean; null means the attribute was absent.
        return triState;
    }

    /**
     * Sets the value of the triState property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setTriState(Boolean value) {
        this.triState = value;
    }

}
