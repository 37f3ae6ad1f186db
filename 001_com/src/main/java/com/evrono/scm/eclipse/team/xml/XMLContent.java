package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for XMLContent complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="XMLContent">
 *   &lt;simpleContent>
 *     &lt;extension base="XMLBase64Binary">
 *       &lt;attribute name="Id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Charset" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Length" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLContent", namespace = "http://www.scm-vendor.example/scm", propOrder = { "content" })
public class XMLContent {

    // The element text holds the content as a base64 string, which is not decoded here.
    @XmlValue
    protected String content;
    @XmlAttribute(name = "Id")
    protected String id;
    @XmlAttribute(name = "Charset")
    protected String charset;
    // A primitive, so an unset length is 0 and is still written out.
    @XmlAttribute(name = "Length", required = true)
    protected long length;

    /**
     * Gets the value of the content property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     *
     * @param value allowed object is
     *            {@link String }
     */
    public void setContent(String value) {
        this.content = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the charset property.
     *
     * @return possible object is
     *         {@link String }
     *
     */
    public String getCharset() {
        return charset;
    }

    /**
     * Sets the value of the charset property.
     *
     * @param value allowed object is
     *            {@link String }
     *
     */
    public void setCharset(String value) {
        this.charset = value;
    }

    /**
     * Gets the value of the length property.
     *
     */
    public long getLength() {
        // Returns 0 when no length was set.
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     */
    public void setLength(long value) {
        this.length = value;
    }

}
