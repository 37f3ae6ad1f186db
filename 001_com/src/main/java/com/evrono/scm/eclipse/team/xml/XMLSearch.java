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
 * Java class for XMLSearch complex type.
 */
@XmlRootElement(name = "Search")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLSearch", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"branch",
		"tag",
		"node",
		"changeList",
		"path"
})
public class XMLSearch
{

	// Each repeated element kind has its own list, and the lists marshal in propOrder sequence
	// ahead of the single Path element.
	@XmlElement(name = "Branch")
	protected List<XMLBranch> branch;
	@XmlElement(name = "Tag")
	protected List<XMLTag> tag;
	@XmlElement(name = "Node")
	protected List<XMLNode> node;
	@XmlElement(name = "ChangeList")
	protected List<XMLChangeList> changeList;
	@XmlElement(name = "Path")
	protected String path;
	// Null means the Match attribute was absent; callers unboxing it must handle null.
	@XmlAttribute(name = "Match")
	protected Boolean match;

	/**
	 * Gets the value of the branch property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the branch property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getBranch().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLBranch }
	 *
	 *
	 */
	public List<XMLBranch> getBranch() {
		// Allocation on first access means callers never receive null for this list.
		if (branch == null) {
			branch = new ArrayList<XMLBranch>();
		}
		return branch;
	}

	/**
	 * Gets the value of the tag property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the tag property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getTag().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XMLTag }
	 *
	 *
	 */
	public List<XMLTag> getTag() {
		// The returned list is the live field, so adding to it changes the marshalled output.
		if (tag == null) {
			tag = new ArrayList<XMLTag>();
		}
		return tag;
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
		// An absent Node sequence and an empty one read back the same way, as an empty list.
		if (node == null) {
			node = new ArrayList<XMLNode>();
		}
		return node;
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
		// The list stays null until read or filled, so an untouched object writes no ChangeList
		// elements.
		if (changeList == null) {
			changeList = new ArrayList<XMLChangeList>();
		}
		return changeList;
	}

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
	 * Gets the value of the match property.
	 *
	 * @return
	 *         possible object is {@link Boolean }
	 *
	 */
	public Boolean isMatch() {
		return match;
	}

	/**
	 * Sets the value of the match property.
	 *
	 * @param value
	 *            allowed object is {@link Boolean }
	 *
	 */
	public void setMatch(Boolean value) {
		match = value;
	}
}
