package com.galletro.common.property;

/**
 * Where property and schema loading report what they skip: one line a message, to standard
 * error.
 */
public class PropertyLog {

	public void log(String message) {
		System.err.println(message);
	}
}
