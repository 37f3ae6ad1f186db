package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLMergeGraph complex type.
 */
@XmlRootElement(name = "MergeGraph")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLMergeGraph", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"node"
})
public class XMLMergeGraph
		extends XMLRequest
{

	// required=true only marks the element as mandatory in the schema; setNode(null) is still
	// accepted and simply omits the Node element.
	@XmlElement(name = "Node", required = true)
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
