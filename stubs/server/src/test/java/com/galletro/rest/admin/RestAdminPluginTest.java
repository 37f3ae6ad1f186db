package com.galletro.rest.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galletro.common.util.crypto;
import com.galletro.rest.tools.AdminStatus;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.LogInfo;
import com.galletro.rest.tools.PropElement;
import com.galletro.rest.tools.QueryInfo;
import com.galletro.rest.tools.RestStatusInfo;
import com.galletro.rest.tools.StatusInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.restmgr.RestManager;

/** RestAdminPlugin against the REST manager stand-in, started on a free loopback port. */
class RestAdminPluginTest {

	@TempDir
	Path tmp;

	private RestManager server;

	@AfterEach
	void stop() throws InterruptedException {
		if (server != null)
			server.stop();
	}

	private RestAdminPlugin start(String password) throws Exception {
		server = new RestManager(0, tmp.resolve("data").toFile(), "admin", "secret", "/rest", null);
		return plugin("http://localhost:" + server.getPort() + "/rest", password);
	}

	private static RestAdminPlugin plugin(String url, String password) {
		RestAdminPlugin rest = new RestAdminPlugin(url);
		rest.setWebServerLogin(new crypto().encrypt("admin"), new crypto().encrypt(password));
		return rest;
	}

	private static byte[] war(String description) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			zip.write(("<web-app><description>" + description + "</description></web-app>").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static void ok(AdminStatus status) {
		assertEquals(0, status.getStatus(), status.getStatusStr());
	}

	@Test
	void deployListQueryUndeploy() throws Exception {
		RestAdminPlugin rest = start("secret");
		ListInfo deployed = new ListInfo();
		ok(rest.deploy(war("Orders"), deployed, "orders.war", "cli"));
		assertEquals("/orders", deployed.getTargetURI());

		Vector apps = new Vector();
		ok(rest.list(apps));
		assertEquals(1, apps.size());
		assertTrue(apps.get(0).toString().contains("Orders"));

		QueryInfo query = new QueryInfo();
		ok(rest.query("orders", query));
		assertTrue(query.toString().contains("ENABLED"));

		ok(rest.undeploy("orders", "cli"));
		AdminStatus gone = rest.query("orders", new QueryInfo());
		assertEquals(-4, gone.getStatus());
		assertEquals(" REST SERVICE NOT FOUND ", gone.getStatusStr());
	}

	@Test
	void deployRefusesEnabledAppAndBadWar() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("v1"), new ListInfo(), "orders.war", "cli"));
		assertEquals(-13, rest.deploy(war("v2"), new ListInfo(), "orders.war", "cli").getStatus());
		// a client that skips the check is refused by the manager
		assertEquals(-4, rest.deploy(war("v2"), new ListInfo(), "orders.war", "PDSOE").getStatus());

		ok(rest.disable("orders"));
		ListInfo redeployed = new ListInfo();
		ok(rest.deploy(war("v2"), redeployed, "orders.war", "cli"));
		assertTrue(redeployed.toString().contains("v2"));

		assertEquals(-4, rest.deploy("not a war".getBytes(), new ListInfo(), "junk.war", "cli").getStatus());
	}

	@Test
	void enableDisableAndExpressDeploy() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		ok(rest.setProperties("orders", "connectionTimeout", "60"));
		ok(rest.disable("orders"));
		QueryInfo query = new QueryInfo();
		ok(rest.query("orders", query));
		assertTrue(query.toString().contains("DISABLED"));

		ok(rest.expressDeploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		Hashtable props = new Hashtable();
		ok(rest.getProperties("orders", props));
		assertEquals(30, props.get("connectionTimeout"));
		ok(rest.test("orders", null));
		assertEquals(-13, rest.expressDeploy(war("Orders"), new ListInfo(), "orders.war", "cli").getStatus());
		ok(rest.enable("orders"));
	}

	@Test
	void republishAndUnpublish() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		AdminStatus published = rest.republish("orders", "extra.war", war("Extra"), "cli");
		ok(published);
		assertTrue(published.getStatusStr().contains("orders"));
		assertTrue(tmp.resolve("data/apps/orders/wars/extra.war").toFile().isFile());
		ok(rest.unpublish("orders", "extra.war"));
		assertFalse(tmp.resolve("data/apps/orders/wars/extra.war").toFile().exists());
		assertEquals(-4, rest.unpublish("orders", "extra.war").getStatus());
	}

	@Test
	void statistics() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		ok(rest.query("orders", new QueryInfo()));
		StatusInfo stats = new StatusInfo();
		ok(rest.getStats("orders", stats));
		assertEquals(1, stats.getSuccessfulAdminReq());
		// Locale.setDefault is JVM-wide, so the German default holds only for these two calls and
		// is put back in finally, whatever they throw, before the later assertions and tests run.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ok(rest.getStats("orders", new StatusInfo()));
			ok(rest.restStats(new RestStatusInfo()));
		} finally {
			Locale.setDefault(locale);
		}
		ok(rest.resetStats("orders"));
		stats = new StatusInfo();
		ok(rest.getStats("orders", stats));
		assertEquals(0, stats.getSuccessfulAdminReq());

		RestStatusInfo restStats = new RestStatusInfo();
		ok(rest.restStats(restStats));
		assertTrue(restStats.getHTTPRequests() > 5);
		assertEquals(1, restStats.getURLNotFoundErrors());
		ok(rest.resetRestStats());
		restStats = new RestStatusInfo();
		ok(rest.restStats(restStats));
		assertTrue(restStats.getHTTPRequests() < 5);
		assertEquals(0, restStats.getURLNotFoundErrors());
	}

	@Test
	void propertiesKeepTheirTypes() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		ok(rest.setProperties("orders", "maxUploadBytes", "20000000000"));
		Vector props = new Vector();
		props.add(new PropElement("compression", "true"));
		props.add(new PropElement("sessionModel", "Session-free"));
		ok(rest.setProperties("orders", props));
		Vector unknown = new Vector();
		unknown.add(new PropElement("noSuchProperty", "1"));
		assertEquals(-4, rest.setProperties("orders", unknown).getStatus());
		Hashtable got = new Hashtable();
		ok(rest.getProperties("orders", got));
		assertEquals(20000000000L, got.get("maxUploadBytes"));
		assertEquals(Boolean.TRUE, got.get("compression"));
		QueryInfo query = new QueryInfo();
		ok(rest.query("orders", query));
		assertTrue(query.toString().contains("Session free: true"));

		assertEquals(-4, rest.setProperties("orders", "noSuchProperty", "1").getStatus());
		assertEquals(-4, rest.setProperties("orders", "connectionTimeout", "soon").getStatus());
		ok(rest.resetRTProps("orders"));
		got.clear();
		ok(rest.getProperties("orders", got));
		assertEquals(10737418240L, got.get("maxUploadBytes"));

		ok(rest.setdefaults("connectionTimeout", "45"));
		got.clear();
		ok(rest.getProperties("orders", got));
		assertEquals(45, got.get("connectionTimeout"));
		ok(rest.resetDefaults());
		got.clear();
		ok(rest.getDefaults(got));
		assertEquals(30, got.get("connectionTimeout"));

		ok(rest.setRESTProperties("mode", "Production"));
		got.clear();
		ok(rest.getRESTProperties(got));
		assertEquals("Production", got.get("mode"));
	}

	@Test
	void logs() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.deploy(war("Orders"), new ListInfo(), "orders.war", "cli"));
		ok(rest.disable("orders"));
		LogInfo file = new LogInfo();
		ok(rest.getLogs(null, "", file));
		assertEquals("manager.log", file.getFileName());
		assertTrue(file.getFileSize() > 0);

		LogInfo lines = new LogInfo();
		ok(rest.getLogs("orders", "?startOffset=0&maxLines=1", lines));
		assertEquals(1, lines.getFileBuffer().size());
		assertTrue(lines.getFileBuffer().get(0).endsWith("deployed orders.war"));
		assertFalse(lines.isEof());
		LogInfo next = new LogInfo();
		ok(rest.getLogs("orders", "?startOffset=" + (lines.getLastLine().length() + 1), next));
		assertTrue(next.getFileBuffer().get(0).endsWith("disabled"));
		assertTrue(next.isEof());

		LogInfo offset = new LogInfo();
		ok(rest.getLogOffset("?line=2", offset));
		assertTrue(offset.getOffset() > 0);
	}

	@Test
	void pingAndQueryTheServer() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.pingREST());
		PingResponse ping = new PingResponse();
		ok(rest.queryREST(ping));
		assertEquals(1, ping.getAdminEnabled());
		assertEquals("RUNNING", ping.getStatus());
	}

	@Test
	void wrongPasswordIsAnAuthenticationFailure() throws Exception {
		RestAdminPlugin rest = start("wrong");
		AdminStatus status = rest.list(new Vector());
		assertEquals(-8, status.getStatus());
		assertEquals(-8, rest.pingREST().getStatus());
	}

	@Test
	void disabledAdministrationIsRefused() throws Exception {
		RestAdminPlugin rest = start("secret");
		ok(rest.setRESTProperties("adminEnabled", "false"));
		assertEquals(-7, rest.list(new Vector()).getStatus());
		PingResponse ping = new PingResponse();
		ok(rest.queryREST(ping));
		assertEquals(0, ping.getAdminEnabled());
	}

	@Test
	void noServerIsAConnectFailure() throws Exception {
		int port;
		// The socket is bound to a free port and closed at once, so nothing listens there when the
		// plugin connects, which the test expects as status -3.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AdminStatus status = plugin("http://localhost:" + port + "/rest", "secret").list(new Vector());
		assertEquals(-3, status.getStatus());
	}

	@Test
	void httpsChecksTheServerCertificate() throws Exception {
		File ks = tls("server", "CN=localhost", "SAN=dns:localhost,ip:127.0.0.1");
		File trusted = certJar("trusted", "server");
		tls("other", "CN=other", "SAN=dns:other");
		File untrusted = certJar("untrusted", "other");
		char[] pw = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = new RestManager(0, tmp.resolve("data").toFile(), "admin", "secret", "/rest", ssl);
		String url = "https://localhost:" + server.getPort() + "/rest";

		RestAdminPlugin rest = plugin(url, "secret");
		rest.setCertsjar(trusted.getPath());
		ok(rest.list(new Vector()));
		ok(rest.resetRestStats());

		rest.setCertsjar(untrusted.getPath());
		assertEquals(-10, rest.list(new Vector()).getStatus());

		// A jar whose only entry is an empty README, so it holds no certificate.
		File empty = tmp.resolve("empty.jar").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(empty))) {
			zip.putNextEntry(new ZipEntry("README"));
		}
		rest.setCertsjar(empty.getPath());
		assertEquals(-3, rest.list(new Vector()).getStatus());
	}

	/** A PKCS12 key store with a self-signed key pair made by keytool; its certificate in NAME.pem. */
	private File tls(String name, String dname, String san) throws Exception {
		String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		File ks = tmp.resolve(name + ".p12").toFile();
		run(keytool, "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", dname, "-ext", san,
				"-validity", "2", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
		run(keytool, "-exportcert", "-rfc", "-alias", name, "-keystore", ks.getPath(), "-storepass", "changeit",
				"-file", tmp.resolve(name + ".pem").toString());
		return ks;
	}

	private File certJar(String jarName, String certName) throws Exception {
		File jar = tmp.resolve(jarName + ".jar").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry(certName + ".pem"));
			zip.write(java.nio.file.Files.readAllBytes(tmp.resolve(certName + ".pem")));
		}
		return jar;
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
	}
}
