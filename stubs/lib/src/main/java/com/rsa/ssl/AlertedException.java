// Stand-in for the SSL library's AlertedException: the server ended the SSL handshake with a
// TLS alert; the description is the alert number.
package com.rsa.ssl;

public class AlertedException extends AlertException {

	private static final long serialVersionUID = 1L;

	public AlertedException(int description, Throwable cause) {
		super(description, cause);
	}
}
