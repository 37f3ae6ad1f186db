/*
 * Stand-in for the web framework's procedures on the application server (see README):
 * fwk/properties/propServices.p.
 */
package stubs.framework;

import stubs.appserver.Call;
import stubs.appserver.Procedure;
import stubs.appserver.ProcedureError;

/**
 * The framework's properties of a session: setGrouper (in group) sets the group that the
 * session's programs run for.
 */
public class PropServices extends Procedure {

	@Override
	protected String runInternal(String name, Call call) throws ProcedureError {
		if (!name.equals("setGrouper")) {
			return super.runInternal(name, call);
		}
		session.getAttributes().put(Framework.GROUP, call.getString(1));
		return null;
	}
}
