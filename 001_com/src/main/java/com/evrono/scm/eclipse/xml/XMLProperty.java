package com.evrono.scm.eclipse.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLProperty complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XMLProperty">
 *   &lt;complexContent>
 *     &lt;extension base="XMLUI">
 *       &lt;sequence>
 *         &lt;element ref="LabelProvider" minOccurs="0"/>
 *         &lt;element ref="Validator" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="FieldEditor" minOccurs="0"/>
 *         &lt;element ref="PropertyEditor" minOccurs="0"/>
 *         &lt;element ref="Values" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLProperty", namespace = "http://www.tugwest.com/scm", propOrder = { "labelProvider", "validator", "fieldEditor", "propertyEditor", "values" })
@XmlSeeAlso({ XMLUpdatableProperty.class })
public class XMLProperty extends XMLUI {

    // Each of labelProvider, fieldEditor and propertyEditor is optional and stays null when
    // absent.
    @XmlElement(name = "LabelProvider", namespace = "http://www.tugwest.com/scm")
    protected XMLClass labelProvider;
    // Validators repeat and keep document order.
    @XmlElement(name = "Validator", namespace = "http://www.tugwest.com/scm")
    protected List<XMLClass> validator;
    @XmlElement(name = "FieldEditor", namespace = "http://www.tugwest.com/scm")
    protected XMLClass fieldEditor;
    // XMLPropertyEditor extends XMLClass with a required Style.
    @XmlElement(name = "PropertyEditor", namespace = "http://www.tugwest.com/scm")
    protected XMLPropertyEditor propertyEditor;
    @XmlElement(name = "Values", namespace = "http://www.tugwest.com/scm")
    protected XMLPropertyValues values;
    // Required by the schema, but the setter accepts null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Type", required = true)
    protected String type;

    /**
     * Gets the value of the labelProvider property.
     * 
     * @return possible object is {@link XMLClass }
     * 
     */
    public XMLClass getLabelProvider() {
        // Null when LabelProvider is absent.
        return labelProvider;
    }

    /**
     * Sets the value of the labelProvider property.
     * 
     * @param value allowed object is {@link XMLClass }
     * 
     */
    public void setLabelProvider(XMLClass value) {
        this.labelProvider = value;
    }

    /**
     * Gets the value of the validator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the validator property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getValidator().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link XMLClass }
     * 
     */
    public List<XMLClass> getValidator() {
        // Lazily created, so an absent Validator yields an empty list.
        if (validator == null) {
            validator = new ArrayList<XMLClass>();
        }
        return this.validator;
    }

    /**
     * Gets the value of the fieldEditor property.
     * 
     * @return possible object is {@link XMLClass }
     * 
     */
    public XMLClass getFieldEditor() {
        return fieldEditor;
    }

    /**
     * Sets the value of the fieldEditor property.
     * 
     * @param value allowed object is {@link XMLClass }
     * 
     */
    public void setFieldEditor(XMLClass value) {
        this.fieldEditor = value;
    }

    /**
     * Gets the value of the propertyEditor property.
     * 
     * @return possible object is {@link XMLPropertyEditor }
     * 
     */
    public XMLPropertyEditor getPropertyEditor() {
        // Null when absent; Style is present only through this subtype.
        return propertyEditor;
    }

    /**
     * Sets the value of the propertyEditor property.
     * 
     * @param value allowed object is {@link XMLPropertyEditor }
     * 
     */
    public void setPropertyEditor(XMLPropertyEditor value) {
        this.propertyEditor = value;
    }

    /**
     * Gets the value of the values property.
     * 
     * @return possible object is {@link XMLPropertyValues }
     * 
     */
    public XMLPropertyValues getValues() {
        // Null when no Values element is present.
        return values;
    }

    /**
     * Sets the value of the values property.
     * 
     * @param value allowed object is {@link XMLPropertyValues }
     * 
     */
    public void setValues(XMLPropertyValues value) {
        this.values = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        // Type is stored as a raw string, with no parsing here.
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

}
