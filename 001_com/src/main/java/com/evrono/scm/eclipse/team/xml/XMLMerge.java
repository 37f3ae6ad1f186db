package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLMerge complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLMerge", namespace = "http://www.scm-vendor.example/scm")
public class XMLMerge
{

	/**
	 * Both identifiers are attributes, so an XMLMerge entry marshals as an element with no child
	 * content.
	 */
	@XmlAttribute(name = "BranchId")
	protected String branchId;
	@XmlAttribute(name = "ChangeActionId")
	protected String changeActionId;

	/**
	 * Gets the value of the branchId property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getBranchId() {
		// Null means the BranchId attribute was absent from the Merge element.
		return branchId;
	}

	/**
	 * Sets the value of the branchId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setBranchId(String value) {
		branchId = value;
	}

	/**
	 * Gets the value of the changeActionId property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getChangeActionId() {
		return changeActionId;
	}

	/**
	 * Sets the value of the changeActionId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setChangeActionId(String value) {
		changeActionId = value;
	}
}
