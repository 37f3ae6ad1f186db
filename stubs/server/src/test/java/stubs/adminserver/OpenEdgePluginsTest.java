package stubs.adminserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.mf.remote.INameServerRemote;
import com.galletro.mf.remote.IUBrokerRemote;
import com.galletro.mf.remote.IWebSpeedRemote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.ubroker.ServiceProcess;

/**
 * The jobs of the OpenEdge, UBroker, WebSpeed and NameServer plug-ins, through their remotes as
 * a client gets them from the administration-server stand-in (started here with the three tool
 * plug-ins on one property file); the brokers and name servers run as the stand-in processes of
 * the installation (Install.Dir).
 */
@Timeout(120)
class OpenEdgePluginsTest {

	@TempDir
	static Path tmp;

	private static String installDir;
	private static AdminServer admin;
	private static IUBrokerRemote as;
	private static IWebSpeedRemote ws;
	private static INameServerRemote ns;

	@BeforeAll
	static void start() throws Exception {
		File dlc = tmp.resolve("dlc").toFile();
		ServiceProcess.install(new File(dlc, "bin"));
		installDir = System.getProperty("Install.Dir");
		System.setProperty("Install.Dir", dlc.getPath());
		File props = tmp.resolve("ubroker.properties").toFile();
		Files.writeString(props.toPath(), "[UBroker]\n    srvrMinPort=4601\n    srvrMaxPort=4700\n[UBroker.AS]\n"
				+ "    operatingMode=Stateless\n[UBroker.WS]\n[NameServer]\n");
		Properties settings = new Properties();
		settings.setProperty("plugins", "as,ws,ns");
		String[][] plugins = { { "as", "UBGuiPlugin", "UBroker.AS", "UBRemoteObject" },
				{ "ws", "UBGuiPlugin", "UBroker.WS", "UBRemoteObject" }, { "ns", "NSGuiPlugin", "NameServer", "NSRemoteObject" } };
		for (String[] p : plugins) {
			settings.setProperty("plugin." + p[0] + ".class", "com.galletro.ubroker.tools." + p[1]);
			settings.setProperty("plugin." + p[0] + ".properties", props.getPath());
			settings.setProperty("plugin." + p[0] + ".propertyGroup", p[2]);
			settings.setProperty("plugin." + p[0] + ".remoteObject", "com.galletro.ubroker.tools." + p[3]);
		}
		settings.setProperty("user.bob", "bobpw");
		admin = new AdminServer(settings);
		admin.start(0);
		IAdministrationServer server = AdminLogin.login("localhost", admin.getPort(), "bob", "bobpw");
		ws = (IWebSpeedRemote) server.getPlugins(IWebSpeedRemote.class.getName()).get(0);
		as = (IUBrokerRemote) ((List<?>) server.getPlugins(IUBrokerRemote.class.getName())).stream()
				.filter(r -> !(r instanceof IWebSpeedRemote)).findFirst().get();
		ns = (INameServerRemote) server.getPlugins(INameServerRemote.class.getName()).get(0);
	}

	@AfterAll
	static void stop() {
		admin.stop();
		if (installDir == null) {
			System.clearProperty("Install.Dir");
		} else {
			System.setProperty("Install.Dir", installDir);
		}
	}

	interface Check {
		boolean test() throws Exception;
	}

	private static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 300 && !check.test(); i++) {
			Thread.sleep(100);
		}
		assertTrue(check.test());
	}

	private static int servers(String broker) throws Exception {
		Object n = as.getStatistics(broker, new String[] { "activeServers" }).get("activeServers");
		// An absent activeServers value gives -1, so the waitFor comparisons keep polling instead
		// of failing on a null unboxing.
		return n == null ? -1 : ((Number) n).intValue();
	}

	@Test
	void instancesTheirPropertiesAndProcesses() throws Exception {
		assertTrue(as.createInstance(new String[] { "oe1", "portNumber=3101", "environment=oe1" }));
		assertFalse(as.createInstance(new String[] { "oe1" }));
		assertFalse(as.createInstance(new String[] { "oe2", "maxSrvrInstance=0" }));
		assertTrue(as.nameUsed("UBroker.AS.oe1"));
		Map<?, ?> config = as.getConfiguration("oe1");
		assertEquals("3101", config.get("portNumber"));
		assertEquals("Stateless", config.get("operatingMode"));
		assertEquals("10", config.get("maxSrvrInstance"));

		Hashtable<String, String> change = new Hashtable<>();
		change.put("initialSrvrInstance", "1");
		as.setConfiguration("oe1", change);
		assertEquals("1", as.getProperty("UBroker.AS.oe1.initialSrvrInstance"));
		change.put("initialSrvrInstance", "many");
		assertThrows(Exception.class, () -> as.setConfiguration("oe1", change));
		assertEquals(1, as.validateOneProperty("srvrMinPort", "UBroker.AS.oe1", "80").length);
		Hashtable<String, String> env = new Hashtable<>();
		env.put("GREETING", "hello");
		as.setConfiguration("Environment.oe1", env);
		assertEquals(env, as.getEnvPropertyValues("oe1"));
		assertEquals(new File(".").getCanonicalPath(), new File(as.getExpandedValueForProperty("oe1", "workDir")).getCanonicalPath());
		assertTrue(((Map<?, ?>) as.getConfigurationSchema(new String[] { "ServerPool" }).get("ServerPool")).containsKey("srvrMinPort"));

		assertFalse(as.getIsRunning("oe1"));
		as.start("oe1");
		waitFor(() -> as.getIsRunning("oe1"));
		assertEquals(1L, as.silentPingOnce("oe1"));
		Map<?, ?> summary = (Map<?, ?>) as.getStatistics("oe1", new String[] { "summaryStatus" }).get("summaryStatus");
		assertEquals("oe1", summary.get("brokerName"));
		assertEquals("1", summary.get("activeServers"));
		as.stop("oe1");
		waitFor(() -> !as.getIsRunning("oe1"));
		assertTrue(as.getStatistics("oe1", new String[] { "summaryStatus" }).isEmpty());

		as.destroy("oe1");
		assertArrayEquals(new String[0], as.getInstanceNames());
		assertTrue(as.writeProperties());
		assertFalse(Files.readString(tmp.resolve("ubroker.properties")).contains("[UBroker.AS.oe1]"));
	}

	@Test
	void brokerServers() throws Exception {
		assertTrue(as.createAppServerInstance(new String[] { "asb1", "initialSrvrInstance=2", "maxSrvrInstance=4" }));
		as.start("asb1");
		waitFor(() -> servers("asb1") == 2);
		as.addServers("asb1", 3);
		waitFor(() -> servers("asb1") == 4);
		as.trimServers("asb1", 1);
		waitFor(() -> servers("asb1") == 3);
		assertEquals("1", as.getAgentDetailedStatus("asb1", 1).get("serverId"));
		assertNull(as.getAgentDetailedStatus("asb1", 99));
		as.stopServer("asb1", 1);
		as.killServer("asb1", 2);
		waitFor(() -> servers("asb1") == 1);
		assertEquals(0, as.getLicensedServerCount());
		as.stop("asb1");
		waitFor(() -> !as.getIsRunning("asb1"));
		assertTrue(as.deleteAppServerInstance("asb1"));
		assertFalse(as.deleteInstance("asb1"));
	}

	@Test
	void publishFilesFromAZip() throws Exception {
		File dir = tmp.resolve("publish").toFile();
		Files.createDirectories(dir.toPath().resolve("old"));
		Files.writeString(dir.toPath().resolve("old/gone.p"), "x");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String[] e : new String[][] { { "src/a.p", "a" }, { "../outside.p", "no" },
					{ "compile.lst", "src/a.p\n" }, { "delete.lst", "old\n../publish-sibling\n" } }) {
				out.putNextEntry(new ZipEntry(e[0]));
				out.write(e[1].getBytes(StandardCharsets.UTF_8));
			}
		}
		Files.createDirectories(tmp.resolve("publish-sibling"));
		byte[] bytes = zip.toByteArray();
		Byte[] boxed = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			boxed[i] = bytes[i];
		}
		String compileList = as.publishFiles(boxed, dir);
		assertEquals("src/a.p\n", Files.readString(dir.toPath().resolve(compileList)));
		assertEquals("a", Files.readString(dir.toPath().resolve("src/a.p")));
		assertFalse(new File(dir, "old").exists());
		assertFalse(tmp.resolve("outside.p").toFile().exists());
		assertTrue(tmp.resolve("publish-sibling").toFile().exists());
		assertEquals(2, dir.list().length);
	}

	@Test
	void webSpeedBrokers() throws Exception {
		assertTrue(ws.createInstance(new String[] { "wsb1" }));
		assertEquals("integer", ((Map<?, ?>) ws.getStatisticSchema(new String[] { "detailStatus" }).get("detailStatus")).get("agentId"));
		ws.start("wsb1");
		waitFor(() -> ws.getIsRunning("wsb1"));
		Vector<?> rows = (Vector<?>) ws.getStatistics("wsb1", new String[] { "detailStatus" }).get("detailStatus");
		assertEquals(3, rows.size());
		assertEquals("1", ((Map<?, ?>) rows.get(0)).get("agentId"));
		ws.stop("wsb1");
		waitFor(() -> !ws.getIsRunning("wsb1"));
		assertTrue(as.deleteWebSpeedInstance("wsb1"));
		assertArrayEquals(new String[0], ws.getInstanceNames());
	}

	@Test
	void nameServers() throws Exception {
		assertTrue(as.createNameServerInstance(new String[] { "ns1" }));
		assertArrayEquals(new String[] { "ns1" }, as.getNameServerInstances());
		assertEquals("integer", ns.getStatisticSchema(new String[] { "brokerCount" }).get("brokerCount"));
		ns.start("ns1");
		waitFor(() -> ns.nsIsRunning("ns1"));
		assertTrue(as.createInstance(new String[] { "nsb1", "controllingNameServer=ns1", "initialSrvrInstance=0" }));
		as.start("nsb1");
		waitFor(() -> as.getIsRunning("nsb1"));
		assertArrayEquals(new String[] { "nsb1" }, (String[]) ns.getStatistics("ns1", new String[] { "brokers" }).get("brokers"));
		as.stop("nsb1");
		waitFor(() -> ((Integer) ns.getStatistics("ns1", new String[] { "brokerCount" }).get("brokerCount")) == 0);
		assertTrue(as.deleteInstance("nsb1"));

		Hashtable<String, String> change = new Hashtable<>();
		change.put("hostName", "127.0.0.1");
		ns.setConfiguration("ns1", change);
		assertEquals("127.0.0.1", ns.getConfiguration("ns1").get("hostName"));
		ns.stop("ns1");
		waitFor(() -> !ns.nsIsRunning("ns1"));
		assertTrue(ns.deleteInstance("ns1"));
		assertFalse(as.deleteNameServerInstance("ns1"));
	}
}
