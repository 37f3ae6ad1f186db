/*
 * Logs in to an administration server, picks the broker, WebSpeed and name-server remotes, and
 * drives them in order: a name server is created and started before the AppServer broker that
 * names it as controllingNameServer, servers are added and trimmed, a zip is published, a WebSpeed
 * broker is cycled, and then everything is stopped and deleted. Each start or stop is followed by
 * waitFor, which polls every 100 ms for up to 300 tries and then carries on whether or not the
 * condition held. call wraps checked exceptions in RuntimeException so that remote calls fit the
 * lambdas.
 */
package stubs.adminserver;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.mf.remote.INameServerRemote;
import com.galletro.mf.remote.IUBrokerRemote;
import com.galletro.mf.remote.IWebSpeedRemote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs the jobs of the OpenEdge, UBroker, WebSpeed and NameServer plug-ins through their remotes,
 * as a client of the administration-server stand-in gets them (README). Arguments: host, port,
 * user, password, and the folder files are published to.
 */
public class OpenEdgePluginsExample {

	public static void main(String[] args) throws Exception {
		IAdministrationServer server = AdminLogin.login(args[0], Integer.parseInt(args[1]), args[2], args[3]);
		IUBrokerRemote as = (IUBrokerRemote) server.getPlugins(IUBrokerRemote.class.getName()).stream()
				.filter(r -> !(r instanceof IWebSpeedRemote)).findFirst().get();
		IWebSpeedRemote ws = (IWebSpeedRemote) server.getPlugins(IWebSpeedRemote.class.getName()).get(0);
		INameServerRemote ns = (INameServerRemote) server.getPlugins(INameServerRemote.class.getName()).get(0);

		System.out.println("== name servers");
		print("createInstance NS1", ns.createInstance(new String[] { "NS1", "portNumber=5171" }));
		print("getNameServerInstances", ns.getNameServerInstances());
		ns.start("NS1");
		waitFor(() -> call(() -> ns.nsIsRunning("NS1")));
		print("nsIsRunning NS1", ns.nsIsRunning("NS1"));

		System.out.println("== OpenEdge instances (an AppServer broker)");
		print("createInstance asbroker1", as.createInstance(new String[] { "asbroker1", "portNumber=3091",
				"controllingNameServer=NS1", "environment=asbroker1", "srvrMinPort=4301", "srvrMaxPort=4310" }));
		Hashtable env = new Hashtable();
		env.put("GREETING", "hello");
		as.setConfiguration("Environment.asbroker1", env);
		print("createInstance asbroker1 again", as.createInstance(new String[] { "asbroker1" }));
		print("createInstance with portNumber=x", as.createInstance(new String[] { "asbroker2", "portNumber=x" }));
		print("getInstanceNames", as.getInstanceNames());
		print("getConfiguration asbroker1", new java.util.TreeMap(as.getConfiguration("asbroker1")));
		print("getEnvPropertyValues asbroker1", as.getEnvPropertyValues("asbroker1"));
		print("getExpandedValueForProperty workDir", as.getExpandedValueForProperty("asbroker1", "workDir"));
		print("validateOneProperty maxSrvrInstance=0", as.validateOneProperty("maxSrvrInstance", "UBroker.AS.asbroker1", "0"));
		print("getConfigurationSchema ServerPool", as.getConfigurationSchema(new String[] { "ServerPool" }).keySet());
		print("getLicensedServerCount (licence refused)", as.getLicensedServerCount());
		as.start("asbroker1");
		waitFor(() -> call(() -> as.getIsRunning("asbroker1")));
		print("getIsRunning asbroker1", as.getIsRunning("asbroker1"));
		print("silentPingOnce asbroker1", as.silentPingOnce("asbroker1"));
		print("NS1 brokers", (String[]) ns.getStatistics("NS1", new String[] { "brokers" }).get("brokers"));

		System.out.println("== servers of asbroker1");
		as.addServers("asbroker1", 2);
		waitFor(() -> servers(as, "asbroker1") == 4);
		print("servers after addServers 2", servers(as, "asbroker1"));
		as.trimServers("asbroker1", 1);
		waitFor(() -> servers(as, "asbroker1") == 3);
		print("servers after trimServers 1", servers(as, "asbroker1"));
		print("getAgentDetailedStatus 1", as.getAgentDetailedStatus("asbroker1", 1));
		as.stopServer("asbroker1", 1);
		as.killServer("asbroker1", 2);
		waitFor(() -> servers(as, "asbroker1") == 1);
		print("summaryStatus", as.getStatistics("asbroker1", new String[] { "summaryStatus" }).get("summaryStatus"));

		System.out.println("== publishFiles");
		File dir = new File(args[4]);
		dir.mkdirs();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			entry(out, "old.p", "/* to delete */");
			entry(out, "src/order.p", "MESSAGE \"order\".");
			entry(out, "compile.lst", "src/order.p\n");
			entry(out, "delete.lst", "old.p\n");
		}
		byte[] bytes = zip.toByteArray();
		Byte[] boxed = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			boxed[i] = bytes[i];
		}
		String compileList = as.publishFiles(boxed, dir);
		print("publishFiles: compile list", compileList);
		print("published", dir.list());

		System.out.println("== WebSpeed");
		print("createInstance wsbroker1", ws.createInstance(new String[] { "wsbroker1", "portNumber=3056",
				"srvrMinPort=4311", "srvrMaxPort=4320" }));
		ws.start("wsbroker1");
		waitFor(() -> call(() -> ws.getIsRunning("wsbroker1")));
		print("wsbroker1 detailStatus", ws.getStatistics("wsbroker1", new String[] { "detailStatus" }).get("detailStatus"));
		print("getStatisticSchema detailStatus", ws.getStatisticSchema(new String[] { "detailStatus" }));
		ws.stop("wsbroker1");
		waitFor(() -> !call(() -> ws.getIsRunning("wsbroker1")));
		print("deleteInstance wsbroker1", ws.deleteInstance("wsbroker1"));

		System.out.println("== stop and remove");
		as.stop("asbroker1");
		waitFor(() -> !call(() -> as.getIsRunning("asbroker1")));
		print("getIsRunning asbroker1", as.getIsRunning("asbroker1"));
		as.destroy("asbroker1");
		print("getInstanceNames", as.getInstanceNames());
		print("NS1 statistics", ns.getStatistics("NS1", new String[] { "uptime", "brokerCount" }));
		ns.stop("NS1");
		waitFor(() -> !call(() -> ns.nsIsRunning("NS1")));
		print("deleteInstance NS1", ns.deleteInstance("NS1"));
		System.exit(0);
	}

	private static int servers(IUBrokerRemote as, String instance) {
		Map stats = call(() -> as.getStatistics(instance, new String[] { "activeServers" }));
		return ((Number) stats.get("activeServers")).intValue();
	}

	private static void entry(ZipOutputStream out, String name, String content) throws Exception {
		out.putNextEntry(new ZipEntry(name));
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
	}

	private static void print(String what, Object value) {
		System.out.println(what + ": " + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value));
	}

	interface Call<T> {
		T run() throws Exception;
	}

	private static <T> T call(Call<T> call) {
		try {
			return call.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}
}
