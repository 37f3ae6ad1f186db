package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLNodeEntity complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLNodeEntity", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"node"
})
@XmlSeeAlso({
		// XmlSeeAlso registers these subclasses with the JAXB context, so they can be bound
		// wherever this base type is declared.
		XMLTag.class,
		XMLBranch.class,
		XMLChangeList.class
})
public class XMLNodeEntity
		extends XMLDataEntity
{

	// Subclasses inherit this single optional Node element ahead of their own elements.
	@XmlElement(name = "Node")
	protected XMLNode node;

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
}
