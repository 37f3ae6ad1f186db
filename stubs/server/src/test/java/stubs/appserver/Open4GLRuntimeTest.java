package stubs.appserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;
import com.galletro.open4gl.javaproxy.AppObject;
import com.galletro.open4gl.javaproxy.Connection;
import com.galletro.open4gl.javaproxy.OpenClassObject;
import com.galletro.open4gl.javaproxy.ParamArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client runtime (com.galletro.open4gl) against the application server stand-in. */
class Open4GLRuntimeTest {

	/** Echoes its inputs into its outputs, changed, so that each direction is seen. */
	static class Echo extends Procedure {
		@Override
		protected String run(Call call) {
			call.set(2, call.getString(2) + call.getString(1));
			call.set(3, call.getLong(3) * 2);
			call.set(4, new StringBuilder(call.getString(1)).reverse().toString().getBytes(StandardCharsets.UTF_8));
			call.set(5, session.getUser());
			return "done";
		}

		@Override
		protected String runInternal(String name, Call call) {
			call.set(1, name + ":" + call.getString(1));
			return name;
		}
	}

	static class Counter extends Procedure {
		long total;

		@Override
		protected String runInternal(String name, Call call) throws ProcedureError {
			if (name.equals("Add")) {
				total += call.getLong(1);
			} else if (name.equals("Total")) {
				call.set(1, total);
			} else {
				return super.runInternal(name, call);
			}
			return null;
		}
	}

	static class Fail extends Procedure {
		@Override
		protected String run(Call call) throws ProcedureError {
			throw new ProcedureError("NoSuchNode", call.getString(1));
		}
	}

	@TempDir
	static Path data;
	static AppServer server;

	@BeforeAll
	static void start() throws Exception {
		Files.writeString(data.resolve("users.properties"), "alice=secret\n");
		server = new AppServer(data.toFile()).start(0);
		server.register("test/echo.p", Echo::new);
		server.register("test/counter.p", Counter::new);
		server.register("test/fail.p", Fail::new);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	private AppObject connect(String user, String password) throws Open4GLException {
		Connection connection = new Connection("AppServer://localhost:" + server.getPort() + "/asbroker1", user,
				password, "");
		return new AppObject("Test", connection, null, null);
	}

	@Test
	void parametersOfEachTypeAndModeRoundTrip() throws Exception {
		AppObject app = connect("alice", "secret");
		ParameterSet ps = new ParameterSet(5);
		ps.setStringParameter(1, "abc", 1);
		ps.setLongcharParameter(2, "x", 3);
		ps.setInt64Parameter(3, 1L << 40, 3);
		ps.setMemptrParameter(4, null, 2);
		ps.setStringParameter(5, null, 2);
		app.runProcedure("test/echo.p", ps)._release();

		assertEquals("abc", ps.getOutputParameter(1));
		assertEquals("xabc", ps.getOutputParameter(2));
		assertEquals(1L << 41, ps.getOutputParameter(3));
		assertArrayEquals("cba".getBytes(StandardCharsets.UTF_8), ((Memptr) ps.getOutputParameter(4)).getBytes());
		assertEquals("alice", ps.getOutputParameter(5));
		assertEquals("done", ps.getProcedureReturnValue());
		assertEquals("done", app._getProcReturnString());

		// a stateless class runs each method as "file:method"
		OpenClassObject object = new OpenClassObject(app, "test/echo.p", 11);
		ParamArray params = new ParamArray(1);
		params.getParameterSet().setStringParameter(1, "in", 3);
		object.invokeMethod("Method", params);
		assertEquals("Method:in", params.getParameterSet().getOutputParameter(1));
		app._release();
	}

	@Test
	void persistentProcedureKeepsItsStateInTheSession() throws Exception {
		AppObject app = connect("", "");
		PersistentProc counter = app.getSession().runPersistentProcedure("test/counter.p", new ParameterSet(0));
		for (long n : new long[] { 5, 7 }) {
			ParameterSet add = new ParameterSet(1);
			add.setInt64Parameter(1, n, 1);
			counter.runProcedure("Add", add, new ResultSetSchema());
		}
		ParameterSet total = new ParameterSet(1);
		total.setParameter(1, null, 2, ParameterSet.INT64, false, 0);
		counter.runProcedure("Total", total, new ResultSetSchema());
		assertEquals(12L, total.getOutputParameter(1));

		// a second persistent instance starts afresh
		PersistentProc other = app.getSession().runPersistentProcedure("test/counter.p", new ParameterSet(0));
		other.runProcedure("Total", total, new ResultSetSchema());
		assertEquals(0L, total.getOutputParameter(1));

		app.getSession().shutdown();
		app._release();
		assertFalse(app.isSessionAvailable());
		assertThrows(Open4GLException.class, () -> counter.runProcedure("Total", total, new ResultSetSchema()));
	}

	@Test
	void failingProcedureGivesItsReturnString() throws Exception {
		AppObject app = connect("alice", "secret");
		ParameterSet ps = new ParameterSet(1);
		ps.setStringParameter(1, "n42", 1);
		Open4GLException e = assertThrows(Open4GLException.class, () -> app.runProcedure("test/fail.p", ps));
		assertEquals("NoSuchNode|n42", e.getProcReturnString());

		Open4GLException missing = assertThrows(Open4GLException.class,
				() -> app.runProcedure("test/none.p", new ParameterSet(0)));
		assertEquals("ProcedureNotFound|test/none.p", missing.getProcReturnString());
		app._release();
	}

	@Test
	void wrongPasswordAndUnreachableServerAreRefused() throws Exception {
		ConnectException e = assertThrows(ConnectException.class, () -> connect("alice", "wrong"));
		assertEquals("LoginFailed|alice", e.getProcReturnString());

		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ConnectException unreachable = assertThrows(ConnectException.class,
				() -> new AppObject("Test", new Connection("AppServer://localhost:" + port, "", "", ""), null, null));
		assertNull(unreachable.getProcReturnString());
	}
}
