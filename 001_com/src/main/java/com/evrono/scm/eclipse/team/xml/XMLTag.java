package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLTag complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTag", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"branchName"
})
public class XMLTag
		extends XMLNodeEntity
{

	// BranchName follows the inherited Node element, because superclass elements are marshalled
	// first.
	@XmlElement(name = "BranchName", required = true)
	protected String branchName;

	/**
	 * Gets the value of the branchName property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * Sets the value of the branchName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setBranchName(String value) {
		branchName = value;
	}
}
