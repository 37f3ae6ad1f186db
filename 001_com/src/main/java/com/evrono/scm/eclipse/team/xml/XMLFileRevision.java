package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLFileRevision complex type.
 */
@XmlRootElement(name = "FileRevision")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLFileRevision", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"revisionNumber",
		"branchName",
		"exists",
		"node"
})
public class XMLFileRevision
		extends XMLRequest
{

	// All element fields are wrapper types, so null means the element was absent and is left out
	// when marshalled, unlike a primitive default of zero or false.
	@XmlElement(name = "RevisionNumber")
	protected Integer revisionNumber;
	@XmlElement(name = "BranchName")
	protected String branchName;
	@XmlElement(name = "Exists")
	protected Boolean exists;
	@XmlElement(name = "Node")
	protected XMLNode node;
	// These two flags are written as XML attributes, not elements, so they stay outside the
	// propOrder sequence that fixes element order.
	@XmlAttribute(name = "IndirectContributors")
	protected Boolean indirectContributors;
	@XmlAttribute(name = "IndirectTargets")
	protected Boolean indirectTargets;

	/**
	 * Gets the value of the revisionNumber property.
	 *
	 * @return
	 *         possible object is {@link Integer }
	 *
	 */
	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	/**
	 * Sets the value of the revisionNumber property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setRevisionNumber(Integer value) {
		// Null clears the revision number and drops the RevisionNumber element on output.
		revisionNumber = value;
	}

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

	/**
	 * Gets the value of the exists property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isExists() {
		// Returns the boxed Boolean, so a caller unboxing it directly throws NullPointerException
		// when the Exists element was absent.
		return exists;
	}

	/**
	 * Sets the value of the exists property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setExists(Boolean value) {
		exists = value;
	}

	/**
	 * Gets the value of the node property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getNode() {
		return node;
	}

	/**
	 * Sets the value of the node property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setNode(XMLNode value) {
		node = value;
	}

	/**
	 * Gets the value of the indirectContributors property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isIndirectContributors() {
		// Null means the IndirectContributors attribute was absent, which is not the same as
		// false.
		return indirectContributors;
	}

	/**
	 * Sets the value of the indirectContributors property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setIndirectContributors(Boolean value) {
		indirectContributors = value;
	}

	/**
	 * Gets the value of the indirectTargets property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isIndirectTargets() {
		return indirectTargets;
	}

	/**
	 * Sets the value of the indirectTargets property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setIndirectTargets(Boolean value) {
		indirectTargets = value;
	}
}
