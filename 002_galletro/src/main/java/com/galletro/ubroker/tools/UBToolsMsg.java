package com.galletro.ubroker.tools;

import com.galletro.common.log.ProLog;

import java.util.Arrays;

/**
 * Messages of the tools by id. The message catalogue is not part of this tree, so a message is its
 * id followed by its arguments.
 */
public class UBToolsMsg {

	public static String getMsg(long msgId) {
		return Long.toString(msgId);
	}

	public static String getMsg(long msgId, Object[] args) {
		return msgId + " " + Arrays.toString(args);
	}

	/**
	 * The message without the code that the catalogue's texts end with; with no catalogue, the
	 * same as getMsg.
	 */
	public static String getMsgStripCode(long msgId) {
		return getMsg(msgId);
	}

	public static String getMsgStripCode(long msgId, Object[] args) {
		return getMsg(msgId, args);
	}

	/** Logs a message about a failure (ProLog, as a warning). */
	public static void logException(String msg) {
		ProLog.logd("UBTools", 2, msg);
	}

	/** Logs a message (ProLog, as information). */
	public static void logMsg(Object msg) {
		ProLog.logd("UBTools", 3, String.valueOf(msg));
	}
}
