package com.galletro.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a URL of the form scheme://[user[:password]@]host[:port][/path][?query] into its parts.
 * A missing port is the scheme's default (80 for http, 443 for https, else -1).
 */
public class PscURLParser {

	private static final Pattern URL = Pattern.compile(
			"^(?:([A-Za-z][A-Za-z0-9+.-]*)://)?(?:([^@/?#]*)@)?(\\[[^\\]]*\\]|[^:/?#]*)(?::(\\d*))?([^?#]*)(?:\\?([^#]*))?.*$");

	private String m_scheme;
	private String m_userId;
	private String m_password;
	private String m_host;
	private int m_port;
	private String m_path;
	private String m_query;

	public PscURLParser(String url) {
		Matcher m = URL.matcher(url.trim());
		if (!m.matches())
			throw new IllegalArgumentException("Invalid URL: " + url);
		m_scheme = m.group(1);
		String userInfo = m.group(2);
		if (userInfo != null) {
			int colon = userInfo.indexOf(':');
			m_userId = colon < 0 ? userInfo : userInfo.substring(0, colon);
			m_password = colon < 0 ? null : userInfo.substring(colon + 1);
		}
		m_host = m.group(3);
		m_port = (m.group(4) == null || m.group(4).length() == 0) ? defaultPort(m_scheme) : Integer.parseInt(m.group(4));
		m_path = m.group(5);
		m_query = m.group(6);
	}

	private static int defaultPort(String scheme) {
		if ("http".equalsIgnoreCase(scheme))
			return 80;
		if ("https".equalsIgnoreCase(scheme))
			return 443;
		return -1;
	}

	public String getScheme() {
		return m_scheme;
	}

	/** Sets the scheme; null leaves it out of toString. */
	public void setScheme(String scheme) {
		m_scheme = scheme;
	}

	public String getUserId() {
		return m_userId;
	}

	/** The password given with the user id, null when there is none. */
	public String getUserPassword() {
		return m_password;
	}

	public String getHost() {
		return m_host;
	}

	public int getPort() {
		return m_port;
	}

	/** The path, "" when the URL has none. */
	public String getPath() {
		return m_path;
	}

	/** The service a path names: the path without its leading '/', null when there is none. */
	public String getService() {
		String service = m_path.startsWith("/") ? m_path.substring(1) : m_path;
		return service.length() == 0 ? null : service;
	}

	/** The query, without its '?'; null when there is none. */
	public String getQuery() {
		return m_query;
	}

	public void setQuery(String query) {
		m_query = query;
	}

	/** The URL without the password. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (m_scheme != null)
			sb.append(m_scheme).append("://");
		if (m_userId != null)
			sb.append(m_userId).append('@');
		sb.append(m_host);
		if (m_port >= 0)
			sb.append(':').append(m_port);
		sb.append(m_path);
		if (m_query != null)
			sb.append('?').append(m_query);
		return sb.toString();
	}
}
