/*
 * Buffers bytes until a newline and then passes the line as one extended message, but only when
 * the log lets extended messages of its subsystem through. Carriage returns are dropped.
 */
package com.galletro.common.ehnlog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream whose lines go to an application log as extended messages of one subsystem and
 * entry type.
 */
public class ExtendedLogStream extends OutputStream {

	private final IAppLogger m_log;
	private final long m_subsystem;
	private final int m_entryType;
	private final ByteArrayOutputStream m_line = new ByteArrayOutputStream();

	public ExtendedLogStream(IAppLogger log, long subsystem, int entryType) {
		m_log = log;
		m_subsystem = subsystem;
		m_entryType = entryType;
	}

	public PrintStream getPrintStream() {
		return new PrintStream(this, true);
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			flush();
		} else if (b != '\r') {
			m_line.write(b);
		}
	}

	@Override
	public synchronized void flush() {
		// Empty lines and lines the log filters out are discarded, and the buffer is reset in
		// every case.
		if (m_line.size() > 0 && m_log != null && m_log.ifLogExtended(m_subsystem, m_entryType)) {
			m_log.logExtended(m_entryType, m_line.toString());
		}
		m_line.reset();
	}
}
