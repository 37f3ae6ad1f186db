package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for XMLDataEntity complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLDataEntity">
 *   &lt;complexContent>
 *     &lt;extension base="XMLEntity">
 *       &lt;sequence>
 *         &lt;element name="Name" type="XMLShortString" minOccurs="0"/>
 *         &lt;element name="Comment" type="XMLLongString" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="LineageId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DataId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ChangeNumber" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="DateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="Author" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLDataEntity", namespace = "http://www.scm-vendor.example/scm", propOrder = { "name", "comment" })
@XmlSeeAlso({ XMLNode.class, XMLNodeEntity.class })
public class XMLDataEntity extends XMLEntity {

    // Element order is fixed as Name then Comment by propOrder.
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Comment")
    protected String comment;
    @XmlAttribute(name = "LineageId")
    protected String lineageId;
    @XmlAttribute(name = "DataId")
    protected String dataId;
    // Boxed so a missing attribute stays null rather than 0.
    @XmlAttribute(name = "ChangeNumber")
    protected Integer changeNumber;
    // Marshalled in xsd dateTime form.
    @XmlAttribute(name = "DateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTime;
    @XmlAttribute(name = "Author")
    protected String author;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getName() {
        // Null when the Name element was absent.
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getComment() {
        // Null when the Comment element was absent.
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the lineageId property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getLineageId() {
        // Null when the LineageId attribute was absent.
        return lineageId;
    }

    /**
     * Sets the value of the lineageId property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setLineageId(String value) {
        this.lineageId = value;
    }

    /**
     * Gets the value of the dataId property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getDataId() {
        // Null when the DataId attribute was absent.
        return dataId;
    }

    /**
     * Sets the value of the dataId property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setDataId(String value) {
        this.dataId = value;
    }

    /**
     * Gets the value of the changeNumber property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getChangeNumber() {
        // Null when the attribute was absent; unboxing it then throws.
        return changeNumber;
    }

    /**
     * Sets the value of the changeNumber property.
     *
     * @param value allowed object is
     *            {@link Integer }
     *
     */
    public void setChangeNumber(Integer value) {
        this.changeNumber = value;
    }

    /**
     * Gets the value of the dateTime property.
     *
     * @return possible object is
     *         {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDateTime() {
        // Null when the DateTime attribute was absent.
        return dateTime;
    }

    /**
     * Sets the value of the dateTime property.
     *
     * @param value allowed object is
     *            {@link XMLGregorianCalendar }
     *
     */
    public void setDateTime(XMLGregorianCalendar value) {
        this.dateTime = value;
    }

    /**
     * Gets the value of the author property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getAuthor() {
        // Null when the Author attribute was absent.
        return author;
    }

    /**
     * Sets the value of the author property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setAuthor(String value) {
        this.author = value;
    }

}
