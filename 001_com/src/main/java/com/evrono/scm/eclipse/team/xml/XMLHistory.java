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
 * Java class for XMLHistory complex type.
 */
@XmlRootElement(name = "History")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLHistory", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"batch",
		"branch",
		"tag",
		"node",
		"changeList",
		"change"
})
public class XMLHistory
{

	// The propOrder on this class fixes the element order on output: Batch, Branch, Tag, Node,
	// then every ChangeList, then every Change.
	@XmlElement(name = "Batch")
	protected XMLBatch batch;
	@XmlElement(name = "Branch")
	protected XMLBranch branch;
	@XmlElement(name = "Tag")
	protected XMLTag tag;
	@XmlElement(name = "Node")
	protected XMLNode node;
	// Repeated ChangeList and Change elements are gathered here in document order; the list stays
	// null until read or filled.
	@XmlElement(name = "ChangeList")
	protected List<XMLChangeList> changeList;
	@XmlElement(name = "Change")
	protected List<XMLChange> change;
	// This class does not extend XMLRequest, so it declares its own ChangeId attribute.
	@XmlAttribute(name = "ChangeId")
	protected String changeId;

	/**
	 * Gets the value of the batch property.
	 *
	 * @return
	 *         possible object is {@link XMLBatch }
	 *
	 */
	public XMLBatch getBatch() {
		return batch;
	}

	/**
	 * Sets the value of the batch property.
	 *
	 * @param value
	 *            allowed object is {@link XMLBatch }
	 *
	 */
	public void setBatch(XMLBatch value) {
		batch = value;
	}

	/**
	 * Gets the value of the branch property.
	 *
	 * @return
	 *         possible object is {@link XMLBranch }
	 *
	 */
	public XMLBranch getBranch() {
		return branch;
	}

	/**
	 * Sets the value of the branch property.
	 *
	 * @param value
	 *            allowed object is {@link XMLBranch }
	 *
	 */
	public void setBranch(XMLBranch value) {
		branch = value;
	}

	/**
	 * Gets the value of the tag property.
	 *
	 * @return
	 *         possible object is {@link XMLTag }
	 *
	 */
	public XMLTag getTag() {
		return tag;
	}

	/**
	 * Sets the value of the tag property.
	 *
	 * @param value
	 *            allowed object is {@link XMLTag }
	 *
	 */
	public void setTag(XMLTag value) {
		tag = value;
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
	 * Gets the value of the changeList property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the changeList property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getChangeList().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLChangeList }
	 *
	 *
	 */
	public List<XMLChangeList> getChangeList() {
		// Lazy creation means an empty list and an absent ChangeList element look the same to
		// callers.
		if (changeList == null) {
			changeList = new ArrayList<XMLChangeList>();
		}
		return changeList;
	}

	/**
	 * Gets the value of the change property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the change property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getChange().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLChange }
	 *
	 *
	 */
	public List<XMLChange> getChange() {
		// The returned list is the live backing field, so items added or removed here change what
		// gets marshalled.
		if (change == null) {
			change = new ArrayList<XMLChange>();
		}
		return change;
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
