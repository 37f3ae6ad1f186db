package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLInspector complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLInspector">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Category" minOccurs="0"/>
 *         &lt;element ref="Debug" minOccurs="0"/>
 *         &lt;element ref="Expert" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLInspector", namespace = "http://www.tugwest.com/scm", propOrder = { "category", "debug", "expert" })
@XmlSeeAlso({ XMLProperties.class, XMLIncludeProperties.class, XMLObjectProperties.class, XMLObjectProperty.class })
public class XMLInspector {

    // No namespace is given on this element, unlike the namespaced elements of other types.
    @XmlElement(name = "Category")
    protected String category;
    // defaultValue applies only when the element is present but empty; an absent element leaves
    // the field null.
    @XmlElement(name = "Debug", defaultValue = "false")
    protected Boolean debug;
    @XmlElement(name = "Expert", defaultValue = "false")
    protected Boolean expert;

    /**
     * Gets the value of the category property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCategory() {
        // Null when Category is absent.
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the debug property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDebug() {
        // Returns a Boolean that may be null, so callers must not unbox it directly.
        return debug;
    }

    /**
     * Sets the value of the debug property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setDebug(Boolean value) {
        this.debug = value;
    }

    /**
     * Gets the value of the expert property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isExpert() {
        // Null when Expert is absent; unboxing a null here throws.
        return expert;
    }

    /**
     * Sets the value of the expert property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setExpert(Boolean value) {
        this.expert = value;
    }

}
