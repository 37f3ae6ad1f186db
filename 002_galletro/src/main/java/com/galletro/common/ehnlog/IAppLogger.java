package com.galletro.common.ehnlog;

/**
 * An application log: messages are written when the log's level and its subsystem mask let
 * them through. The ifLog* checks take the subsystem mask and the log entry type.
 */
public interface IAppLogger {

	public static final int LOGGING_ERRORS = 1;
	public static final int LOGGING_BASIC = 2;
	public static final int LOGGING_VERBOSE = 3;
	public static final int LOGGING_EXTENDED = 4;

	public boolean ifLogBasic(long subsystem, int entryType);

	public boolean ifLogVerbose(long subsystem, int entryType);

	public boolean ifLogExtended(long subsystem, int entryType);

	public void logBasic(int entryType, String message);

	public void logVerbose(int entryType, String message);

	public void logExtended(int entryType, String message);

	public void logError(String message);

	/** Logs a catalogue message by its id; without a catalogue the id and its arguments are shown. */
	public void logError(long messageId, Object[] arguments);

	public void logDump(int level, int entryType, String message, byte[] data, int length);

	public void logStackTrace(int entryType, String message, Throwable t);

	public void logStackTrace(String message, Throwable t);
}
