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
 * Java class for XMLMergeInfo complex type.
 */
@XmlRootElement(name = "MergeInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLMergeInfo", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"contribRootNode",
		"targetRootNode",
		"contribNode",
		"commonNode",
		"targetNode",
		"merge"
})
public class XMLMergeInfo
{

	// The two root nodes are required in the schema, while the contributor, common and target
	// nodes may be absent and read back as null.
	@XmlElement(name = "ContribRootNode", required = true)
	protected XMLNode contribRootNode;
	@XmlElement(name = "TargetRootNode", required = true)
	protected XMLNode targetRootNode;
	@XmlElement(name = "ContribNode")
	protected XMLNode contribNode;
	@XmlElement(name = "CommonNode")
	protected XMLNode commonNode;
	@XmlElement(name = "TargetNode")
	protected XMLNode targetNode;
	// Repeated Merge elements come last, after all five node elements, as propOrder fixes.
	@XmlElement(name = "Merge")
	protected List<XMLMerge> merge;
	// Type is an attribute holding a boxed Integer, so absence reads as null rather than zero.
	@XmlAttribute(name = "Type")
	protected Integer type;

	/**
	 * Gets the value of the contribRootNode property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getContribRootNode() {
		return contribRootNode;
	}

	/**
	 * Sets the value of the contribRootNode property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setContribRootNode(XMLNode value) {
		contribRootNode = value;
	}

	/**
	 * Gets the value of the targetRootNode property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getTargetRootNode() {
		return targetRootNode;
	}

	/**
	 * Sets the value of the targetRootNode property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setTargetRootNode(XMLNode value) {
		targetRootNode = value;
	}

	/**
	 * Gets the value of the contribNode property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getContribNode() {
		return contribNode;
	}

	/**
	 * Sets the value of the contribNode property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setContribNode(XMLNode value) {
		contribNode = value;
	}

	/**
	 * Gets the value of the commonNode property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getCommonNode() {
		return commonNode;
	}

	/**
	 * Sets the value of the commonNode property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setCommonNode(XMLNode value) {
		commonNode = value;
	}

	/**
	 * Gets the value of the targetNode property.
	 *
	 * @return
	 *         possible object is {@link XMLNode }
	 *
	 */
	public XMLNode getTargetNode() {
		return targetNode;
	}

	/**
	 * Sets the value of the targetNode property.
	 *
	 * @param value
	 *            allowed object is {@link XMLNode }
	 *
	 */
	public void setTargetNode(XMLNode value) {
		targetNode = value;
	}

	/**
	 * Gets the value of the merge property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the merge property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getMerge().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLMerge }
	 *
	 *
	 */
	public List<XMLMerge> getMerge() {
		// Created on first access, so an absent Merge sequence and an empty one both return an
		// empty list here.
		if (merge == null) {
			merge = new ArrayList<XMLMerge>();
		}
		return merge;
	}

	/**
	 * Gets the value of the type property.
	 *
	 * @return
	 *         possible object is {@link Integer }
	 *
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setType(Integer value) {
		type = value;
	}
}
