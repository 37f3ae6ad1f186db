/*
 * Logs in through AdminLogin with the host, port, user and password from args and takes the first
 * IReplicationRemote and the first ISMDatabaseRemote plug-in from the server. It then makes a
 * fixed series of calls and prints each result. Only the invalid setConfiguration call is caught,
 * so any other exception ends main.
 */
package stubs.adminserver;

import com.galletro.agent.database.AgentTableData;
import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.mf.remote.IReplicationRemote;
import com.galletro.mf.remote.ISMDatabaseRemote;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the jobs of the database plug-ins through their remotes, as a client does: the database
 * plug-in (properties, configuration, schemas, the agent of the database sports started through
 * its running server, its VST statistics, stop and delete), the calls the licence refuses (agent
 * schemas, disconnecting a user, replication), and the script managed database plug-in (the
 * database orders, whose script started it with the agent port, then a database created, renamed
 * and deleted).
 * <p>
 * Arguments: the administration server's host, port, a user and its password.
 */
public class DatabaseExample {

	public static void main(String[] args) throws Exception {
		IAdministrationServer server = AdminLogin.login(args[0], Integer.parseInt(args[1]), args[2], args[3]);
		IReplicationRemote db = (IReplicationRemote) server.getPlugins(IReplicationRemote.class.getName()).get(0);
		ISMDatabaseRemote sm = (ISMDatabaseRemote) server.getPlugins(ISMDatabaseRemote.class.getName()).get(0);

		System.out.println("== Database plug-in");
		System.out.println("schema groups: " + db.getGroupSchemaHashtable().keySet());
		System.out.println("database.sports: " + db.getConfiguration("database.sports"));
		System.out.println("configuration schema: " + db.getConfigurationSchema("configuration.sports.cfg"));
		System.out.println("by category: " + db.getCategorySchemaHashtable("configuration.sports.cfg").keySet());
		db.setConfiguration("servergroup.sports.cfg.sg1", new HashMap<>(Map.of("numberOfServers", "4")));
		System.out.println("numberOfServers: " + db.getProperty("servergroup.sports.cfg.sg1.numberOfServers"));
		try {
			db.setConfiguration("servergroup.sports.cfg.sg1", new HashMap<>(Map.of("numberOfServers", "many")));
		} catch (Exception e) {
			System.out.println("refused: " + e.getMessage());
		}
		System.out.println("invalid: " + db.validateProperties(new String[] { "port" }, "configuration.sports.cfg",
				Map.of("port", "70000"), Map.of()));
		db.putArrayProperty("database.sports.aliases", new String[] { "sp", "sport" });
		System.out.println("aliases: " + Arrays.toString(db.getArrayProperty("database.sports.aliases")));
		System.out.println("removed servergroup.sports.cfg.sg1: " + db.removeConfiguration("servergroup.sports.cfg.sg1"));
		String port = db.getProperty("configuration.sports.cfg.port");
		System.out.println("port " + port + ": " + db.getPortInfo(port));
		System.out.println("admin server port: " + db.getAdminServerPort());

		db.startAgent("sports");
		print("statistics", db.getStatistics("sports", new String[] { "agentsummary", "QueryAuxiliaries" }));
		print("requests", db.getStatistics("sports", new String[] { "agentrequest" }));
		print("no such table", db.getStatistics("sports", new String[] { "nosuch" }));
		db.stopAgent("sports");
		print("agent stopped", db.getStatistics("sports", new String[] { "agentsummary" }));
		db.deleteAgent("sports");
		print("agent deleted", db.getStatistics("sports", new String[] { "agentsummary" }));

		System.out.println("== Refused by the licence");
		System.out.println("disconnect user 1: " + db.disconnectUser("sports", 1));
		System.out.println("schema version: " + db.getTableSchemaVersion("sports"));
		System.out.println("statistic schema: " + db.getStatisticSchema(new String[] { "agentsummary" }));
		System.out.println("agent configuration: " + db.getAgentConfiguration("agent"));
		System.out.println("replication licensed: " + db.isReplicationLicensed());
		System.out.println("replication server: " + db.hasReplicationServer("sports"));
		System.out.println("replication configuration: " + db.getReplicationConfiguration("sports", "server"));

		System.out.println("== Script managed database plug-in");
		System.out.println("agent port: " + sm.getAgentPort());
		System.out.println("databases: " + Arrays.toString(sm.getInstanceNames()));
		System.out.println("orders broker port: " + sm.getBrokerPort("orders"));
		print("orders statistics", sm.getStatistics("orders", new String[] { "agentsummary" }));
		System.out.println("aux status: " + sm.setAuxProcessStatus("orders", 1, "running"));
		sm.stopAgent("orders");
		System.out.println("create inventory: " + sm.createDatabase(new String[] { "inventory", "/tmp/inventory.db", "" }));
		System.out.println("host: " + sm.setDatabaseHost("inventory", "dbhost") + " "
				+ sm.getProperty("SMDatabase.inventory.host"));
		System.out.println("rename: " + sm.rename(null, "inventory", "stock"));
		System.out.println("case-sensitive file system: " + sm.getFileSysCS("stock"));
		System.out.println("databases: " + Arrays.toString(sm.getInstanceNames()));
		sm.destroy("stock");
		System.out.println("databases: " + Arrays.toString(sm.getInstanceNames()));
	}

	/** Prints a statistics result: its status, error and each table's rows. */
	private static void print(String title, Map result) {
		System.out.println(title + ": Status=" + result.get("Status") + (result.containsKey("Error") ? " Error=" + result.get("Error") : ""));
		for (Object value : result.values()) {
			if (value instanceof AgentTableData) {
				AgentTableData table = (AgentTableData) value;
				if (!table.isValid()) {
					System.out.println("  " + table.getTableName() + ": not running");
					continue;
				}
				String[] columns = table.getTableSchema().getColumnNames();
				Object[][] data = table.getRawData();
				// getRawData is indexed column first, so the row count comes from the first
				// column's length. No columns or a null first column prints no rows, and null
				// cells are left out of the line.
				for (int row = 0; data.length > 0 && data[0] != null && row < data[0].length; row++) {
					StringBuilder line = new StringBuilder("  " + table.getTableName() + ":");
					for (int column = 0; column < columns.length; column++) {
						if (data[column][row] != null) {
							line.append(' ').append(columns[column]).append('=').append(data[column][row]);
						}
					}
					System.out.println(line);
				}
			}
		}
	}
}
