/*
 * Stand-in for the web framework's procedures on the application server (see README):
 * fwk/rest/authProgressApp.p.
 */
package stubs.framework;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Objects;

import stubs.appserver.Call;
import stubs.appserver.Procedure;
import stubs.appserver.ProcedureError;

/**
 * The framework's login of a session.
 * <ul>
 * <li>companyLogin (in user, in company, in "", out error): logs the user of DATA/users.properties
 * in to the company for the session's programs; the error is "" when the login is accepted, else
 * "UserNotFound|user".</li>
 * <li>registerLogExec (in program, in type): adds a line to DATA/exec.log with the time, the user
 * and company logged in, the program and its type.</li>
 * </ul>
 */
public class AuthProgressApp extends Procedure {

	@Override
	protected String runInternal(String name, Call call) throws ProcedureError {
		try {
			if (name.equals("companyLogin")) {
				String user = call.getString(1);
				if (user == null || session.getServer().loadProperties("users.properties").getProperty(user) == null) {
					call.set(4, "UserNotFound|" + user);
				} else {
					session.getAttributes().put(Framework.USER, user);
					session.getAttributes().put(Framework.COMPANY, call.getString(2));
					call.set(4, "");
				}
				return null;
			}
			if (name.equals("registerLogExec")) {
				String line = Instant.now() + "\t" + Objects.toString(session.getAttributes().get(Framework.USER), "")
						+ "\t" + Objects.toString(session.getAttributes().get(Framework.COMPANY), "") + "\t"
						+ call.getString(1) + "\t" + Objects.toString(call.getString(2), "") + "\n";
				File log = new File(session.getServer().getDataDir(), "exec.log");
				synchronized (AuthProgressApp.class) {
					Files.writeString(log.toPath(), line, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
							StandardOpenOption.APPEND);
				}
				return null;
			}
		} catch (IOException e) {
			throw new ProcedureError("DataError", e);
		}
		return super.runInternal(name, call);
	}
}
