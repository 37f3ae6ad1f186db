package com.galletro.rest.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.adminserver.AdminServer;
import stubs.restmgr.RestManager;

/**
 * RestManClient's commands, each run as a user runs it (in a JVM of its own, under its
 * RMISecurityManager), against the administration-server stand-in hosting the REST adapter
 * plug-in and the REST manager stand-in, both started here on free loopback ports. The instance
 * rest1 of the plug-in's properties asks for a web server user (mode 2): the commands give
 * -webserverauth and the password on standard input.
 */
class RestManClientTest {

	@TempDir
	static Path tmp;

	private static RestManager manager;
	private static AdminServer admin;

	@BeforeAll
	static void start() throws Exception {
		manager = new RestManager(0, tmp.resolve("restmgr").toFile(), "admin", "secret", "/rest", null);
		File restProps = tmp.resolve("rest.properties").toFile();
		Files.writeString(restProps.toPath(), "[RestAdapter.rest1]\n    restUrl=http://localhost:"
				+ manager.getPort() + "/rest\n    webServerAuth=2\n");
		Properties settings = new Properties();
		settings.setProperty("plugins", "rest");
		settings.setProperty("plugin.rest.class", "com.galletro.ubroker.tools.rest.RestGuiPlugin");
		settings.setProperty("plugin.rest.properties", restProps.getPath());
		settings.setProperty("plugin.rest.propertyGroup", "RestAdapter");
		settings.setProperty("plugin.rest.remoteObject", "com.galletro.ubroker.tools.rest.RestPluginRemoteObject");
		settings.setProperty("user.bob", "bobpw");
		admin = new AdminServer(settings);
		admin.start(0);
	}

	@AfterAll
	static void stop() throws InterruptedException {
		admin.stop();
		manager.stop();
	}

	/** Runs RestManClient with the arguments, the input on its standard input; its output. */
	private static String run(String input, String... args) throws Exception {
		return run(List.of(), input, args);
	}

	/** The same, with these options of its JVM. */
	private static String run(List<String> options, String input, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		command.addAll(options);
		command.addAll(Arrays.asList("-Djava.security.manager=allow",
				"-Djava.security.policy=" + new File("../../002_galletro/restman.policy").getAbsolutePath(),
				"-cp", System.getProperty("java.class.path"), RestManClient.class.getName(),
				"-port", Integer.toString(admin.getPort())));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	/** A command on rest1 with the web server's user and password. */
	private static String rest(String... args) throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList("-name", "rest1", "-webserverauth", "admin"));
		all.addAll(Arrays.asList(args));
		return run("secret\n", all.toArray(new String[0]));
	}

	private static String war(String name, String description) throws Exception {
		File war = tmp.resolve(name + ".war").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(war.toPath()))) {
			zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			zip.write(("<web-app><description>" + description + "</description></web-app>").getBytes(StandardCharsets.UTF_8));
		}
		return war.getPath();
	}

	private static void contains(String out, String... parts) {
		for (String part : parts)
			assertTrue(out.contains(part), "no " + part + " in:\n" + out);
	}

	@Test
	void applications() throws Exception {
		contains(rest("-deploy", "-war", war("orders", "Orders")), "8607504787811871220 [deployed,",
				"Name:        orders", "Description: Orders");
		contains(rest("-list"), "8607504787811877430 [rest1,", "Name:        orders");
		contains(rest("-query", "-appname", "orders"), "8607504787811871219 [", "Status:      ENABLED");
		contains(rest("-republish", "-appname", "orders", "-file", war("extra", "Extra")),
				"8607504787811871220 [republished,", "Success Message: {\"orders\"");
		contains(rest("-unpublish", "-appname", "orders", "-service", "extra.war"),
				"8607504787811871220 [unpublished, extra.war]");
		contains(rest("-undeploy", "-appname", "orders"), "8607504787811871220 [undeployed, orders]");
		contains(rest("-query", "-appname", "orders"), "8607504787811871218 [query.",
				"REST SERVICE NOT FOUND");
	}

	@Test
	void queryInstance() throws Exception {
		contains(rest("-q"), "8607504787811871219 [", "is RUNNING", "REST Administration");
	}

	@Test
	void enableDisable() throws Exception {
		rest("-deploy", "-war", war("shop", "Shop"));
		contains(rest("-disable", "-appname", "shop"), "8607504787811871220 [disabled, shop]");
		contains(rest("-query", "-appname", "shop"), "Status:      DISABLED");
		contains(rest("-enable", "-appname", "shop"), "8607504787811871220 [enabled, shop]");
		contains(rest("-query", "-appname", "shop"), "Status:      ENABLED");
	}

	@Test
	void statistics() throws Exception {
		rest("-deploy", "-war", war("stats", "Stats"));
		contains(rest("-getstats", "-appname", "stats"), "8607504787811871240 [stats,",
				"Number of Successful Admin Requests");
		contains(rest("-resetStats", "-appname", "stats"), "8607504787811871241 [stats]");
		contains(rest("-getstats"), "8607504787811871240 [rest1,", "Number of HTTP Requests");
		contains(rest("-resetStats"), "8607504787811871241 [rest1]");
	}

	@Test
	void properties() throws Exception {
		rest("-deploy", "-war", war("props", "Props"));
		contains(rest("-setprops", "-appname", "props", "-prop", "connectionTimeout", "-value", "60"),
				"8607504787811871239 [runtime, connectionTimeout, 60]");
		contains(rest("-getprops", "-appname", "props"), "8607504787811871247 [props,", "connectionTimeout: 60");
		contains(rest("-resetprops", "-appname", "props"), "8607504787811871248 [properties, props]");
		contains(rest("-getprops", "-appname", "props"), "connectionTimeout: 30");
		contains(rest("-getprops"), "8607504787811871430 [rest1,", "adminEnabled: true");
	}

	@Test
	void defaults() throws Exception {
		contains(rest("-setdefaults", "-prop", "compression", "-value", "true"),
				"8607504787811871239 [default, compression, true]");
		contains(rest("-getdefaults"), "8607504787811871238 [", "compression: true");
		contains(rest("-resetdefaults"), "8607504787811871248 [defaults, rest1]");
		contains(rest("-getdefaults"), "compression: false");
	}

	@Test
	void logs() throws Exception {
		rest("-deploy", "-war", war("logs", "Logs"));
		rest("-disable", "-appname", "logs");
		contains(rest("-getlogs", "-appname", "logs"), "deployed logs.war", "disabled");
		String first = rest("-getlogs", "-appname", "logs", "-max", "1");
		contains(first, "deployed logs.war");
		assertFalse(first.contains("disabled"), first);
		assertFalse(rest("-getlogs", "-appname", "logs", "-start", "2000-01-01", "-end", "2000-12-31")
				.contains("deployed"));
	}

	@Test
	void help() throws Exception {
		contains(run("", "-help"), "7094295313015382202 [AppServer REST Adapter]", "8607504787811877730");
	}

	@Test
	void unknownInstance() throws Exception {
		String out = run("secret\n", "-name", "nosuch", "-webserverauth", "admin", "-list");
		contains(out, "7094295313015382105 [nosuch]");
		assertFalse(out.contains("8607504787811877430"), out);
	}

	@Test
	void wrongWebServerPassword() throws Exception {
		contains(run("wrong\n", "-name", "rest1", "-webserverauth", "admin", "-list"),
				"8607504787811871218 [list.", "WEB SERVER AUTHENTICATION FAILURE");
	}

	@Test
	void refusedLogin() throws Exception {
		contains(run("secret\nwrong\n", "-name", "rest1", "-webserverauth", "admin", "-user", "bob", "-list"),
				"7094295313015382352", "7094295313015382105 [rest1]");
	}

	@Test
	void loginNeedsTheUsersOwnSecrets() throws Exception {
		// The password generated for the same user under another home's secret.
		String keyFile = Path.of(System.getProperty("user.home"), ".galletro", "crypto.key").toString();
		contains(run(List.of("-Duser.home=" + tmp.resolve("home"), "-Dcrypto.keyFile=" + keyFile), "secret\n",
				"-name", "rest1", "-webserverauth", "admin", "-list"), "7094295313015382352");
		// A user's right password, encrypted under another key.
		contains(run(List.of("-Dcrypto.keyFile=" + tmp.resolve("other.key")), "secret\nbobpw\n",
				"-name", "rest1", "-webserverauth", "admin", "-user", "bob", "-list"), "7094295313015382352");
	}

	@Test
	void webServerUserRequired() throws Exception {
		contains(run("", "-name", "rest1", "-list"), "The application authentication mode requires a user-id.");
	}

	@Test
	void missingArguments() throws Exception {
		contains(run("", "-name", "rest1", "-enable"), "7094295313015382097");
	}
}
