package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLNode complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLNode", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"path",
		"content",
		"node"
})
public class XMLNode
		extends XMLDataEntity
{

	// Path and Content are required in the schema, but the setters still accept null and
	// marshalling just leaves the element out.
	@XmlElement(name = "Path", required = true)
	protected String path;
	@XmlElement(name = "Content", required = true)
	protected XMLContent content;
	// Child nodes reuse this type, so a node tree can nest to any depth; the list stays null until
	// read or filled.
	@XmlElement(name = "Node")
	protected List<XMLNode> node;
	// Null means the Children attribute was absent, which is not the same as false.
	@XmlAttribute(name = "Children")
	protected Boolean children;
	@XmlAttribute(name = "Depth")
	protected Integer depth;

	/**
	 * Gets the value of the path property.
	 *
	 * @return
	 *         possible object is {@link String }
	 *
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the value of the path property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setPath(String value) {
		path = value;
	}

	/**
	 * Gets the value of the content property.
	 *
	 * @return
	 *         possible object is {@link XMLContent }
	 *
	 */
	public XMLContent getContent() {
		return content;
	}

	/**
	 * Sets the value of the content property.
	 *
	 * @param value
	 *            allowed object is {@link XMLContent }
	 *
	 */
	public void setContent(XMLContent value) {
		content = value;
	}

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
		// The list is live, so changes made through it show up when the node tree is marshalled.
		if (node == null) {
			node = new ArrayList<XMLNode>();
		}
		return node;
	}

	/**
	 * Gets the value of the children property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isChildren() {
		return children;
	}

	/**
	 * Sets the value of the children property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setChildren(Boolean value) {
		children = value;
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
