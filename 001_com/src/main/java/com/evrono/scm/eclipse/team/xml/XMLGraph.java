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
 * Java class for XMLGraph complex type.
 */
@XmlRootElement(name = "Graph")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLGraph", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"node"
})
public class XMLGraph
		extends XMLRequest
{

	// The list is created lazily, so an unread or never-filled field stays null and no empty Node
	// elements are written.
	@XmlElement(name = "Node")
	protected List<XMLNode> node;
	@XmlAttribute(name = "Path")
	protected Boolean path;
	// Attributes NodeId and ChangeId come from XMLRequest, so this element carries them alongside
	// Path, ChildPath and Depth.
	@XmlAttribute(name = "ChildPath")
	protected String childPath;
	@XmlAttribute(name = "Depth")
	protected Integer depth;

	/**
	 * Gets the value of the node property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the node property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getNode().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLNode }
	 *
	 *
	 */
	public List<XMLNode> getNode() {
		// Allocating on first access means callers never see null and can add nodes straight to
		// the returned list.
		if (node == null) {
			node = new ArrayList<XMLNode>();
		}
		return node;
	}

	/**
	 * Gets the value of the path property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isPath() {
		// Null means the Path attribute was absent; callers unboxing it must check for null first.
		return path;
	}

	/**
	 * Sets the value of the path property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setPath(Boolean value) {
		path = value;
	}

	/**
	 * Gets the value of the childPath property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getChildPath() {
		return childPath;
	}

	/**
	 * Sets the value of the childPath property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setChildPath(String value) {
		childPath = value;
	}

	/**
	 * Gets the value of the depth property.
	 *
	 * @return
	 *         possible object is {@link Integer }
	 *
	 */
	public Integer getDepth() {
		return depth;
	}

	/**
	 * Sets the value of the depth property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setDepth(Integer value) {
		depth = value;
	}
}
