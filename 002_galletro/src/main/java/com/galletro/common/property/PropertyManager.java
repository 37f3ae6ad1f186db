package com.galletro.common.property;

import com.galletro.common.exception.ProException;

/**
 * Properties of the administration server's plug-ins. Holds the exception that property and
 * schema loading throw.
 */
public class PropertyManager {

	/** A property or schema file that can't be found or read: a message id and its arguments. */
	public static class PropertyException extends ProException {

		private static final long serialVersionUID = 1L;

		public PropertyException(String messageId, Object[] arguments) {
			super(messageId, arguments);
		}
	}
}
