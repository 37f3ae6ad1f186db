/*
 * Stand-in for the application server (see README): one client session.
 */
package stubs.appserver;

import com.galletro.open4gl.dynamicapi.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A client's session: it logs in, then runs the client's requests one at a time and keeps the
 * persistent procedures the client starts until they are deleted or the session ends.
 */
public class ServerSession implements Runnable {

	private final AppServer server;
	private final Socket socket;
	private final String id;
	private String user;
	private final Map<Long, Procedure> persistent = new LinkedHashMap<>();
	private final Map<String, Object> attributes = new HashMap<>();
	private long nextHandle = 1;

	ServerSession(AppServer server, Socket socket, String id) {
		this.server = server;
		this.socket = socket;
		this.id = id;
	}

	public AppServer getServer() {
		return server;
	}

	/** The user logged in, "" for an anonymous session. */
	public String getUser() {
		return user;
	}

	/** Values that the procedures of this session keep between calls. */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public void run() {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			Object[] hello = Message.read(in);
			String refused = server.login((String) hello[2], (String) hello[3]);
			if (refused != null) {
				Message.write(out, "REFUSED", refused);
				return;
			}
			user = hello[2] == null ? "" : (String) hello[2];
			Message.write(out, "OK", id, id + "@" + server.getPort());
			while (true) {
				Object[] request;
				try {
					request = Message.read(in);
				} catch (EOFException e) {
					return;
				}
				Message.write(out, handle(request));
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			for (Procedure p : persistent.values()) {
				p.destroy();
			}
			persistent.clear();
		}
	}

	private Object[] handle(Object[] request) {
		String op = (String) request[0];
		try {
			switch (op) {
			case "RUN": {
				String target = (String) request[1];
				Call call = new Call((Object[]) request[2]);
				int colon = target.lastIndexOf(':');
				Procedure p = server.create(colon < 0 ? target : target.substring(0, colon), this);
				String result;
				try {
					result = colon < 0 ? p.run(call) : p.runInternal(target.substring(colon + 1), call);
				} finally {
					p.destroy();
				}
				return new Object[] { "OK", result, call.outputs() };
			}
			case "PERSIST": {
				Call call = new Call((Object[]) request[2]);
				Procedure p = server.create((String) request[1], this);
				String result = p.run(call);
				Long handle = nextHandle++;
				persistent.put(handle, p);
				return new Object[] { "OK", result, call.outputs(), handle };
			}
			case "INTERNAL": {
				Procedure p = persistent.get(request[1]);
				if (p == null) {
					throw new ProcedureError("InvalidHandle", request[1]);
				}
				Call call = new Call((Object[]) request[3]);
				String result = p.runInternal((String) request[2], call);
				return new Object[] { "OK", result, call.outputs() };
			}
			case "DELETE": {
				Procedure p = persistent.remove(request[1]);
				if (p != null) {
					p.destroy();
				}
				return new Object[] { "OK", null, new Object[0] };
			}
			default:
				throw new ProcedureError("UnknownRequest", op);
			}
		} catch (ProcedureError e) {
			return new Object[] { "ERROR", e.getMessage() };
		} catch (RuntimeException e) {
			server.log("session " + id + ": " + op + " failed: " + e);
			return new Object[] { "ERROR", "ServerError|" + e };
		}
	}
}
