package com.galletro.common.util;

import java.util.List;

/**
 * Collects the lines a ThreadedStreamReader reads into a list.
 */
public class StreamMonitor {

	private final List<String> m_lines;

	public StreamMonitor(List<String> lines) {
		m_lines = lines;
	}

	/** Called by the reader's thread for each line read. */
	public void lineRead(String line) {
		synchronized (m_lines) {
			m_lines.add(line);
		}
	}
}
