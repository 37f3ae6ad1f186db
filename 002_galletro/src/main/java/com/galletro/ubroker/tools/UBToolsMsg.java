package com.galletro.ubroker.tools;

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
}
