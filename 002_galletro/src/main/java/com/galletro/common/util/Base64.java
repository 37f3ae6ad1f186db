package com.galletro.common.util;

/**
 * Base64 text for binary data (RFC 4648 alphabet, with padding). encode() writes one line with
 * no line breaks; decode() skips line breaks and other characters outside the alphabet, so text
 * read back from a file decodes as written.
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
