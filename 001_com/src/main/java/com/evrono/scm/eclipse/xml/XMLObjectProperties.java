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
 * Java class for XMLObjectProperties complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLObjectProperties">
 *   &lt;complexContent>
 *     &lt;extension base="XMLInspector">
 *       &lt;sequence>
 *         &lt;element ref="IncludeTest" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="Property" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLObjectProperties", namespace = "http://www.tugwest.com/scm", propOrder = { "includeTest", "property" })
public class XMLObjectProperties extends XMLInspector {

    // Not namespaced, unlike the Property lists in XMLObject.
    @XmlElement(name = "IncludeTest")
    protected List<XMLPropertyTest> includeTest;
    // This Property list holds XMLObjectProperty, a different type from XMLObject's Property list.
    @XmlElement(name = "Property")
    protected List<XMLObjectProperty> property;
    // Optional attribute, so null is possible.
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the includeTest property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the includeTest property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIncludeTest().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLPropertyTest }
     * 
     */
    public List<XMLPropertyTest> getIncludeTest() {
        // Lazily created live list; an absent IncludeTest gives an empty list.
        if (includeTest == null) {
            includeTest = new ArrayList<XMLPropertyTest>();
        }
        return this.includeTest;
    }

    /**
     * Gets the value of the property property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the property property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLObjectProperty }
     * 
     */
    public List<XMLObjectProperty> getProperty() {
        // Lazily created, so it is never null after this call.
        if (property == null) {
            property = new ArrayList<XMLObjectProperty>();
        }
        return this.property;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        // Null when the Name attribute is absent.
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

}
