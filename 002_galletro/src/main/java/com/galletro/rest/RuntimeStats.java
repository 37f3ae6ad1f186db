package com.galletro.rest;

/**
 * Named runtime counters of a REST component, with the time they were created and last reset.
 */
public class RuntimeStats {

	protected String m_name;
	protected String[] m_statNames;
	protected long[] m_counters;
	protected long m_creationTime;
	protected long m_lastResetTime;

	public RuntimeStats(String name, String[] statNames) {
		m_name = name;
		m_statNames = statNames;
		m_counters = new long[statNames.length];
		m_creationTime = System.currentTimeMillis();
		m_lastResetTime = m_creationTime;
	}

	public long getCounter(int index) {
		return m_counters[index];
	}

	public long creationTime() {
		return m_creationTime;
	}

	public long lastResetTime() {
		return m_lastResetTime;
	}
}
