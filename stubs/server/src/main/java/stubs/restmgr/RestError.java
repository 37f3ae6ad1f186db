/*
 * Stand-in for the REST manager web application (see RestManager): a request the manager
 * refuses, with the HTTP status it answers.
 */
package stubs.restmgr;

public class RestError extends Exception {

	private static final long serialVersionUID = 1L;

	final int m_status;

	public RestError(int status, String message) {
		super(message);
		m_status = status;
	}
}
