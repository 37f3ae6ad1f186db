package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XMLUpdatableProperty complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLUpdatableProperty", namespace = "http://www.vendor.example/scm", propOrder = {
    "updatableTest"
})
public class XMLUpdatableProperty
    extends XMLProperty
{

    // Zero or more tests, in document order; created lazily by the getter.
    @XmlElement(name = "UpdatableTest", namespace = "http://www.vendor.example/scm")
    protected List<XMLPropertyTest> updatableTest;
    // Null when the attribute is absent, which differs from an explicit false.
    @XmlAttribute(name = "Updatable")
    protected Boolean updatable;

    /**
     * Gets the value of the updatableTest property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the updatableTest property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatableTest().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLPropertyTest }
     * 
     * 
     */
    public List<XMLPropertyTest> getUpdatableTest() {
        // The list is created on first use, so this never returns null.
        if (updatableTest == null) {
            updatableTest = new ArrayList<XMLPropertyTest>();
        }
        return this.updatableTest;
    }

    /**
     * Gets the value of the updatable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUpdatable() {
        return updatable;
    }

    /**
     * Sets the value of the updatable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUpdatable(Boolean value) {
        this.updatable = value;
    }

}
