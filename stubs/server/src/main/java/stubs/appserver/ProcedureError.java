/*
 * Stand-in for the application server (see README): a procedure that ends with an error.
 */
package stubs.appserver;

/**
 * Ends a procedure with an error; the client gets the return string, by convention
 * "KEY|argument|...".
 */
public class ProcedureError extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcedureError(String returnString) {
		super(returnString);
	}

	public ProcedureError(String key, Object... arguments) {
		super(join(key, arguments));
	}

	private static String join(String key, Object[] arguments) {
		StringBuilder s = new StringBuilder(key);
		for (Object argument : arguments) {
			s.append('|').append(argument);
		}
		return s.toString();
	}
}
