package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLTreeNode complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTreeNode", namespace = "http://www.vendor.example/scm", propOrder = {
    "icon",
    "text"
})
public class XMLTreeNode
    extends XMLUI
{

    // Inherits the XMLUI elements, which are written before Icon and Text in the type's sequence.
    @XmlElement(name = "Icon", namespace = "http://www.vendor.example/scm")
    protected XMLTreeNodeProperty icon;
    // Zero or more Text entries, kept in document order.
    @XmlElement(name = "Text", namespace = "http://www.vendor.example/scm")
    protected List<XMLTreeNodeProperty> text;
    // A required but unqualified attribute; without schema validation it may still be null.
    @XmlAttribute(name = "Object", required = true)
    protected String object;

    /**
     * Gets the value of the icon property.
     * 
     * @return
     *     possible object is
     *     {@link XMLTreeNodeProperty }
     *     
     */
    public XMLTreeNodeProperty getIcon() {
        return icon;
    }

    /**
     * Sets the value of the icon property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLTreeNodeProperty }
     *     
     */
    public void setIcon(XMLTreeNodeProperty value) {
        this.icon = value;
    }

    /**
     * Gets the value of the text property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the text property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getText().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLTreeNodeProperty }
     * 
     * 
     */
    public List<XMLTreeNodeProperty> getText() {
        // Created lazily so that getText never returns null.
        if (text == null) {
            text = new ArrayList<XMLTreeNodeProperty>();
        }
        return this.text;
    }

    /**
     * Gets the value of the object property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject() {
        return object;
    }

    /**
     * Sets the value of the object property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject(String value) {
        this.object = value;
    }

}
