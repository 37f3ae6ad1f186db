package stubs.adminserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.agent.database.AgentPlugIn;
import com.galletro.agent.database.AgentTableData;
import com.galletro.agent.database.AgentVSTFilter;
import com.galletro.agent.database.AgentVSTQuery;
import com.galletro.agent.database.IColumnSchema;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.common.networkevents.EventListener;
import com.galletro.common.networkevents.IEventObject;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.juniper.admin.JAPlugIn;
import com.galletro.juniper.admin.JAService;
import com.galletro.mf.remote.IReplicationRemote;
import com.galletro.mf.remote.ISMDatabaseRemote;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.database.Database;

/**
 * The jobs of the database plug-ins (the database plug-in with its replication, the script managed
 * database plug-in, and the database agent plug-in they share), through their remotes as a client
 * gets them from the administration-server stand-in (started here); the databases and their
 * agents are the database stand-in's.
 */
@Timeout(120)
class DatabasePluginsTest {

	@TempDir
	static Path tmp;

	private static AdminServer admin;
	private static IReplicationRemote db;
	private static ISMDatabaseRemote sm;
	private static Database sports;
	private static final List<EPropertiesChanged> events = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		sports = new Database(tmp.resolve("sports.db").toString(), "110", true);
		sports.start(0);
		Files.writeString(tmp.resolve("db.properties"), "[database.sports]\n    databaseName=" + tmp.resolve("sports.db")
				+ "\n[configuration.sports.cfg]\n    port=" + sports.getPort() + "\n[servergroup.sports.cfg.sg1]\n");

		Properties settings = new Properties();
		settings.setProperty("plugins", "mf,agent,db,smdb");
		settings.setProperty("plugin.mf.class", "com.galletro.mf.runtime.ManagementPlugin");
		settings.setProperty("plugin.agent.class", "com.galletro.agent.database.AgentPlugIn");
		settings.setProperty("plugin.agent.properties", tmp.resolve("agent.properties").toString());
		settings.setProperty("plugin.db.class", "com.galletro.juniper.admin.JAPlugIn");
		settings.setProperty("plugin.db.properties", tmp.resolve("db.properties").toString());
		settings.setProperty("plugin.smdb.class", "com.galletro.agent.smdatabase.SMPlugIn");
		settings.setProperty("plugin.smdb.properties", tmp.resolve("smdb.properties").toString());
		settings.setProperty("user.bob", "bobpw");
		admin = new AdminServer(settings);
		admin.start(0);
		IAdministrationServer server = AdminLogin.login("localhost", admin.getPort(), "bob", "bobpw");
		db = (IReplicationRemote) server.getPlugins(IReplicationRemote.class.getName()).get(0);
		sm = (ISMDatabaseRemote) server.getPlugins(ISMDatabaseRemote.class.getName()).get(0);
		JAPlugIn.get().getEventBroker().expressInterest(EPropertiesChanged.class, new EventListener() {
			public void processEvent(IEventObject event) {
				synchronized (events) {
					events.add((EPropertiesChanged) event);
				}
			}
		}, null, null);
	}

	@AfterAll
	static void stop() {
		admin.stop();
		sports.stop();
	}

	/** The values of a column of a result set, one a row. */
	private static List<Object> column(Object data, String name) {
		AgentTableData table = (AgentTableData) data;
		Object[] values = table.getRawData()[table.getTableSchema().getColumnIndex(name)];
		return values == null ? List.of() : Arrays.asList(values);
	}

	@Test
	void databasePropertiesConfigurationSchemasAndAgent() throws Exception {
		// properties and configuration
		assertEquals(tmp.resolve("sports.db").toString(), db.getProperty("database.sports.databaseName"));
		assertEquals("localhost", db.getProperty("configuration.sports.cfg.host"));
		assertEquals("1", db.getConfiguration("servergroup.sports.cfg.sg1").get("numberOfServers"));
		assertTrue(db.putArrayProperty("database.sports.aliases", new String[] { "sp", "sport" }));
		assertArrayEquals(new String[] { "sp", "sport" }, db.getArrayProperty("database.sports.aliases"));

		db.setConfiguration("servergroup.sports.cfg.sg1", new HashMap<>(Map.of("numberOfServers", "4")));
		assertEquals("4", db.getProperty("servergroup.sports.cfg.sg1.numberOfServers"));
		synchronized (events) {
			assertEquals("sports.cfg.sg1", ((JAService) events.get(events.size() - 1).getIssuer()).getName());
		}
		// a value the schema refuses is not set
		assertThrows(Exception.class,
				() -> db.setConfiguration("servergroup.sports.cfg.sg1", new HashMap<>(Map.of("numberOfServers", "many"))));
		assertEquals("4", db.getProperty("servergroup.sports.cfg.sg1.numberOfServers"));
		assertEquals(1, db.validateProperties(new String[] { "port" }, "configuration.sports.cfg",
				Map.of("port", "70000"), Map.of()).size());

		db.setConfiguration("configuration.sports.other", new HashMap<>(Map.of("port", "1")));
		assertTrue(db.removeConfiguration("configuration.sports.other"));
		assertNull(db.getGroupAttributeHashtable("configuration.sports.other"));

		// schemas
		assertEquals(Set.of("database", "configuration", "servergroup"), db.getGroupSchemaHashtable().keySet());
		assertEquals("integer", ((Map) db.getConfigurationSchema("configuration.sports.cfg").get("port")).get("type"));
		assertTrue(((Map) db.getCategorySchemaHashtable("configuration.sports.cfg").get("Network")).containsKey("host"));

		// the machine
		assertTrue(db.fileExists(tmp.toString()));
		Map<String, Comparable> port = db.getPortInfo(Integer.toString(sports.getPort()));
		assertEquals(Boolean.TRUE, port.get("PortInUse"));
		assertEquals(sports.getPort(), port.get("PortIntValue"));
		assertEquals(Integer.toString(admin.getPort()), db.getAdminServerPort());

		// the agent, started through the running configuration's server
		db.startAgent("sports");
		assertTrue(sports.isAgentConnected());
		Map stats = db.getStatistics("sports", new String[] { "agentsummary", "QueryAuxiliaries" });
		assertEquals(Boolean.TRUE, stats.get("Status"));
		assertEquals(List.of("sports.db"), column(stats.get("agentsummary"), "dbname"));
		// the auxiliary processes were queried through the server: the next requests show it
		stats = db.getStatistics("sports", new String[] { "agentrequest" });
		assertTrue(column(stats.get("agentrequest"), "procedure").containsAll(List.of("PACKET AWU?", "PACKET WDU?")));
		stats = db.getStatistics("sports", new String[] { "nosuchtable" });
		assertEquals(Boolean.FALSE, stats.get("Status"));
		assertEquals("SchemaParsingError", stats.get("Error"));
		stats = db.getStatistics("sports", new String[] { "nosuchtable", "agentsummary" });
		assertEquals(Boolean.FALSE, stats.get("Status"));

		db.stopAgent("sports");
		assertFalse(sports.isAgentConnected());
		stats = db.getStatistics("sports", new String[] { "agentsummary" });
		assertFalse(((AgentTableData) stats.get("agentsummary")).isValid());
		db.deleteAgent("sports");
		assertEquals(null, db.getStatistics("sports", new String[] { "agentsummary" }).get("agentsummary"));
		db.startAgent("sports");
		assertTrue(sports.isAgentConnected());
	}

	@Test
	void schemaMatchesPropertyNamesWithoutRegardToCase() throws Exception {
		assertEquals(1, db.validateProperties(new String[] { "Port" }, "configuration.sports.cfg",
				Map.of("Port", "70000"), Map.of()).size());
	}

	@Test
	void agentCallsTheLicenceRefusesAreRefused() throws Exception {
		assertFalse(AgentPlugIn.isAgentLicensed());
		try (Socket user = new Socket("localhost", sports.getPort())) {
			Writer out = new OutputStreamWriter(user.getOutputStream(), StandardCharsets.UTF_8);
			out.write("CONNECT alice\n");
			out.flush();
			String reply = new BufferedReader(new InputStreamReader(user.getInputStream(), StandardCharsets.UTF_8)).readLine();
			assertEquals(Boolean.FALSE, db.disconnectUser("sports", Integer.valueOf(reply.substring(3))));
		}
		assertNull(db.getTableSchemaVersion("sports"));
		assertNull(db.getTableSchema("sports", "agentsummary"));
		assertTrue(db.getStatisticSchema(new String[] { "agentsummary" }).isEmpty());
		assertNull(db.getAgentConfiguration("agent"));
		assertNull(db.getAgentGroupSchemaHashtable());
		assertNull(sm.setAgentPropertyFileName());
	}

	@Test
	void replicationCallsAreRefused() throws Exception {
		assertEquals(Boolean.FALSE, db.isReplicationLicensed());
		assertEquals(Boolean.FALSE, db.hasReplicationServer("sports"));
		assertEquals(Boolean.FALSE, db.replicationServerCreateNew("sports"));
		assertEquals(0, db.isReplicationEnabled("sports"));
		assertTrue(db.getReplicationConfiguration("sports", "server").isEmpty());
		assertNull(db.getReplicationCtrlAgents("sports"));
	}

	@Test
	void scriptManagedDatabases() throws Exception {
		File file = tmp.resolve("Orders.db").toFile();
		assertTrue(sm.createDatabase(new String[] { "orders", file.getPath(), "" }));
		assertFalse(sm.createDatabase(new String[] { "orders", file.getPath(), "" }));
		assertFalse(sm.createDatabase(new String[] { "orders" }));
		assertTrue(Arrays.asList(sm.getInstanceNames()).contains("orders"));
		assertEquals("0", sm.getBrokerPort("orders"));

		// the database, started by its script, connects its agent to the agent port
		Database orders = new Database(file.getPath(), "10", false);
		orders.start(0);
		try {
			assertTrue(orders.startAgent("localhost", Integer.parseInt(sm.getAgentPort())));
			assertEquals(Integer.toString(orders.getPort()), sm.getBrokerPort("orders"));
			Map stats = sm.getStatistics("orders", new String[] { "agentsummary" });
			assertEquals(List.of("Orders.db"), column(stats.get("agentsummary"), "dbname"));
			// version 10 has no errors column
			assertNull(((AgentTableData) stats.get("agentsummary")).getTableSchema().getColumnSchema("errors"));

			assertTrue(sm.setAuxProcessStatus("orders", 2, "running"));
			assertFalse(sm.setAuxProcessStatus("orders", 5, "running"));
			assertTrue(sm.setDatabaseHost("orders", "dbhost"));
			assertEquals("dbhost", sm.getProperty("SMDatabase.orders.host"));
			Files.createFile(file.toPath());
			assertTrue(sm.getFileSysCS("orders"));

			assertTrue(sm.rename(null, "orders", "sales"));
			assertFalse(Arrays.asList(sm.getInstanceNames()).contains("orders"));
			assertEquals(Boolean.TRUE, sm.getStatistics("sales", new String[] { "agentsummary" }).get("Status"));
			assertFalse(sm.rename(null, "orders", "other"));

			sm.stopAgent("sales");
			assertFalse(orders.isAgentConnected());
			// a new file name: the agent of the old one is not this database's any more
			assertTrue(sm.setDatabasePath("sales", tmp.resolve("sales.db").toString()));
			assertFalse(orders.startAgent("localhost", Integer.parseInt(sm.getAgentPort())));

			sm.destroy("sales");
			assertFalse(Arrays.asList(sm.getInstanceNames()).contains("sales"));
			assertNull(sm.getGroupAttributeHashtable("SMDatabase.sales"));
		} finally {
			orders.stop();
		}
	}

	@Test
	void agentOfARestartedDatabaseIsTaken() throws Exception {
		File file = tmp.resolve("stock.db").toFile();
		assertTrue(sm.createDatabase(new String[] { "stock", file.getPath(), "" }));
		Database first = new Database(file.getPath(), "110", false);
		first.start(0);
		assertTrue(first.startAgent("localhost", Integer.parseInt(sm.getAgentPort())));
		first.stop();

		Database restarted = new Database(file.getPath(), "110", false);
		restarted.start(0);
		try {
			assertTrue(restarted.startAgent("localhost", Integer.parseInt(sm.getAgentPort())));
			assertEquals(Integer.toString(restarted.getPort()), sm.getBrokerPort("stock"));
			assertEquals(Boolean.TRUE, sm.getStatistics("stock", new String[] { "agentsummary" }).get("Status"));
		} finally {
			restarted.stop();
		}
	}

	@Test
	void vstQueryRowsFilteredAndLimited() throws Exception {
		db.startAgent("sports");
		for (int i = 0; i < 3; i++) {
			db.getStatistics("sports", new String[] { "agentsummary" });
		}
		AgentVSTQuery query = new AgentVSTQuery("sports", "agentrequest", null, false, 2, new String[] { "procedure" },
				new AgentVSTFilter(new String[] { "RequestId", "procedure" },
						new AgentVSTFilter.Operator[] { AgentVSTFilter.Operator.GT, AgentVSTFilter.Operator.EQ },
						new Object[] { 1, "VST agentsummary" }));
		AgentPlugIn.propertiesS().processVstProperty(query);
		AgentTableData data = query.getResults()[0];
		List<Object> procedures = column(data, "procedure");
		assertEquals(List.of("VST agentsummary", "VST agentsummary"), procedures);
		List<Object> ids = column(data, "requestid");
		assertEquals(Arrays.asList(null, null), ids);
		long selected = Arrays.stream(data.getFields()).filter(f -> f != null).map(IColumnSchema::getColumnName).count();
		assertEquals(2, selected);

		// less than, numbers compared as numbers
		query = new AgentVSTQuery("sports", "agentrequest", null, false, -1, new String[] { "requestid" },
				new AgentVSTFilter(new String[] { "requestid" }, new AgentVSTFilter.Operator[] { AgentVSTFilter.Operator.LT },
						new Object[] { "3" }));
		AgentPlugIn.propertiesS().processVstProperty(query);
		assertEquals(List.of("1", "2"), column(query.getResults()[0], "requestid"));

		// databases named by a pattern, the unknown ones left out
		query = new AgentVSTQuery("sp.*|nosuch", "agentsummary", null, true);
		AgentPlugIn.propertiesS().processVstProperty(query);
		assertEquals(1, query.getResults().length);
		assertEquals("sports", query.getResults()[0].getAgentName());
	}
}
