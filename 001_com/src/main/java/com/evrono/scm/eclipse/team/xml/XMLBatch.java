package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLBatch complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLBatch">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Start" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Size" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLBatch", namespace = "http://www.scm-vendor.example/scm")
public class XMLBatch {

    /**
     * Boxed so a missing attribute stays null instead of becoming zero.
     */
    @XmlAttribute(name = "Start")
    protected Integer start;
    /**
     * Null when the Size attribute is absent.
     */
    @XmlAttribute(name = "Size")
    protected Integer size;

    /**
     * Gets the value of the start property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getStart() {
        // Null when the Start attribute was absent.
        return start;
    }

    /**
     * Sets the value of the start property.
     *
     * @param value allowed object is
     *            {@link Integer }
     *
     */
    public void setStart(Integer value) {
        // Passing null drops the attribute when marshalled.
        this.start = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getSize() {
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
