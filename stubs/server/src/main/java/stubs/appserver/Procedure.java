/*
 * Stand-in for the application server (see README): the base of the Java handlers that do the
 * work of the server's procedures.
 */
package stubs.appserver;

/**
 * One running instance of a server procedure. A new instance is made for each run; an instance
 * started persistently stays in its session, and its internal procedures run in it.
 */
public abstract class Procedure {

	/** The session the procedure runs in. */
	protected ServerSession session;

	/**
	 * Runs the procedure's main block.
	 * 
	 * @return The return value.
	 */
	protected String run(Call call) throws ProcedureError {
		return null;
	}

	/**
	 * Runs an internal procedure of this instance.
	 * 
	 * @return The return value.
	 */
	protected String runInternal(String name, Call call) throws ProcedureError {
		throw new ProcedureError("ProcedureNotFound", getClass().getSimpleName() + ":" + name);
	}

	/** Called when the instance is deleted, or its session ends. */
	protected void destroy() {
	}
}
