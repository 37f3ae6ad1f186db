package com.galletro.common.exception;

import java.util.Arrays;

/**
 * Checked exception carrying a message id and the arguments of that message. No message
 * catalogue is held here: the message text is the id followed by its arguments.
 */
public class ProException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object[] m_arguments;

	public ProException(String messageId, Object[] arguments) {
		super(messageId + (arguments == null || arguments.length == 0 ? "" : " " + Arrays.toString(arguments)));
		m_arguments = arguments == null ? new Object[0] : arguments.clone();
	}

	/** Returns the message argument at index, or null where the message has fewer. */
	public Object getArgument(int index) {
		return index >= 0 && index < m_arguments.length ? m_arguments[index] : null;
	}
}
