package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLChangeList complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLChangeList">
 *   &lt;complexContent>
 *     &lt;extension base="XMLNodeEntity">
 *       &lt;sequence>
 *         &lt;element name="Description" type="XMLLongString" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Size" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLChangeList", namespace = "http://www.scm-vendor.example/scm", propOrder = { "description" })
public class XMLChangeList extends XMLNodeEntity {

    // Optional; null when absent.
    @XmlElement(name = "Description")
    protected String description;
    // Boxed so a missing Size stays null instead of zero.
    @XmlAttribute(name = "Size")
    protected Integer size;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getSize() {
        // Null when the Size attribute was absent.
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is
     *            {@link Integer }
     *
     */
    public void setSize(Integer value) {
        this.size = value;
    }

}
