package stubs.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;
import com.welmeren.framework.log.WELMERENLog;
import com.welmeren.framework.progress.connector.ProgressConInfo;
import com.welmeren.framework.progress.connector.ProgressConnection;
import com.welmeren.framework.progress.connector.ProgressConnectionManager;
import com.welmeren.framework.progress.connector.ProgressConnectionRuntimeException;
import com.welmeren.framework.progress.connector.ProgressConnector;
import com.welmeren.framework.progress.connector.ProgressConnectorRPW;
import com.welmeren.framework.progress.connector.ProgressSDOFactory;
import com.welmeren.framework.properties.FluigProperty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

import stubs.appserver.AppServer;
import stubs.appserver.Call;
import stubs.appserver.ProcedureError;

/** The connector (003_connector) against the application server stand-in and its framework procedures. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectorTest {

	private static final String ORDER = "{\"items\":[{\"sku\":\"pens/blue\",\"qty\":3,\"price\":1.5},{\"qty\":1,\"price\":4}]}";

	@TempDir
	static Path data;
	static AppServer server;
	static String url;
	static String base;
	static final Map<String, Object> properties = new HashMap<>();
	static StandardEnvironment env = new StandardEnvironment();
	static CountDownLatch waiting = new CountDownLatch(1);

	@BeforeAll
	static void start() throws Exception {
		server = new AppServer(data.toFile()).start(0);
		Framework.register(server);
		// the example program, telling when its long job has started
		server.register("example/order.p", () -> new OrderExample() {
			@Override
			protected String runInternal(String name, Call call) throws ProcedureError {
				if (name.equals("wait")) {
					waiting.countDown();
				}
				return super.runInternal(name, call);
			}
		});
		base = "AppServer://localhost:" + server.getPort() + "/";
		url = base + "asbroker1";
		Files.writeString(data.resolve("users.properties"), "alice=secret\n");
		Files.writeString(data.resolve("companies.properties"), "alice=10\n");
		Files.writeString(data.resolve("brokers.csv"), String.join("\n", "# company,aplicat,alias,broker,bcoHist,tenantId",
				"10,*,*," + base + "b1,,t10", "10,*,*," + base + "b2,,t10", "10,HR,*," + base + "hr,,",
				"20,*,*,http://localhost:" + server.getPort() + "/apsv,,", "30,*,*,ftp://localhost/x,,",
				"40,*,*," + base + "c40,,A_B_C", "40,*,*," + base + "c41,,A_B_C"));
		properties.put("welmeren.appserver", url);
		properties.put("welmeren.group", "g1");
		env.getPropertySources().addFirst(new MapPropertySource("test", properties));
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@BeforeEach
	void log() {
		WELMERENLog.threadLocalWelmerenLog.set(new WELMERENLog());
	}

	private static ProgressConInfo info(String user, String company) {
		return new ProgressConInfo(user, company, "example/order.p", "report");
	}

	/** Connects as the connector's callers do, and gives the connection back. */
	private static ProgressConInfo connect(ProgressConInfo cf) throws Exception {
		ProgressConnection connection = ProgressConnectionManager.getInstance(null, env).getConnection(cf);
		connection.getImpl().getSession().shutdown();
		connection.getImpl()._release();
		return cf;
	}

	@Test
	@Order(1)
	void callWithACompanyRunsOnTheCompanysBroker() throws Exception {
		ProgressConInfo cf = info("alice", "10");
		JSONObject reply = new ProgressConnector(env).call(cf, "addItems", ORDER);
		assertEquals("10", reply.get("company"));
		assertEquals(2L, reply.get("lines"));
		assertTrue(List.of(base + "b1", base + "b2").contains(cf.getAppServer()), cf.getAppServer());
	}

	@Test
	void callRunsTheProgramWithAndWithoutAUser() throws Exception {
		ProgressConnector connector = new ProgressConnector(env);
		JSONObject anonymous = connector.call(info(null, null), "addItems", (JSONObject) new JSONParser().parse(ORDER));
		assertEquals(8.5, anonymous.get("total"));
		assertNull(anonymous.get("user"));
		assertEquals("g1", anonymous.get("group"));

		JSONObject alice = connector.call(info("alice", null), "addItems", ORDER);
		assertEquals("alice", alice.get("user"));
		String log = Files.readString(data.resolve("exec.log"));
		assertTrue(log.contains("\talice\t\texample/order.p\treport\n"), log);
	}

	@Test
	void wrongLoginIsReported() {
		ProgressConnectionRuntimeException e = assertThrows(ProgressConnectionRuntimeException.class,
				() -> new ProgressConnector(env).call(info("mallory", null), "addItems", ORDER));
		assertTrue(e.getMessage().endsWith("Usuario:mallory"), e.getMessage());
	}

	@Test
	void escapedBackslashesReachTheProgram() throws Exception {
		String order = "{\"items\":[{\"sku\":\"C:\\\\orders\\\\\",\"qty\":1,\"price\":4}]}";
		assertEquals(1L, new ProgressConnector(env).call(info(null, null), "addItems", order).get("lines"));
		assertEquals(1L, new ProgressConnectorRPW(env).call(info(null, null), "addItems", order).get("lines"));
	}

	@Test
	void rpwCallIsShutDownFromAnotherThread() throws Exception {
		ProgressConnectorRPW rpw = new ProgressConnectorRPW(env);
		Thread stopper = new Thread(() -> {
			try {
				if (waiting.await(20, TimeUnit.SECONDS)) {
					rpw.shutdown(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		stopper.start();
		long start = System.currentTimeMillis();
		assertThrows(Exception.class, () -> rpw.call(info(null, null), "wait", "{\"millis\":60000}"));
		assertTrue(System.currentTimeMillis() - start < 30000);
		stopper.join();

		assertEquals(2L, rpw.call(info(null, null), "addItems", ORDER).get("lines"));
	}

	@Test
	void persistentProcedureKeepsItsStateOnAConnection() throws Exception {
		ProgressConnectionManager manager = ProgressConnectionManager.getInstance(null, env);
		ProgressConnection connection = manager.getConnection(new ProgressConInfo("alice"));
		PersistentProc order = connection.getImpl().createPersistentProc("example/order.p", new ParameterSet(0));
		String reply = null;
		for (int i = 0; i < 2; i++) {
			ParameterSet ps = new ParameterSet(2);
			ps.setLongcharParameter(1, ORDER, 1);
			ps.setLongcharParameter(2, null, 2);
			order.runProcedure("addItems", ps, new ResultSetSchema());
			reply = (String) ps.getOutputParameter(2);
		}
		JSONObject total = (JSONObject) new JSONParser().parse(reply);
		assertEquals(4L, total.get("lines"));
		assertEquals("alice", total.get("user"));
		assertFalse(manager.isPasoeServer());
		connection.getImpl().getSession().shutdown();
		connection.getImpl()._release();
	}

	@Test
	void sdoFactoryWorksThroughItsAppObject() throws Exception {
		ProgressSDOFactory factory = new ProgressSDOFactory(url, "alice", "secret", "");
		assertTrue(((String) factory._getConnectionId()).endsWith("@" + server.getPort()));
		assertFalse(factory._isStreaming());
		factory._release();

		ConnectException e = assertThrows(ConnectException.class, () -> new ProgressSDOFactory(url, "alice", "wrong", ""));
		assertEquals("LoginFailed|alice", e.getProcReturnString());
	}

	@Test
	void urlRules() throws Exception {
		// no company: the caller's URL, else the default one
		assertEquals(url, connect(info(null, null)).getAppServer());
		ProgressConInfo own = info(null, null);
		own.setAppServer(base + "own");
		assertEquals(base + "own", connect(own).getAppServer());
		// a company that the broker list doesn't hold: the default URL
		assertEquals(url, connect(info("alice", "99")).getAppServer());

		ProgressConnectionManager manager = ProgressConnectionManager.getInstance(null, env);
		properties.put("welmeren.appserver", "http://localhost:" + server.getPort() + "/apsv");
		try {
			assertTrue(manager.isPasoeServer());
			properties.remove("welmeren.appserver");
			ProgressConnectionRuntimeException e = assertThrows(ProgressConnectionRuntimeException.class,
					() -> connect(info(null, null)));
			assertTrue(e.getMessage().contains("welmeren.appserver"), e.getMessage());
		} finally {
			properties.put("welmeren.appserver", url);
		}
	}

	@Test
	void brokerListRules() throws Exception {
		// the company's brokers in turn, the application's own, a PASOE broker
		String first = connect(info("alice", "10")).getAppServer();
		String second = connect(info("alice", "10")).getAppServer();
		assertNotEquals(first, second);
		assertTrue(List.of(base + "b1", base + "b2").containsAll(List.of(first, second)));
		ProgressConInfo hr = info("alice", "10");
		hr.setxWelmerenApp("HR");
		assertEquals(base + "hr", connect(hr).getAppServer());
		assertEquals("http://localhost:" + server.getPort() + "/apsv", connect(info("alice", "20")).getAppServer());

		// a tenant id of three parts that gives no broker: the user's current company
		ProgressConInfo tenant = connect(info("alice", "A_B_C"));
		assertEquals("10", tenant.getCompanyId());
		assertTrue(List.of(base + "b1", base + "b2").contains(tenant.getAppServer()));
		properties.put(FluigProperty.FLUIG_INTEGRATED.toString(), "true");
		try {
			assertThrows(ProgressConnectionRuntimeException.class, () -> connect(info("alice", "A_B_C")));
		} finally {
			properties.remove(FluigProperty.FLUIG_INTEGRATED.toString());
		}

		// an application without a broker, and a broker URL of another form
		ProgressConInfo other = info("alice", "10");
		other.setxWelmerenApp("XX");
		ProgressConnectionRuntimeException missing = assertThrows(ProgressConnectionRuntimeException.class,
				() -> connect(other));
		assertTrue(missing.getMessage().contains("Empresa: 10 Aplicativo: XX"), missing.getMessage());
		ProgressConnectionRuntimeException invalid = assertThrows(ProgressConnectionRuntimeException.class,
				() -> connect(info("alice", "30")));
		assertTrue(invalid.getMessage().contains("inválido para a Empresa: 30"), invalid.getMessage());
	}
}
