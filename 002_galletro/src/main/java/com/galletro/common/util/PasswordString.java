package com.galletro.common.util;

import java.util.Arrays;

/**
 * A password held as characters rather than as a String constant; toString gives it back.
 */
public class PasswordString {

	private final char[] m_chars;

	public PasswordString(String password) {
		m_chars = password.toCharArray();
	}

	@Override
	public String toString() {
		return new String(m_chars);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PasswordString && Arrays.equals(m_chars, ((PasswordString) o).m_chars);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(m_chars);
	}
}
