package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLTable complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLTable", namespace = "http://www.vendor.example/scm", propOrder = {
    "object",
    "width",
    "height",
    "headerVisible",
    "linesVisible",
    "column"
})
public class XMLTable {

    // Required in the schema, but only a validating unmarshaller enforces it; a plain unmarshal or
    // a setter can still leave it null.
    @XmlElement(name = "Object", namespace = "http://www.vendor.example/scm", required = true)
    protected String object;
    // The schema default of 500 is not applied to the field: when the element is absent, this
    // stays null and callers must supply the default themselves.
    @XmlElement(name = "Width", namespace = "http://www.vendor.example/scm", defaultValue = "500")
    protected Integer width;
    // As with width, the default of 200 only documents the schema; an absent element leaves this
    // null.
    @XmlElement(name = "Height", namespace = "http://www.vendor.example/scm", defaultValue = "200")
    protected Integer height;
    // Kept as a Boolean so an absent element (null) can be told apart from an explicit false; the
    // schema default of true is not filled in here.
    @XmlElement(name = "HeaderVisible", namespace = "http://www.vendor.example/scm", defaultValue = "true")
    protected Boolean headerVisible;
    // Null when the element is absent; the schema default of true must be applied by the caller.
    @XmlElement(name = "LinesVisible", namespace = "http://www.vendor.example/scm", defaultValue = "true")
    protected Boolean linesVisible;
    // Repeated element, marshalled in list order; the list order is the column order.
    @XmlElement(name = "Column", namespace = "http://www.vendor.example/scm")
    protected List<XMLTableColumn> column;
    // Written as an unqualified attribute, unlike the elements above, which carry the namespace.
    @XmlAttribute(name = "ToolTipPropertyName")
    protected String toolTipPropertyName;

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

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setWidth(Integer value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setHeight(Integer value) {
        this.height = value;
    }

    /**
     * Gets the value of the headerVisible property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * Sets the value of the headerVisible property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHeaderVisible(Boolean value) {
        this.headerVisible = value;
    }

    /**
     * Gets the value of the linesVisible property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLinesVisible() {
        return linesVisible;
    }

    /**
     * Sets the value of the linesVisible property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLinesVisible(Boolean value) {
        this.linesVisible = value;
    }

    /**
     * Gets the value of the column property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLTableColumn }
     * 
     * 
     */
    public List<XMLTableColumn> getColumn() {
        // Created lazily, so this never returns null even when no Column element was read; an
        // empty list marshals to no Column elements.
        if (column == null) {
            column = new ArrayList<XMLTableColumn>();
        }
        return this.column;
    }

    /**
     * Gets the value of the toolTipPropertyName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToolTipPropertyName() {
        return toolTipPropertyName;
    }

    /**
     * Sets the value of the toolTipPropertyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToolTipPropertyName(String value) {
        this.toolTipPropertyName = value;
    }

}
