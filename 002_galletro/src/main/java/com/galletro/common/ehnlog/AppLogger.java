/*
 * Writes each message as one line "[kind] entryType message" to a print stream and flushes it at
 * once; the kinds are B, V, X, E and D. The ifLog* checks pass when the configured level is at
 * least the check's level and the subsystem mask shares a bit with the subsystem given. The log*
 * methods write without checking, so callers run the matching ifLog* check first.
 */
package com.galletro.common.ehnlog;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * An application log written to a print stream, one line per message, up to a logging level
 * and for the subsystems in a mask.
 */
public class AppLogger implements IAppLogger {

	private final PrintStream m_out;
	private final int m_level;
	private final long m_subsystems;

	/** Logs errors and basic messages of every subsystem to standard error. */
	public AppLogger() {
		// A mask of -1L has every bit set, so any nonzero subsystem passes.
		this(System.err, LOGGING_BASIC, -1L);
	}

	public AppLogger(PrintStream out, int level, long subsystems) {
		m_out = out;
		m_level = level;
		m_subsystems = subsystems;
	}

	private boolean ifLog(int level, long subsystem) {
		// The entry type plays no part. For example, level 3 passes the basic and verbose checks
		// but not the extended one (4), and subsystem 0 never passes.
		return m_level >= level && (m_subsystems & subsystem) != 0;
	}

	public boolean ifLogBasic(long subsystem, int entryType) {
		return ifLog(LOGGING_BASIC, subsystem);
	}

	public boolean ifLogVerbose(long subsystem, int entryType) {
		return ifLog(LOGGING_VERBOSE, subsystem);
	}

	public boolean ifLogExtended(long subsystem, int entryType) {
		return ifLog(LOGGING_EXTENDED, subsystem);
	}

	/**
	 * Synchronized so that lines from different threads are not interleaved.
	 */
	private synchronized void write(String kind, int entryType, String message) {
		m_out.println("[" + kind + "] " + entryType + " " + message);
		m_out.flush();
	}

	public void logBasic(int entryType, String message) {
		write("B", entryType, message);
	}

	public void logVerbose(int entryType, String message) {
		write("V", entryType, message);
	}

	public void logExtended(int entryType, String message) {
		write("X", entryType, message);
	}

	public void logError(String message) {
		write("E", 0, message);
	}

	public void logError(long messageId, Object[] arguments) {
		write("E", 0, messageId + " " + Arrays.toString(arguments));
	}

	public void logDump(int level, int entryType, String message, byte[] data, int length) {
		StringBuilder hex = new StringBuilder(message);
		// Only min(length, data.length) bytes are printed, 16 to a line, so 20 bytes give a line
		// of 16 and then one of 4. Null data prints just the message.
		for (int i = 0; data != null && i < Math.min(length, data.length); i++) {
			hex.append(i % 16 == 0 ? "\n  " : " ").append(String.format("%02x", data[i]));
		}
		write("D", entryType, hex.toString());
	}

	/**
	 * The lock is held over both the header line and the trace, so no other thread's line falls
	 * between them.
	 */
	public synchronized void logStackTrace(int entryType, String message, Throwable t) {
		write("E", entryType, message);
		t.printStackTrace(m_out);
	}

	public void logStackTrace(String message, Throwable t) {
		logStackTrace(0, message, t);
	}
}
