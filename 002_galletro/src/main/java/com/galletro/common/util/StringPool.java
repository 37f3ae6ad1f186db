package com.galletro.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one instance of each distinct string among the objects built by one load, such as the
 * table and column names of a schema.
 */
public class StringPool {

	private final Map<String, String> m_pool = new HashMap<String, String>();

	/** Returns the pooled string equal to s, pooling s if none is. */
	public String get(String s) {
		String pooled = m_pool.putIfAbsent(s, s);
		return pooled == null ? s : pooled;
	}
}
