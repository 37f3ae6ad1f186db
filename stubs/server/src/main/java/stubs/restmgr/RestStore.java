/*
 * Stand-in for the REST manager web application's state (see RestManager): the deployed
 * applications with their published WAR files, their runtime properties, the application
 * defaults, the manager's own properties, the statistics and the logs, all kept as files in
 * the data directory.
 */
package stubs.restmgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Layout of the data directory DATA:
 * <pre>
 * DATA/properties.json           the manager's properties (adminEnabled, webAppEnabled, mode, ...)
 * DATA/defaults.json             the applications' default runtime properties
 * DATA/statistics.json, manager.log
 * DATA/apps/NAME/app.json        name, uri, description, status, deployed WAR
 * DATA/apps/NAME/wars/*.war      the WAR files published in the application
 * DATA/apps/NAME/properties.json the application's own runtime properties (over the defaults)
 * DATA/apps/NAME/statistics.json, app.log
 * </pre>
 * A property file holds only what was set; the base values below fill in the rest and give
 * each property its type.
 */
public class RestStore {

	static final String[] MANAGER_STATS = { "httpRequests", "activeRequests", "notFoundErrors", "disabledErrors",
			"frameworkErrors", "httprequestErrors" };
	static final String[] APP_STATS = { "successfulUserRequests", "failedUserRequests", "successfulAdminRequests",
			"failedAdminRequests", "averageResponseTime", "maximumResponseTime", "successfulUserLogins",
			"failedUserLogins", "successfulAdminLogins", "failedAdminLogins", "successfulAppserverConnections",
			"failedAppserverConnections", "adapterErrors", "applicationErrors" };

	private static final Pattern DESCRIPTION = Pattern.compile("<description>([^<]*)</description>");

	private final File m_dir;
	private final JSONObject m_managerBase = new JSONObject();
	private final JSONObject m_appBase = new JSONObject();

	public RestStore(File dir) throws IOException {
		m_dir = dir;
		new File(dir, "apps").mkdirs();
		try {
			m_managerBase.put("adminEnabled", true).put("webAppEnabled", true).put("mode", "Development")
					.put("logLevel", 2).put("maxActiveRequests", 100);
			m_appBase.put("sessionModel", "Session-managed").put("connectionTimeout", 30)
					.put("requestWaitTimeout", -1).put("maxUploadBytes", 10737418240L).put("compression", false);
			if (!new File(dir, "statistics.json").exists())
				write(new File(dir, "statistics.json"), newStats(MANAGER_STATS));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// ---- properties

	public synchronized JSONObject managerProperties() throws IOException {
		return merge(m_managerBase, read(new File(m_dir, "properties.json")));
	}

	public synchronized JSONObject defaults() throws IOException {
		return merge(m_appBase, read(new File(m_dir, "defaults.json")));
	}

	public synchronized JSONObject appProperties(String app) throws IOException {
		return merge(defaults(), read(new File(appDir(app), "properties.json")));
	}

	/** Sets the properties given; each must be one of the base properties, with a value of its type. */
	public synchronized void setManagerProperties(JSONObject values) throws IOException, RestError {
		setProperties(new File(m_dir, "properties.json"), m_managerBase, values);
	}

	public synchronized void setDefaults(JSONObject values) throws IOException, RestError {
		setProperties(new File(m_dir, "defaults.json"), m_appBase, values);
	}

	public synchronized void setAppProperties(String app, JSONObject values) throws IOException, RestError {
		setProperties(new File(appDir(app), "properties.json"), m_appBase, values);
	}

	public synchronized void resetDefaults() {
		new File(m_dir, "defaults.json").delete();
	}

	public synchronized void resetAppProperties(String app) {
		new File(appDir(app), "properties.json").delete();
	}

	private void setProperties(File file, JSONObject base, JSONObject values) throws IOException, RestError {
		JSONObject current = read(file);
		try {
			for (Iterator<?> i = values.keys(); i.hasNext();) {
				String key = (String) i.next();
				Object value = values.get(key);
				if (!base.has(key))
					throw new RestError(400, "Unknown property " + key);
				Object type = base.get(key);
				boolean sameType = (type instanceof Number) ? value instanceof Number : type.getClass() == value.getClass();
				if (!sameType)
					throw new RestError(400, "Property " + key + " takes a " + type.getClass().getSimpleName());
				current.put(key, value);
			}
		} catch (JSONException e) {
			throw new RestError(400, e.getMessage());
		}
		write(file, current);
	}

	// ---- applications

	public synchronized boolean exists(String app) {
		return new File(appDir(app), "app.json").isFile();
	}

	public synchronized List<JSONObject> applications() throws IOException {
		List<JSONObject> apps = new ArrayList<>();
		String[] names = new File(m_dir, "apps").list();
		if (names != null) {
			java.util.Arrays.sort(names);
			for (String name : names) {
				if (exists(name))
					apps.add(application(name));
			}
		}
		return apps;
	}

	public synchronized JSONObject application(String app) throws IOException {
		return read(new File(appDir(app), "app.json"));
	}

	/**
	 * Deploys a WAR as the application named after it (ENABLED). An enabled application is not
	 * replaced; express deployment also drops the application's own properties and statistics.
	 */
	public synchronized JSONObject deploy(String warName, byte[] war, boolean express) throws IOException, RestError {
		String app = appName(warName);
		String description = warDescription(war);
		try {
			if (exists(app) && "ENABLED".equals(application(app).getString("status")))
				throw new RestError(409, "Application " + app + " is enabled");
			File dir = appDir(app);
			if (express) {
				new File(dir, "properties.json").delete();
				new File(dir, "statistics.json").delete();
			}
			new File(dir, "wars").mkdirs();
			Files.write(new File(dir, "wars/" + warName).toPath(), war);
			JSONObject info = new JSONObject().put("name", app).put("uri", "/" + app).put("description", description)
					.put("status", "ENABLED").put("war", warName).put("deployed", new Date().toString());
			write(new File(dir, "app.json"), info);
			if (!new File(dir, "statistics.json").exists())
				write(new File(dir, "statistics.json"), newStats(APP_STATS));
			appLog(app, (express ? "express deployed " : "deployed ") + warName);
			return info;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Publishes one more WAR file in an application, replacing one of the same name. */
	public synchronized JSONObject republish(String app, String warName, byte[] war) throws IOException, RestError {
		requireApp(app);
		warDescription(war);
		Files.write(new File(appDir(app), "wars/" + warName).toPath(), war);
		appLog(app, "republished " + warName);
		return application(app);
	}

	public synchronized void unpublish(String app, String warName) throws IOException, RestError {
		requireApp(app);
		if (!new File(appDir(app), "wars/" + warName).delete())
			throw new RestError(404, "No " + warName + " in " + app);
		appLog(app, "unpublished " + warName);
	}

	public synchronized void undeploy(String app) throws IOException, RestError {
		requireApp(app);
		deleteTree(appDir(app));
		log(new File(m_dir, "manager.log"), "undeployed " + app);
	}

	public synchronized void setEnabled(String app, boolean enabled) throws IOException, RestError {
		requireApp(app);
		try {
			write(new File(appDir(app), "app.json"), application(app).put("status", enabled ? "ENABLED" : "DISABLED"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		appLog(app, enabled ? "enabled" : "disabled");
	}

	public void requireApp(String app) throws RestError {
		if (!exists(app))
			throw new RestError(404, "No application " + app);
	}

	static String appName(String warName) {
		return warName.replace(".war", "");
	}

	private File appDir(String app) {
		return new File(new File(m_dir, "apps"), app);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/**
	 * Checks that war is a zip archive and gives the description of its WEB-INF/web.xml, "" when
	 * it has none.
	 */
	static String warDescription(byte[] war) throws IOException, RestError {
		String description = "";
		int entries = 0;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(war))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; entries++) {
				if (e.getName().equals("WEB-INF/web.xml")) {
					Matcher m = DESCRIPTION.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
					if (m.find())
						description = m.group(1).trim();
				}
			}
		} catch (ZipException e) {
			entries = 0;
		}
		if (entries == 0)
			throw new RestError(400, "Not a WAR file");
		return description;
	}

	// ---- statistics

	private static JSONObject newStats(String[] names) throws JSONException {
		String now = new Date().toString();
		JSONObject stats = new JSONObject().put("startup", now).put("lastReset", now);
		for (String n : names)
			stats.put(n, 0);
		return stats;
	}

	public synchronized JSONObject managerStatistics() throws IOException {
		return read(new File(m_dir, "statistics.json"));
	}

	public synchronized JSONObject appStatistics(String app) throws IOException, RestError {
		requireApp(app);
		return read(new File(appDir(app), "statistics.json"));
	}

	/** Adds delta to a manager counter. */
	public synchronized void count(String counter, int delta) throws IOException {
		add(new File(m_dir, "statistics.json"), counter, delta);
	}

	/** Counts an administration request of an application, and its outcome. */
	public synchronized void countAdmin(String app, boolean success) throws IOException {
		if (exists(app))
			add(new File(appDir(app), "statistics.json"), success ? "successfulAdminRequests" : "failedAdminRequests", 1);
	}

	public synchronized void resetManagerStatistics() throws IOException {
		resetStats(new File(m_dir, "statistics.json"), MANAGER_STATS, "activeRequests");
	}

	public synchronized void resetAppStatistics(String app) throws IOException, RestError {
		requireApp(app);
		resetStats(new File(appDir(app), "statistics.json"), APP_STATS, null);
	}

	private void resetStats(File file, String[] names, String keep) throws IOException {
		JSONObject stats = read(file);
		try {
			stats.put("lastReset", new Date().toString());
			for (String n : names)
				if (!n.equals(keep))
					stats.put(n, 0);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		write(file, stats);
	}

	private void add(File file, String counter, int delta) throws IOException {
		JSONObject stats = read(file);
		try {
			stats.put(counter, stats.optInt(counter) + delta);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		write(file, stats);
	}

	// ---- logs

	public File managerLog() {
		return new File(m_dir, "manager.log");
	}

	public File appLog(String app) {
		return new File(appDir(app), "app.log");
	}

	public synchronized void managerLog(String line) throws IOException {
		log(managerLog(), line);
	}

	private void appLog(String app, String line) throws IOException {
		log(appLog(app), line);
	}

	private static void log(File file, String line) throws IOException {
		String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((stamp + " " + line + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The size, time and name of a log file. */
	public synchronized JSONObject logInfo(File log) throws JSONException {
		return new JSONObject().put("fileSize", log.length()).put("modificationTimestamp", log.lastModified())
				.put("fileName", log.getName());
	}

	/** Up to maxLines lines of a log from byte offset startOffset. */
	public synchronized JSONObject logLines(File log, long startOffset, int maxLines) throws IOException, JSONException {
		if (!log.isFile())
			return new JSONObject().put("fileFound", false);
		JSONArray lines = new JSONArray();
		String lastLine = "";
		long lastLineOffset = startOffset;
		boolean eof;
		try (RandomAccessFile f = new RandomAccessFile(log, "r")) {
			f.seek(Math.min(startOffset, f.length()));
			while (lines.length() < maxLines) {
				long at = f.getFilePointer();
				String line = f.readLine();
				if (line == null)
					break;
				lines.put(new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				lastLine = lines.getString(lines.length() - 1);
				lastLineOffset = at;
			}
			eof = f.getFilePointer() >= f.length();
		}
		return new JSONObject().put("fileFound", true).put("fileBuffer", lines).put("lastLine", lastLine)
				.put("lastLineOffset", lastLineOffset).put("startOffset", startOffset).put("fileSize", log.length())
				.put("modificationTimestamp", log.lastModified()).put("isEOF", eof);
	}

	/** The byte offset at which line number line (from 1) of a log starts; its size past the end. */
	public synchronized long lineOffset(File log, long line) throws IOException {
		if (!log.isFile())
			return 0;
		try (RandomAccessFile f = new RandomAccessFile(log, "r")) {
			for (long n = 1; n < line && f.readLine() != null; n++)
				;
			return f.getFilePointer();
		}
	}

	// ---- files

	private static JSONObject merge(JSONObject base, JSONObject over) throws IOException {
		try {
			JSONObject merged = new JSONObject(base.toString());
			for (Iterator<?> i = over.keys(); i.hasNext();) {
				String key = (String) i.next();
				merged.put(key, over.get(key));
			}
			return merged;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject read(File file) throws IOException {
		if (!file.isFile())
			return new JSONObject();
		try {
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage());
		}
	}

	private static void write(File file, JSONObject json) throws IOException {
		Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}
}
