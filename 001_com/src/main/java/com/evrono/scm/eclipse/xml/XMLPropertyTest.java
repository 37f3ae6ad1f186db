package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLPropertyTest complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLPropertyTest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Property"/>
 *         &lt;element ref="Arg" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="Value"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLPropertyTest", namespace = "http://www.tugwest.com/scm", propOrder = { "property", "arg", "value" })
public class XMLPropertyTest {

    @XmlElement(name = "Property", namespace = "http://www.tugwest.com/scm", required = true)
    protected String property;
    // Args keep document order, which may matter to whatever consumes them.
    @XmlElement(name = "Arg", namespace = "http://www.tugwest.com/scm")
    protected List<String> arg;
    @XmlElement(name = "Value", namespace = "http://www.tugwest.com/scm", required = true)
    protected String value;

    /**
     * Gets the value of the property property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProperty() {
        // Required by the schema but may still be null if the object was built in code.
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProperty(String value) {
        this.property = value;
    }

    /**
     * Gets the value of the arg property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the arg property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getArg().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     */
    public List<String> getArg() {
        // Lazily created; no Arg elements gives an empty list.
        if (arg == null) {
            arg = new ArrayList<String>();
        }
        return this.arg;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue() {
        // Compared as a string; no type conversion is done here.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setValue(String value) {
        this.value = value;
    }

}
