/*
 * Drives ProgressConnector against a running application server, using a Spring environment built
 * from an in-memory property map and a WELMERENLog set on the thread before any call. It calls
 * addItems of order.p with the same JSON order anonymously, as a user, with a company and group,
 * and as a user whose call may raise ProgressConnectionRuntimeException. Then it cuts short a long
 * RPW call from a second thread, runs the procedure as a persistent procedure on a managed
 * connection, and finally opens an SDO factory.
 */
package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;
import com.welmeren.framework.log.WELMERENLog;
import com.welmeren.framework.properties.ContextProperty;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * Example caller of the connector: runs the program example/order.p of the application server
 * (default AppServer://localhost:5162/asbroker1, or the URL given as argument) in each way the
 * connector offers. See README.
 */
public class ConnectorExample {

	/**
	 * Every call sends this same order text, so the replies of the different connection styles can
	 * be compared.
	 */
	private static final String ORDER = "{\"items\":[{\"sku\":\"pens/blue\",\"qty\":3,\"price\":1.5},{\"sku\":\"paper\",\"qty\":1,\"price\":4}]}";

	public static void main(String[] args) throws Exception {
		Map<String, Object> properties = new HashMap<>();
		properties.put("welmeren.appserver", args.length > 0 ? args[0] : "AppServer://localhost:5162/asbroker1");
		properties.put(ContextProperty.ENVPROP_GROUP.toString(), "example");
		StandardEnvironment env = new StandardEnvironment();
		// addFirst puts these values ahead of the system properties and environment variables of
		// the same names.
		env.getPropertySources().addFirst(new MapPropertySource("example", properties));
		// Set before the first call so the connector finds this thread's log, whose id it passes
		// along with each request.
		WELMERENLog.threadLocalWelmerenLog.set(new WELMERENLog());

		ProgressConnector connector = new ProgressConnector(env);
		ProgressConInfo anonymous = new ProgressConInfo();
		anonymous.setProgramName("example/order.p");
		System.out.println("call, no user:     " + connector.call(anonymous, "addItems", ORDER));

		ProgressConInfo user = new ProgressConInfo("alice");
		user.setProgramName("example/order.p");
		System.out.println("call, user alice:  " + connector.call(user, "addItems", ORDER));

		// Two rounds with fresh connection info, each printing the AppServer that the info reports
		// after the call.
		for (int i = 0; i < 2; i++) {
			ProgressConInfo company = new ProgressConInfo("alice", "10", "example/order.p", "example");
			JSONObject reply = connector.call(company, "addItems", ORDER);
			System.out.println("call, company 10:  " + reply + " on " + company.getAppServer());
		}

		ProgressConInfo wrong = new ProgressConInfo("mallory");
		wrong.setProgramName("example/order.p");
		try {
			connector.call(wrong, "addItems", ORDER);
		} catch (ProgressConnectionRuntimeException e) {
			System.out.println("call, user mallory: " + e.getMessage());
		}

		// a long call, shut down from a second thread
		ProgressConnectorRPW rpw = new ProgressConnectorRPW(env);
		// The stopper waits 2 s and then shuts the RPW down, long before the 20 s wait would end,
		// so the elapsed time printed below shows when the shutdown took effect.
		Thread stopper = new Thread(() -> {
			try {
				Thread.sleep(2000);
				rpw.shutdown(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		stopper.start();
		long start = System.currentTimeMillis();
		try {
			System.out.println("RPW call: " + rpw.call(anonymous, "wait", "{\"millis\":20000}"));
		} catch (Exception e) {
			System.out.println("RPW call shut down after " + (System.currentTimeMillis() - start) + " ms: " + e);
		}
		// Waits for the stopper so that any exception it prints appears before the output that
		// follows.
		stopper.join();

		// a persistent procedure on a connection of the manager
		ProgressConnectionManager manager = ProgressConnectionManager.getInstance("alice", env);
		ProgressConnection connection = manager.getConnection(new ProgressConInfo("alice"));
		try {
			// The persistent procedure is created once and kept, so both addItems runs go to the
			// same instance.
			PersistentProc order = connection.getImpl().createPersistentProc("example/order.p", new ParameterSet(0));
			for (int i = 0; i < 2; i++) {
				ParameterSet ps = new ParameterSet(2);
				// Parameter 1 is an input (mode 1) holding the order; parameter 2 is an output
				// (mode 2) that starts null and is read and parsed as JSON after each run.
				ps.setLongcharParameter(1, ORDER, 1);
				ps.setLongcharParameter(2, null, 2);
				order.runProcedure("addItems", ps, new ResultSetSchema());
				System.out.println("persistent order:  " + new JSONParser().parse((String) ps.getOutputParameter(2)));
			}
		} finally {
			// The session is shut down only when the server is not PASOE, while the connection is
			// released in every case, even when a run throws.
			if (!manager.isPasoeServer()) {
				connection.getImpl().getSession().shutdown();
			}
			connection.getImpl()._release();
		}

		// The factory is opened on the same server URL as the other calls and released once its
		// connection id and streaming flag are printed.
		ProgressSDOFactory factory = new ProgressSDOFactory((String) properties.get("welmeren.appserver"), "", "", "");
		System.out.println("SDO factory: connection " + factory._getConnectionId() + ", streaming " + factory._isStreaming());
		factory._release();
	}
}
