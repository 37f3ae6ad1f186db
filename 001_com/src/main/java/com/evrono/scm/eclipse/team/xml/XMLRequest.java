package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLRequest", namespace = "http://www.scm-vendor.example/scm")
@XmlSeeAlso({
		// XmlSeeAlso makes these subclasses known to the JAXB context, so binding this base class
		// alone still covers them.
		XMLFileRevision.class,
		XMLFileHistory.class,
		XMLGraph.class,
		XMLMergeGraph.class
})
public class XMLRequest
{

	// Every listed request type inherits the NodeId and ChangeId attributes; null leaves an
	// attribute out.
	@XmlAttribute(name = "NodeId")
	protected String nodeId;
	@XmlAttribute(name = "ChangeId")
	protected String changeId;

	/**
	 * Gets the value of the nodeId property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * Sets the value of the nodeId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setNodeId(String value) {
		nodeId = value;
	}

	/**
	 * Gets the value of the changeId property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getChangeId() {
		return changeId;
	}

	/**
	 * Sets the value of the changeId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setChangeId(String value) {
		changeId = value;
	}
}
