package com.evrono.scm.eclipse.team.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLTags complex type.
 */
@XmlRootElement(name = "Tags")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTags", namespace = "http://www.scm-vendor.example/scm", propOrder = {
		"node",
		"tag"
})
public class XMLTags
{

	// propOrder places the single Node element ahead of all repeated Tag elements.
	@XmlElement(name = "Node")
	protected XMLNode node;
	@XmlElement(name = "Tag")
	protected List<XMLTag> tag;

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
		// Lazy creation means callers can add tags without checking for null.
		if (tag == null) {
			tag = new ArrayList<XMLTag>();
		}
		return tag;
	}
}
