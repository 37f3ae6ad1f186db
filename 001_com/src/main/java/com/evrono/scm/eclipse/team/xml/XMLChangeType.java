package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLChangeType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="XMLChangeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Add"/>
 *     &lt;enumeration value="Delete"/>
 *     &lt;enumeration value="Update"/>
 *     &lt;enumeration value="Move"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "XMLChangeType", namespace = "http://www.scm-vendor.example/scm")
@XmlEnum
public enum XMLChangeType {

    /**
     * Each constant maps to the exact, case-sensitive text used in the XML.
     */
    @XmlEnumValue("Add")
    ADD("Add"), @XmlEnumValue("Delete")
    DELETE("Delete"), @XmlEnumValue("Update")
    UPDATE("Update"), @XmlEnumValue("Move")
    MOVE("Move");
    private final String value;

    XMLChangeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive; an unknown value, or null, throws
     * IllegalArgumentException.
     */
    public static XMLChangeType fromValue(String v) {
        for (XMLChangeType c : XMLChangeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
