/*
 * Stand-in for the REST manager web application that REST adapter administration clients
 * (com.galletro.rest.admin.RestAdminPlugin) talk to. A small HTTP(S) server on a loopback port
 * that checks one user and password (Basic authentication) and serves the manager's resources,
 * keeping its state in a data directory (RestStore).
 */
package stubs.restmgr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * The REST manager stand-in.
 * <p>
 * Start: {@code java stubs.restmgr.RestManager -user U -password P [-port N] [-data DIR]
 * [-context PATH] [-keystore FILE -storepass PW]} (port 8980, directory ./restmgr-data and
 * context /rest by default; port 0 takes a free one; with a PKCS12 keystore it serves HTTPS).
 * Resources under the context:
 * <pre>
 * GET  index.html, status                          (status: name, status, adminEnabled, webAppEnabled, mode)
 * GET  applications | POST applications (WAR)      list | deploy
 * POST expressApp (WAR)                            deploy afresh (no own properties, new statistics)
 * GET|PUT|POST|DELETE applications/APP             query | enable/disable | publish a WAR | undeploy
 * DELETE applications/APP/WAR                      unpublish a WAR
 * GET|DELETE applications/APP/statistics, statistics
 * GET|PUT|DELETE applications/APP/properties, applications/defaults; GET|PUT properties
 * GET  loginfo, applications/APP/loginfo [?startOffset=BYTES&amp;maxLines=N], loginfo/offset[?line=N]
 * </pre>
 * Every resource but index.html and status refuses (403) while the manager's adminEnabled
 * property is false.
 */
public class RestManager {

	private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

	private final HttpServer m_server;
	private final ExecutorService m_executor = Executors.newFixedThreadPool(4);
	private final RestStore m_store;
	private final String m_context;
	private final String m_user;
	private final String m_password;
	private final AtomicInteger m_active = new AtomicInteger();

	public RestManager(int port, File data, String user, String password, String context, SSLContext ssl)
			throws IOException {
		m_store = new RestStore(data);
		m_user = user;
		m_password = password;
		m_context = context.startsWith("/") ? context : "/" + context;
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		if (ssl == null) {
			m_server = HttpServer.create(address, 0);
		} else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			m_server = https;
		}
		m_server.createContext(m_context, this::handle);
		m_server.setExecutor(m_executor);
		m_server.start();
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	/** Stops the server once the requests in progress have ended (waiting 5 seconds at most). */
	public void stop() throws InterruptedException {
		m_server.stop(0);
		m_executor.shutdown();
		m_executor.awaitTermination(5, TimeUnit.SECONDS);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			opts.put(args[i], args[i + 1]);
		if (!opts.containsKey("-user") || !opts.containsKey("-password")) {
			System.err.println("usage: RestManager -user U -password P [-port N] [-data DIR] [-context PATH]"
					+ " [-keystore FILE -storepass PW]");
			System.exit(2);
		}
		SSLContext ssl = null;
		if (opts.containsKey("-keystore")) {
			char[] pw = opts.getOrDefault("-storepass", "").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(opts.get("-keystore"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		}
		RestManager mgr = new RestManager(Integer.parseInt(opts.getOrDefault("-port", "8980")),
				new File(opts.getOrDefault("-data", "restmgr-data")), opts.get("-user"), opts.get("-password"),
				opts.getOrDefault("-context", "/rest"), ssl);
		System.out.println("REST manager on " + (ssl == null ? "http" : "https") + "://localhost:" + mgr.getPort()
				+ mgr.m_context);
	}

	private void handle(HttpExchange ex) throws IOException {
		m_active.incrementAndGet();
		String user = "-";
		int status = 500;
		try {
			m_store.count("httpRequests", 1);
			user = authenticated(ex);
			if (user == null) {
				m_store.count("frameworkErrors", 1);
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"REST Manager\"");
				status = send(ex, 401, "Unauthorized");
				return;
			}
			String path = ex.getRequestURI().getPath().substring(m_context.length());
			String[] seg = path.replaceAll("^/+|/+$", "").split("/");
			try {
				status = route(ex, seg);
			} catch (RestError e) {
				if (e.m_status == 404)
					m_store.count("notFoundErrors", 1);
				else if (e.m_status == 403)
					m_store.count("disabledErrors", 1);
				else
					m_store.count("httprequestErrors", 1);
				if (seg.length > 1 && seg[0].equals("applications"))
					m_store.countAdmin(seg[1], false);
				status = send(ex, e.m_status, e.getMessage());
			}
		} catch (Exception e) {
			status = send(ex, 500, e.toString());
		} finally {
			m_active.decrementAndGet();
			m_store.managerLog(user + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
			ex.close();
		}
	}

	/** The user of a request whose Basic credentials are the manager's, else null. */
	private String authenticated(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return pair.equals(m_user + ":" + m_password) ? m_user : null;
	}

	private int route(HttpExchange ex, String[] seg) throws Exception {
		String method = ex.getRequestMethod();
		String first = seg[0];
		if (seg.length == 1 && (first.isEmpty() || first.equals("index.html"))) {
			requireMethod(method, "GET");
			return send(ex, 200, "text/html", "<html><body>REST manager</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		JSONObject props = m_store.managerProperties();
		if (seg.length == 1 && first.equals("status")) {
			requireMethod(method, "GET");
			return sendJson(ex, 200, new JSONObject().put("name", m_context.substring(1)).put("status", "RUNNING")
					.put("adminEnabled", props.getBoolean("adminEnabled"))
					.put("webAppEnabled", props.getBoolean("webAppEnabled"))
					.put("description", "REST manager").put("mode", props.getString("mode")));
		}
		if (!props.getBoolean("adminEnabled"))
			throw new RestError(403, "REST administration is disabled");
		switch (first) {
		case "applications":
			return applications(ex, method, seg);
		case "expressApp":
			requireMethod(method, "POST");
			return sendJson(ex, 201, entry(m_store.deploy(fileName(ex), body(ex), true)));
		case "statistics":
			if (seg.length == 1 && method.equals("GET"))
				return sendJson(ex, 200, m_store.managerStatistics().put("activeRequests", m_active.get()));
			if (seg.length == 1 && method.equals("DELETE")) {
				m_store.resetManagerStatistics();
				return send(ex, 204, null, null);
			}
			break;
		case "properties":
			if (seg.length == 1 && method.equals("GET"))
				return sendJson(ex, 200, m_store.managerProperties());
			if (seg.length == 1 && method.equals("PUT")) {
				m_store.setManagerProperties(jsonBody(ex));
				return send(ex, 204, null, null);
			}
			break;
		case "loginfo":
			if (seg.length == 1 && method.equals("GET"))
				return sendLog(ex, m_store.managerLog());
			if (seg.length == 2 && seg[1].equals("offset") && method.equals("GET")) {
				String line = query(ex).get("line");
				File log = m_store.managerLog();
				long offset = line == null ? log.length() : m_store.lineOffset(log, Long.parseLong(line));
				return sendJson(ex, 200, new JSONObject().put("Offset", offset));
			}
			break;
		default:
			throw new RestError(404, "No resource " + first);
		}
		throw new RestError(405, method + " not allowed");
	}

	private int applications(HttpExchange ex, String method, String[] seg) throws Exception {
		if (seg.length == 1) {
			if (method.equals("GET")) {
				JSONObject list = new JSONObject();
				for (JSONObject app : m_store.applications())
					list.put(app.getString("name"), entry(app).get(app.getString("name")));
				return sendJson(ex, 200, list);
			}
			requireMethod(method, "POST");
			return sendJson(ex, 201, entry(m_store.deploy(fileName(ex), body(ex), false)));
		}
		String app = seg[1];
		if (app.equals("defaults") && seg.length == 2) {
			if (method.equals("GET"))
				return sendJson(ex, 200, m_store.defaults());
			if (method.equals("PUT"))
				m_store.setDefaults(jsonBody(ex));
			else if (method.equals("DELETE"))
				m_store.resetDefaults();
			else
				throw new RestError(405, method + " not allowed");
			return send(ex, 204, null, null);
		}
		m_store.requireApp(app);
		int status;
		if (seg.length == 2) {
			switch (method) {
			case "GET":
				JSONObject info = m_store.application(app);
				JSONObject appProps = new JSONObject().put("war", info.getString("war"))
						.put("deployed", info.getString("deployed"));
				status = sendJson(ex, 200, new JSONObject().put("name", app).put("uri", info.getString("uri"))
						.put("description", info.getString("description")).put("status", info.getString("status"))
						.put("enabled", info.getString("status").equals("ENABLED"))
						.put("managed", m_store.appProperties(app).getString("sessionModel").equals("Session-free"))
						.put("applicationProps", appProps));
				break;
			case "PUT":
				m_store.setEnabled(app, Boolean.parseBoolean(String.valueOf(jsonBody(ex).opt("enabled"))));
				status = send(ex, 204, null, null);
				break;
			case "POST":
				status = sendJson(ex, 200, entry(m_store.republish(app, fileName(ex), body(ex))));
				break;
			case "DELETE":
				m_store.undeploy(app);
				return send(ex, 204, null, null);
			default:
				throw new RestError(405, method + " not allowed");
			}
		} else if (seg.length == 3 && seg[2].equals("statistics")) {
			if (method.equals("GET"))
				status = sendJson(ex, 200, m_store.appStatistics(app));
			else {
				requireMethod(method, "DELETE");
				m_store.resetAppStatistics(app);
				return send(ex, 204, null, null);
			}
		} else if (seg.length == 3 && seg[2].equals("properties")) {
			if (method.equals("GET"))
				status = sendJson(ex, 200, m_store.appProperties(app));
			else if (method.equals("PUT")) {
				m_store.setAppProperties(app, jsonBody(ex));
				status = send(ex, 204, null, null);
			} else {
				requireMethod(method, "DELETE");
				m_store.resetAppProperties(app);
				status = send(ex, 204, null, null);
			}
		} else if (seg.length == 3 && seg[2].equals("loginfo")) {
			requireMethod(method, "GET");
			status = sendLog(ex, m_store.appLog(app));
		} else if (seg.length == 3) {
			requireMethod(method, "DELETE");
			m_store.unpublish(app, seg[2]);
			status = send(ex, 204, null, null);
		} else {
			throw new RestError(404, "No resource " + String.join("/", seg));
		}
		m_store.countAdmin(app, true);
		return status;
	}

	/** An application as a list entry: {name: [uri, description, status]}. */
	private static JSONObject entry(JSONObject app) throws JSONException {
		return new JSONObject().put(app.getString("name"), new JSONArray().put(app.getString("uri"))
				.put(app.getString("description")).put(app.getString("status")));
	}

	private int sendLog(HttpExchange ex, File log) throws Exception {
		Map<String, String> q = query(ex);
		if (q.isEmpty()) {
			if (!log.isFile())
				throw new RestError(404, "No log " + log.getName());
			return sendJson(ex, 200, m_store.logInfo(log));
		}
		long start = Long.parseLong(q.getOrDefault("startOffset", "0"));
		int max = Integer.parseInt(q.getOrDefault("maxLines", "100"));
		return sendJson(ex, 200, m_store.logLines(log, start, max));
	}

	private static void requireMethod(String method, String allowed) throws RestError {
		if (!method.equals(allowed))
			throw new RestError(405, method + " not allowed");
	}

	private static String fileName(HttpExchange ex) throws RestError {
		String disposition = ex.getRequestHeaders().getFirst("Content-Disposition");
		Matcher m = disposition == null ? null : FILENAME.matcher(disposition);
		if (m == null || !m.find() || m.group(1).equals("null"))
			throw new RestError(400, "No file name");
		return new File(m.group(1)).getName();
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	private static JSONObject jsonBody(HttpExchange ex) throws IOException, RestError {
		try {
			return new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new RestError(400, e.getMessage());
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static int sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
		return send(ex, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static int send(HttpExchange ex, int status, String text) throws IOException {
		return send(ex, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
	}

	private static int send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data == null ? -1 : data.length);
		if (data != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
		return status;
	}
}
