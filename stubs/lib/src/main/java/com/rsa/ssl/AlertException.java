// Stand-in for the SSL library's AlertException: an SSL handshake this side ended with a TLS
// alert (for example a server certificate it does not trust); the description is the alert number.
package com.rsa.ssl;

import javax.net.ssl.SSLException;

public class AlertException extends SSLException {

	private static final long serialVersionUID = 1L;

	/** TLS alert numbers by name (RFC 5246 and 8446), index i holding the name of number NUMBERS[i]. */
	private static final int[] NUMBERS = { 0, 10, 20, 21, 22, 30, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
			60, 70, 71, 80, 86, 90, 100, 109, 110, 112, 113, 115, 116, 120 };
	private static final String[] NAMES = { "close_notify", "unexpected_message", "bad_record_mac",
			"decryption_failed", "record_overflow", "decompression_failure", "handshake_failure", "no_certificate",
			"bad_certificate", "unsupported_certificate", "certificate_revoked", "certificate_expired",
			"certificate_unknown", "illegal_parameter", "unknown_ca", "access_denied", "decode_error",
			"decrypt_error", "export_restriction", "protocol_version", "insufficient_security", "internal_error",
			"inappropriate_fallback", "user_canceled", "no_renegotiation", "missing_extension",
			"unsupported_extension", "unrecognized_name", "bad_certificate_status_response", "unknown_psk_identity",
			"certificate_required", "no_application_protocol" };

	private final int m_description;

	public AlertException(int description, Throwable cause) {
		super(getDescription(description), cause);
		m_description = description;
	}

	/** The TLS alert number. */
	public int getDescription() {
		return m_description;
	}

	/** The name of a TLS alert number. */
	public static String getDescription(int description) {
		for (int i = 0; i < NUMBERS.length; i++) {
			if (NUMBERS[i] == description)
				return NAMES[i];
		}
		return "alert " + description;
	}

	/** The number of a TLS alert name, -1 for a name it does not know. */
	public static int getDescriptionNumber(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name))
				return NUMBERS[i];
		}
		return -1;
	}
}
