package com.galletro.rest;

/**
 * Counters of a REST adapter, in this order: HTTP requests, authentication errors, URL not found
 * errors, method not allowed errors, HTTP request errors, REST disabled errors, services
 * disabled, active requests; with the time they were created and last reset.
 */
public class RestStats {

	protected int[] m_counters = new int[8];
	protected long m_creationTime = System.currentTimeMillis();
	protected long m_lastResetTime = m_creationTime;

	public int getCounter(int index) {
		return m_counters[index];
	}

	public long creationTime() {
		return m_creationTime;
	}

	public long lastResetTime() {
		return m_lastResetTime;
	}
}
