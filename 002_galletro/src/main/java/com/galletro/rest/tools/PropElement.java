package com.galletro.rest.tools;

import java.io.Serializable;

/**
 * One property as a key and its value.
 */
public class PropElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object m_key;
	private Object m_value;

	public PropElement(Object key, Object value) {
		m_key = key;
		m_value = value;
	}

	public Object key() {
		return m_key;
	}

	public Object value() {
		return m_value;
	}
}
