package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLCommit complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLCommit">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Description" type="XMLLongString" minOccurs="0"/>
 *         &lt;element name="Change" type="XMLChange" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ChangeId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlRootElement(name = "Commit")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLCommit", namespace = "http://www.scm-vendor.example/scm", propOrder = { "description", "change" })
public class XMLCommit {

    // Optional; null when absent.
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "Change")
    protected List<XMLChange> change;
    // An attribute, so it is written on the Commit element itself.
    @XmlAttribute(name = "ChangeId")
    protected String changeId;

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
     * Gets the value of the change property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the change property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getChange().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLChange }
     *
     *
     */
    public List<XMLChange> getChange() {
        if (change == null) {
            // Created on first access; changes to the returned list are marshalled.
            change = new ArrayList<XMLChange>();
        }
        return this.change;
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
