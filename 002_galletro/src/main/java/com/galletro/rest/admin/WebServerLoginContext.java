package com.galletro.rest.admin;

import java.io.Serializable;

/**
 * How to reach the web server of a REST application: the web server's user and password and, when
 * a proxy is used, the proxy's host, port, user and encrypted password.
 */
public class WebServerLoginContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_wsUsername;
	private String m_wsPwd;
	private boolean m_useProxy;
	private String m_proxyHost;
	private String m_proxyPort;
	private String m_proxyUsername;
	private String m_proxyPwd;

	public WebServerLoginContext(String wsUsername, String wsPwd, boolean useProxy, String proxyHost,
			String proxyPort, String proxyUsername, String proxyPwd) {
		m_wsUsername = wsUsername;
		m_wsPwd = wsPwd;
		m_useProxy = useProxy;
		m_proxyHost = proxyHost;
		m_proxyPort = proxyPort;
		m_proxyUsername = proxyUsername;
		m_proxyPwd = proxyPwd;
	}

	public String getWsUsername() {
		return m_wsUsername;
	}

	public String getWsPwd() {
		return m_wsPwd;
	}

	public boolean getUseProxy() {
		return m_useProxy;
	}

	public String getProxyHost() {
		return m_proxyHost;
	}

	public String getProxyPort() {
		return m_proxyPort;
	}

	public String getProxyUsername() {
		return m_proxyUsername;
	}

	public String getProxyPwd() {
		return m_proxyPwd;
	}
}
