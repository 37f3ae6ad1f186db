/*
 * Maps each history-scope string used in the XML schema to an enum constant, and converts back
 * both ways through value() and fromValue.
 */
package com.evrono.scm.eclipse.team.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XMLFileHistoryType.
 */
@XmlType(name = "XMLFileHistoryType", namespace = "http://www.scm-vendor.example/scm")
@XmlEnum
public enum XMLFileHistoryType {

	@XmlEnumValue("All")
	ALL("All"),
	@XmlEnumValue("Branch")
	BRANCH("Branch"),
	@XmlEnumValue("Latest")
	LATEST("Latest"),
	@XmlEnumValue("Contributors")
	CONTRIBUTORS("Contributors"), @XmlEnumValue("Targets")
	TARGETS("Targets"), @XmlEnumValue("IndirectContributors")
	INDIRECT_CONTRIBUTORS("IndirectContributors"), @XmlEnumValue("IndirectTargets")
	INDIRECT_TARGETS("IndirectTargets");
	private final String value;

	XMLFileHistoryType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants in order and matches exactly and case-sensitively: "Latest" gives
	 * LATEST, while "latest" or null throws IllegalArgumentException.
	 */
	public static XMLFileHistoryType fromValue(String v) {
		for (XMLFileHistoryType c : XMLFileHistoryType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
