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
 * Java class for XMLObject complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLObject">
 *   &lt;complexContent>
 *     &lt;extension base="XMLUI">
 *       &lt;sequence>
 *         &lt;element ref="ClassName"/>
 *         &lt;element ref="DeletableTest" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="UpdatableTest" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="Property" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Updatable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ToolTipPropertyName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLObject", namespace = "http://www.tugwest.com/scm", propOrder = { "className", "deletableTest", "updatableTest", "property" })
public class XMLObject extends XMLUI {

    // Required by the schema but not checked by the setter.
    @XmlElement(name = "ClassName", namespace = "http://www.tugwest.com/scm", required = true)
    protected String className;
    // DeletableTest and UpdatableTest share the XMLPropertyTest shape and are kept in separate
    // lists.
    @XmlElement(name = "DeletableTest", namespace = "http://www.tugwest.com/scm")
    protected List<XMLPropertyTest> deletableTest;
    @XmlElement(name = "UpdatableTest", namespace = "http://www.tugwest.com/scm")
    protected List<XMLPropertyTest> updatableTest;
    @XmlElement(name = "Property", namespace = "http://www.tugwest.com/scm")
    protected List<XMLUpdatableProperty> property;
    // Updatable is an optional attribute, so null means it was not given.
    @XmlAttribute(name = "Updatable")
    protected Boolean updatable;
    // Optional attribute naming the property to use as the tooltip.
    @XmlAttribute(name = "ToolTipPropertyName")
    protected String toolTipPropertyName;

    /**
     * Gets the value of the className property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the deletableTest property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the deletableTest property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDeletableTest().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLPropertyTest }
     * 
     */
    public List<XMLPropertyTest> getDeletableTest() {
        // Lazily created; the returned live list is the stored one, so edits made through it are
        // marshalled.
        if (deletableTest == null) {
            deletableTest = new ArrayList<XMLPropertyTest>();
        }
        return this.deletableTest;
    }

    /**
     * Gets the value of the updatableTest property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the updatableTest property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getUpdatableTest().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLPropertyTest }
     * 
     */
    public List<XMLPropertyTest> getUpdatableTest() {
        // Same lazy creation as the other list getters, so null is never returned.
        if (updatableTest == null) {
            updatableTest = new ArrayList<XMLPropertyTest>();
        }
        return this.updatableTest;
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
     * Objects of the following type(s) are allowed in the list {@link XMLUpdatableProperty }
     * 
     */
    public List<XMLUpdatableProperty> getProperty() {
        // Holds XMLUpdatableProperty entries, not XMLObjectProperty.
        if (property == null) {
            property = new ArrayList<XMLUpdatableProperty>();
        }
        return this.property;
    }

    /**
     * Gets the value of the updatable property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isUpdatable() {
        // May be null when the attribute is absent; unboxing a null throws.
        return updatable;
    }

    /**
     * Sets the value of the updatable property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setUpdatable(Boolean value) {
        this.updatable = value;
    }

    /**
     * Gets the value of the toolTipPropertyName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getToolTipPropertyName() {
        // May be null; nothing checks that the name matches a declared property.
        return toolTipPropertyName;
    }

    /**
     * Sets the value of the toolTipPropertyName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setToolTipPropertyName(String value) {
        this.toolTipPropertyName = value;
    }

}
