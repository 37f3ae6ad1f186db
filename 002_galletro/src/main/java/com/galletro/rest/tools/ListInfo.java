/*
 * Holds the four fields of one listed application, set one at a time through the setters, and
 * renders them with toString as an indented four-line block.
 */
package com.galletro.rest.tools;

import java.io.Serializable;

/**
 * One deployed REST application as listed: its name, target URI, description and status.
 */
public class ListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_friendlyName;
	private String m_targetURI;
	private String m_description;
	private String m_status;

	public String getFriendlyName() {
		return m_friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		m_friendlyName = friendlyName;
	}

	public String getTargetURI() {
		return m_targetURI;
	}

	public void setTargetURI(String targetURI) {
		m_targetURI = targetURI;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public void setStatus(String status) {
		m_status = status;
	}

	@Override
	public String toString() {
		// Each line starts with three spaces and pads its label to one width; a field never set
		// prints as "null".
		return "   Name:        " + m_friendlyName
			+ "\n   URI:         " + m_targetURI
			+ "\n   Description: " + m_description
			+ "\n   Status:      " + m_status;
	}
}
