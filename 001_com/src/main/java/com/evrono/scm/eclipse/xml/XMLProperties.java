package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLProperties complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLProperties">
 *   &lt;complexContent>
 *     &lt;extension base="XMLInspector">
 *       &lt;sequence>
 *         &lt;element ref="Include" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="Object" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLProperties", namespace = "http://www.tugwest.com/scm", propOrder = { "include", "object" })
public class XMLProperties extends XMLInspector {

    // Element names are not namespaced here.
    @XmlElement(name = "Include")
    protected List<XMLIncludeProperties> include;
    @XmlElement(name = "Object")
    protected List<XMLObjectProperties> object;

    /**
     * Gets the value of the include property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the include property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getInclude().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLIncludeProperties }
     * 
     */
    public List<XMLIncludeProperties> getInclude() {
        // Lazily created live list, so changes made through it are persisted on marshalling.
        if (include == null) {
            include = new ArrayList<XMLIncludeProperties>();
        }
        return this.include;
    }

    /**
     * Gets the value of the object property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the object property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getObject().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLObjectProperties }
     * 
     */
    public List<XMLObjectProperties> getObject() {
        // Same lazy creation; an absent Object element yields an empty list, not null.
        if (object == null) {
            object = new ArrayList<XMLObjectProperties>();
        }
        return this.object;
    }

}
