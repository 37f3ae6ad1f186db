package com.galletro.rest.tools;

import java.io.Serializable;

/**
 * Result of a REST administration request: 0 for success, a negative code for the kind of failure,
 * and the text the request returned.
 */
public class AdminStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int m_status;
	private String m_statusStr;

	public AdminStatus(int status) {
		this(status, null);
	}

	public AdminStatus(int status, String statusStr) {
		m_status = status;
		m_statusStr = statusStr;
	}

	public int getStatus() {
		return m_status;
	}

	public String getStatusStr() {
		return m_statusStr;
	}

	public void setStatusStr(String statusStr) {
		m_statusStr = statusStr;
	}
}
