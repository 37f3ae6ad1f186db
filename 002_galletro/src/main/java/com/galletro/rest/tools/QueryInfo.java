/*
 * Wraps a ListInfo with the session-free flag and the application's property table; toString
 * prints the list entry followed by those extra lines.
 */
package com.galletro.rest.tools;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A deployed REST application as queried: its list entry, whether it is session free and its
 * application properties.
 */
public class QueryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ListInfo m_listInfo;
	private boolean m_sessionFree;
	private Hashtable m_appProps = new Hashtable();

	public ListInfo getListInfo() {
		return m_listInfo;
	}

	public void setListInfo(ListInfo listInfo) {
		m_listInfo = listInfo;
	}

	public void setSessionFree(boolean sessionFree) {
		m_sessionFree = sessionFree;
	}

	public void setAppProps(Hashtable appProps) {
		m_appProps = appProps;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(m_listInfo);
		buf.append("\n   Session free: " + m_sessionFree);
		// Copying into a TreeMap prints the properties sorted by key, one "key=value" per indented
		// line; the table starts empty, so printing works without setAppProps.
		for (Object e : new TreeMap(m_appProps).entrySet())
			buf.append("\n   " + e);
		return buf.toString();
	}
}
