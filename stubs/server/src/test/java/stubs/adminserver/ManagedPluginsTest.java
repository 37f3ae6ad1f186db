package stubs.adminserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.common.networkevents.EventListener;
import com.galletro.common.networkevents.IEventObject;
import com.galletro.mf.IPluginLicenseInfo;
import com.galletro.mf.remote.ISystemRemote;
import com.galletro.mf.remote.IWebServerRemote;
import com.galletro.mf.remote.ListResponse;
import com.galletro.mf.remote.WebServerApplicationInfo;
import com.galletro.mf.remote.WebServerLogin;
import com.galletro.system.EGetFileBuffer;
import com.galletro.system.EReloadLogFileViewer;
import com.galletro.system.ESystemObject;
import com.galletro.system.EUpdateLogFileMonitor;
import com.galletro.system.SystemPlugIn;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.agent.ProgressAgent;
import stubs.tomcat.Tomcat;

/**
 * The jobs of the System and WebServer plug-ins, through their remotes as a client gets them
 * from the administration-server stand-in (started here, with the management framework's
 * plug-in): an installation (Install.Dir) holds the Tomcat stand-in, the agent stand-in and the
 * REST manager's WAR.
 */
@Timeout(120)
class ManagedPluginsTest {

	@TempDir
	static Path tmp;

	private static String installDir;
	private static File dlc;
	private static File tomcatHome;
	private static AdminServer admin;
	private static ISystemRemote sys;
	private static IWebServerRemote web;
	private static WebServerLogin login;
	private static final List<ESystemObject> events = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		dlc = tmp.resolve("dlc").toFile();
		tomcatHome = new File(dlc, "servlets");
		Tomcat.install(tomcatHome, freePort(), freePort(), "tomcat", "tc-pw");
		ProgressAgent.install(new File(dlc, "bin"));
		Files.writeString(new File(dlc, "version").toPath(), "1.0\n");
		Files.createDirectories(new File(tomcatHome, "rest").toPath());
		Files.write(new File(tomcatHome, "rest/oerm.war").toPath(), war());
		installDir = System.getProperty("Install.Dir");
		System.setProperty("Install.Dir", dlc.getPath());

		Properties settings = new Properties();
		settings.setProperty("plugins", "mf,system,webserver");
		settings.setProperty("plugin.mf.class", "com.galletro.mf.runtime.ManagementPlugin");
		settings.setProperty("plugin.system.class", "com.galletro.system.SystemPlugIn");
		settings.setProperty("plugin.webserver.class", "com.galletro.mf.webserver.WebServerPlugin");
		settings.setProperty("plugin.webserver.products", "WebServer");
		settings.setProperty("user.bob", "bobpw");
		admin = new AdminServer(settings);
		admin.start(0);
		IAdministrationServer server = AdminLogin.login("localhost", admin.getPort(), "bob", "bobpw");
		sys = (ISystemRemote) server.getPlugins(ISystemRemote.class.getName()).get(0);
		web = (IWebServerRemote) server.getPlugins(IWebServerRemote.class.getName()).get(0);
		login = new WebServerLogin("http://localhost:" + web.getTomcatProperties().getProperty("http.port"), null, null);
		SystemPlugIn.get().getEventBroker().expressInterest(ESystemObject.class, new EventListener() {
			public void processEvent(IEventObject event) {
				synchronized (events) {
					events.add((ESystemObject) event);
				}
			}
		}, null, null);
	}

	@AfterAll
	static void stop() throws Exception {
		admin.stop();
		if (installDir == null) {
			System.clearProperty("Install.Dir");
		} else {
			System.setProperty("Install.Dir", installDir);
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static byte[] war() throws IOException {
		File f = tmp.resolve("hello.war").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(f.toPath()))) {
			zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			zip.write("<web-app/>".getBytes(StandardCharsets.UTF_8));
		}
		return Files.readAllBytes(f.toPath());
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean running() {
		try {
			return web.isTomcatRunning(login);
		} catch (Exception e) {
			return false;
		}
	}

	/** How many times the Tomcat stand-in started, from its log. */
	private static long started() {
		try {
			return Files.readAllLines(new File(tomcatHome, "logs/catalina.out").toPath()).stream()
					.filter(l -> l.contains("listening on port")).count();
		} catch (IOException e) {
			return 0;
		}
	}

	private static ESystemObject lastEvent(Class<?> type) {
		synchronized (events) {
			for (int i = events.size() - 1; i >= 0; i--) {
				if (type.isInstance(events.get(i))) {
					return events.get(i);
				}
			}
		}
		return null;
	}

	private static Byte[] boxed(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		Byte[] boxed = new Byte[b.length];
		for (int i = 0; i < b.length; i++) {
			boxed[i] = b[i];
		}
		return boxed;
	}

	@Test
	void machineHostAndPorts() throws Exception {
		assertEquals(java.net.InetAddress.getLocalHost().getHostName(), sys.getHostName());
		assertTrue(sys.getIPAddresses().contains("127.0.0.1"));
		assertTrue(sys.isLocalHost("localhost"));
		assertFalse(sys.isLocalHost("nosuchhost.invalid"));
		assertTrue(sys.getSystemUpTime() > 0);
		assertEquals(dlc.getPath(), sys.getDLC());
		assertEquals("1.0", sys.getProgressVersion());
		assertTrue(sys.isAdminServerStartupComplete());

		assertTrue(sys.isTcpPortInUse(Integer.toString(admin.getPort())));
		assertFalse(sys.isTcpPortInUse(Integer.toString(freePort())));
		assertFalse(sys.isTcpPortInUse("not a port"));
		try (java.net.DatagramSocket udp = new java.net.DatagramSocket(0)) {
			assertTrue(sys.isPortInUse(Integer.toString(udp.getLocalPort()), "UDP"));
		}
	}

	@Test
	void osMetricsQueries() throws Exception {
		String self = Long.toString(ProcessHandle.current().pid());
		assertTrue(sys.getInstanceNamesV("CPU").contains("Total"));
		assertTrue(sys.getInstanceNamesV(new String[] { "memory" }, Boolean.FALSE).contains("MEMORY.Total"));
		Integer set = sys.createSet();
		assertTrue(sys.addElements(set, new String[] { "CPU.Total", "MEMORY.Total" }));
		assertTrue(sys.addElements(set, "PROCESS", new String[] { self }));
		assertFalse(sys.addElements(set, new String[] { "CPU.nosuch" }));
		assertArrayEquals(new String[] { "CPU.Total", "MEMORY.Total", "PROCESS." + self }, sys.getElements(set));

		assertTrue(sys.doCollectStatistics(set));
		Properties formatted = sys.getFormattedStatistics(set);
		double cpu = 0;
		for (String v : new String[] { "User", "System", "Idle", "IOWait" }) {
			cpu += Double.parseDouble(formatted.getProperty("CPU.Total." + v + "Percent"));
		}
		assertTrue(cpu > 0 && cpu <= 100.01, "CPU percentages " + cpu);
		assertTrue(Long.parseLong(formatted.getProperty("MEMORY.Total.TotalKB")) > 0);
		assertTrue(Long.parseLong(formatted.getProperty("PROCESS." + self + ".ResidentKB")) > 0);
		assertEquals("java", sys.getStringStatistics(set).getProperty("PROCESS." + self + ".Name"));
		Map stats = sys.getStatistics(set);
		assertEquals(sys.getFormattedValueSchema("MEMORY").length, ((Object[]) stats.get("MEMORY.Total")).length);
		assertTrue(Long.parseLong(sys.getRawStatistics(set, Boolean.TRUE).getProperty("CPU.Total.Idle")) > 0);

		assertTrue(sys.removeElements(set, "PROCESS", new String[] { self }));
		assertArrayEquals(new String[] { "CPU.Total", "MEMORY.Total" }, sys.getElements(set));
		sys.destroy(set);
		assertEquals(0, sys.getElements(set).length);
		assertFalse(sys.doCollectStatistics(set));
	}

	@Test
	void fileOperations() throws Exception {
		String file = tmp.resolve("files/sub/a.log").toString();
		assertEquals(file, sys.copyBytesToFile(boxed("one\ntwo\nthree\n"), file, 14, false));
		assertEquals(file, sys.copyBytesToFile(boxed("four\nignored"), file, 5, true));
		assertEquals("one\ntwo\nthree\nfour\n", Files.readString(Path.of(file)));
		assertEquals(Map.of(4, "three\nfour\n"), sys.getLogFileContent(2, file));
		assertEquals(Map.of(4, "one\ntwo\nthree\nfour\n"), sys.getLogFileContent(-1, file));

		Map stats = sys.getFileStatistics(file);
		assertEquals(Boolean.TRUE, stats.get("FileIsFile"));
		assertEquals(19L, stats.get("FileOffset"));
		assertTrue(sys.copyFile(file, file + ".bak"));
		assertTrue(sys.fileExists(file + ".bak"));
		assertTrue(sys.removeFile(file + ".bak"));
		assertFalse(sys.fileExists(file + ".bak"));
		assertFalse(sys.copyFile(file + ".none", file + ".bak"));
	}

	@Test
	void logFileViewerAndMonitor() throws Exception {
		Path log = tmp.resolve("viewer.log");
		Files.writeString(log, "a\nb\nc\nd\ne\n");
		sys.getFileBuffer(log.toString(), 2L, -1L, 2);
		Hashtable data = lastEvent(EGetFileBuffer.class).getData();
		assertEquals(List.of("b", "c"), data.get("FileBuffer"));
		assertEquals(Boolean.FALSE, data.get("FileIsEof"));

		sys.reloadLogFileViewer(log.toString(), 2);
		data = lastEvent(EReloadLogFileViewer.class).getData();
		assertEquals(List.of(0L, 4L, 8L), data.get("FileOffsets"));
		assertEquals(List.of("e"), data.get("FileBuffer"));
		assertEquals(5, data.get("FileLineCount"));

		// the monitor reads on from the line it saw last, and appends its bookmark at the end
		Hashtable<String, String> props = new Hashtable<>();
		props.put(com.galletro.mf.remote.proxy.SystemPluginProxy.LAST_LINE_KEY, "c");
		props.put(com.galletro.mf.remote.proxy.SystemPluginProxy.BOOKMARK_KEY, "seen");
		sys.updateLogFileMonitor(log.toString(), 4L, 100, props);
		data = lastEvent(EUpdateLogFileMonitor.class).getData();
		assertEquals(List.of("d", "e"), data.get("FileBuffer"));
		assertTrue(Files.readString(log).matches("a\nb\nc\nd\ne\n" + System.lineSeparator() + "\\(.*\\)seen" + System.lineSeparator()));
		assertEquals(Files.size(log), data.get("FileOffset"));
	}

	@Test
	void remoteCommandExecution() throws Exception {
		assertEquals(3L, sys.exec("bob", null, null, new String[] { "sh", "-c", "exit 3" }, null, false));
		assertEquals(2L, sys.exec("bob", null, null, new String[] { "sh", "-c", "echo 50%completed; exit 2" }, null, false));
		Object[] out = sys.exec("bob", null, null, new String[] { "sh", "-c", "read x; echo \"$x world\" >> {0}" },
				new String[] { "hello" }, new Object[] { "exec-in.txt", "in\n".getBytes(StandardCharsets.UTF_8) });
		assertEquals(0, out[0]);
		assertEquals("in\nhello world\n", new String((byte[]) out[1], StandardCharsets.UTF_8));
		out = sys.exec("bob", null, null, new String[] { "true" }, null, new Object[] { "../escape.txt", new byte[1] });
		assertEquals(null, out[1]);

		long job = sys.exec("bob", null, null, new String[] { "sh", "-c", "sleep 1; exit 5" }, null, true);
		assertEquals(5, sys.waitForProcess(job));
		assertEquals(-2, sys.waitForProcess(job));

		Path json = tmp.resolve("compile.json");
		Map result = sys.exec(new String[] { "sh", "-c", "echo \"{\\\"$X\\\":1}\" > \"${2##*,}\"", "a", "b", "opts," + json },
				new String[] { "X=ok" });
		assertEquals(0, result.get("exitValue"));
		assertEquals("{\"ok\":1}\n", new String(unbox((Byte[]) result.get("jsonBytes")), StandardCharsets.UTF_8));
		result = sys.exec(new String[] { "sh", "-c", "echo bad >&2; exit 1", "a", "b", "opts," + json }, new String[0]);
		assertEquals(1, result.get("exitValue"));
		assertEquals(List.of("bad"), result.get("errors"));
	}

	private static byte[] unbox(Byte[] b) {
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = b[i];
		}
		return out;
	}

	@Test
	void processManagerAgents() throws Exception {
		assertTrue(sys.setProcessManagerProperties(false, new Properties()));
		assertEquals(-2, sys.getProcessManagerAgent());
		assertTrue(sys.setProcessManagerProperties(true, new Properties()));
		int agent = sys.getProcessManagerAgent();
		assertTrue(agent > 0);
		Object[] out = sys.execProcessManagerRequest(agent, null, "bob", "RUN hello.p.", null);
		assertArrayEquals(new Object[] { 0 }, out);
		assertTrue(sys.releaseProcessManagerAgent(agent));
		assertEquals(agent, sys.getProcessManagerAgent());
		assertTrue(sys.stopProcessManagerAgents(agent));
		// an agent that is gone answers nothing: the request's status stays -1
		assertArrayEquals(new Object[] { -1 }, sys.execProcessManagerRequest(agent, null, "bob", "RUN hello.p.", null));
	}

	@Test
	void licencesAreRefused() throws Exception {
		assertFalse(sys.isPluginLicensed("OEM WebServer"));
		assertFalse(sys.isPluginLicensed("webserver"));
		List<IPluginLicenseInfo> infos = sys.getPluginLicenseInfo();
		assertEquals(2, infos.size());
		for (IPluginLicenseInfo info : infos) {
			assertFalse(info.isLicensed());
			assertEquals("1.0", info.getRemoteVersion());
		}
		assertEquals("defaultDomain:localhost:OEM WebServer", infos.get(1).getComponentName().getCanonicalName());
		assertTrue(List.of(infos.get(1).getRemoteInterfaces()).contains(IWebServerRemote.class.getName()));
	}

	@Test
	void tomcatStartResetStop() throws Exception {
		assertTrue(web.isTomcatInstalled());
		assertArrayEquals(new String[] { "Tomcat1" }, web.getInstanceNames());
		assertEquals(tomcatHome.getPath(), web.getTomcatProperties().getProperty("catalina.home"));
		assertFalse(running());
		web.start();
		waitFor(ManagedPluginsTest::running);
		web.reset("Tomcat1");
		waitFor(() -> started() == 2 && running());
		web.stop();
		waitFor(() -> !running());
	}

	@Test
	void deployListUndeploy() throws Exception {
		Tomcat tomcat = new Tomcat(tomcatHome);
		try {
			File war = tmp.resolve("hello.war").toFile();
			assertTrue(web.deploy(login, war, "hello").isOK());
			assertTrue(web.deploy(login, war, "hello").isOK(), "an application of that name is replaced");
			ListResponse list = web.getApplicationList(login);
			assertTrue(list.isOK());
			assertEquals(1, list.getApplicationList().size(), "Tomcat's own applications are not listed");
			WebServerApplicationInfo app = (WebServerApplicationInfo) list.getApplicationList().get(0);
			assertEquals("hello", app.getName());
			assertEquals("/hello", app.getPath());
			assertTrue(web.undeployApplication(login, "hello").isOK());
			assertEquals("FAIL - Invalid application was specified", web.undeployApplication(login, "hello").getErrorMessage());
			assertTrue(web.getApplicationList(login).getApplicationList().isEmpty());

			WebServerLogin wrong = new WebServerLogin(login.getUrl(), "tomcat", "wrong");
			assertFalse(web.getApplicationList(wrong).isOK());
			assertFalse(web.deploy(wrong, war, "hello").isOK());

			WSRemoteCmdStatus status = sys.deployRESTManager(login.getUrl() + "/manager/text/deploy", "tomcat", "tc-pw");
			assertTrue(status.getSuccessOrFailure(), status.getDetailStatusMsg());
			assertTrue(new File(tomcatHome, "webapps/oerm.war").isFile());
			assertFalse(sys.deployRESTManager(login.getUrl() + "/manager/text/deploy", "tomcat", "tc-pw").getSuccessOrFailure());
			assertFalse(sys.deployRESTManager(login.getUrl() + "/manager/text/deploy", "tomcat", "wrong").getSuccessOrFailure());
		} finally {
			tomcat.stop();
		}
	}

	@Test
	void undeployWithWrongPassword() throws Exception {
		Tomcat tomcat = new Tomcat(tomcatHome);
		try {
			WebServerLogin wrong = new WebServerLogin(login.getUrl(), "tomcat", "wrong");
			assertFalse(web.undeployApplication(wrong, "hello").isOK());
		} finally {
			tomcat.stop();
		}
	}
}
