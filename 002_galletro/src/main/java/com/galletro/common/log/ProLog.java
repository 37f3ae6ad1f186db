package com.galletro.common.log;

/**
 * Debug log of the administration server's plug-ins: each message names its subsystem and has a
 * level (2 warnings, 3 information, 4 and 5 detail). Messages up to the level of the system
 * property ProLog.level (3 by default) and every exception are written to standard error.
 */
public class ProLog {

	private static final int s_level = Integer.getInteger("ProLog.level", 3);

	private ProLog() {
	}

	/**
	 * Logs a message of a subsystem at a level; with arguments, the message is a
	 * String.format pattern.
	 */
	public static void logd(String subsystem, int level, String message, Object... args) {
		if (level <= s_level) {
			write("[" + subsystem + "] " + (args.length == 0 ? message : String.format(message, args)));
		}
	}

	/** Logs a message of a subsystem at level 3. */
	public static void logd(String subsystem, String message) {
		logd(subsystem, 3, message);
	}

	public static void logX(Throwable t) {
		logX(t, null);
	}

	/** Logs an exception, after the message when there is one, with its stack trace. */
	public static void logX(Throwable t, String message) {
		synchronized (System.err) {
			write("[exception] " + (message == null ? "" : message + ": ") + t);
			t.printStackTrace();
		}
	}

	private static void write(String line) {
		System.err.println(line);
		System.err.flush();
	}
}
