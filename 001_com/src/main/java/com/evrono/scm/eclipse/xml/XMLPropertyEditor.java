package com.evrono.scm.eclipse.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLPropertyEditor complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLPropertyEditor">
 *   &lt;complexContent>
 *     &lt;extension base="XMLClass">
 *       &lt;attribute name="Style" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLPropertyEditor", namespace = "http://www.tugwest.com/scm")
public class XMLPropertyEditor extends XMLClass {

    /**
     * Primitive int, so an absent attribute reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    @XmlAttribute(name = "Style", required = true)
    protected int style;

    /**
     * Gets the value of the style property.
     * 
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets the value of the style property.
     * 
     */
    public void setStyle(int value) {
        this.style = value;
    }

}
