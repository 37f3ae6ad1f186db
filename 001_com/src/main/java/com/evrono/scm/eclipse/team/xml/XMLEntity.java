package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLEntity complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLEntity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ChangeId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLEntity", namespace = "http://www.scm-vendor.example/scm")
@XmlSeeAlso({ XMLDataEntity.class })
public class XMLEntity {

    // Both attributes are optional and stay null when absent.
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "ChangeId")
    protected String changeId;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getId() {
        // Null when the Id attribute was absent.
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the changeId property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getChangeId() {
        // Null when the ChangeId attribute was absent.
        return changeId;
    }

    /**
     * Sets the value of the changeId property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setChangeId(String value) {
        this.changeId = value;
    }

}
