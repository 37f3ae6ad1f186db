package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLBranch complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLBranch">
 *   &lt;complexContent>
 *     &lt;extension base="XMLNodeEntity">
 *       &lt;sequence>
 *         &lt;element name="BranchName" type="XMLLongString"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLBranch", namespace = "http://www.scm-vendor.example/scm", propOrder = { "branchName" })
public class XMLBranch extends XMLNodeEntity {

    // The schema requires this element, so it is expected even though the field may still be null
    // in memory.
    @XmlElement(name = "BranchName", required = true)
    protected String branchName;

    /**
     * Gets the value of the branchName property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getBranchName() {
        // May be null on an object built in code before it is set.
        return branchName;
    }

    /**
     * Sets the value of the branchName property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setBranchName(String value) {
        this.branchName = value;
    }

}
