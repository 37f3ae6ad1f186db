package com.galletro.rest.tools;

import java.io.Serializable;

/**
 * The encrypted credentials of a REST administration request: the administration server's user
 * and password, and the web server's.
 */
public class RestLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String m_userName;
	protected String m_password;
	protected String m_wsUserName;
	protected String m_wsPassword;

	public RestLoginInfo(String userName, String password, String wsUserName, String wsPassword) {
		m_userName = userName;
		m_password = password;
		m_wsUserName = wsUserName;
		m_wsPassword = wsPassword;
	}

	public String getWsUserName() {
		return m_wsUserName;
	}

	public String getWsPassword() {
		return m_wsPassword;
	}

	public void setRestLoginInfo(String wsUserName, String wsPassword) {
		m_wsUserName = wsUserName;
		m_wsPassword = wsPassword;
	}
}
