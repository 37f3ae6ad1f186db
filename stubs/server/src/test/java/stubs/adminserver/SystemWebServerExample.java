/*
 * Logs in through the administration server, takes the first System and WebServer remotes, and
 * calls them section by section, printing each result through show. Byte arrays are boxed into
 * Byte[] before copyBytesToFile. The WebServer part builds a WebServerLogin from the http.port
 * Tomcat property, then starts, deploys, lists, undeploys, resets and stops Tomcat, calling
 * waitFor after each start, reset and stop. waitFor polls isTomcatRunning every 250 ms for up to
 * 120 tries, counts an exception as not running, and returns without error if that state never
 * comes.
 */
package stubs.adminserver;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.mf.IPluginLicenseInfo;
import com.galletro.mf.remote.ISystemRemote;
import com.galletro.mf.remote.IWebServerRemote;
import com.galletro.mf.remote.ListResponse;
import com.galletro.mf.remote.WebServerApplicationInfo;
import com.galletro.mf.remote.WebServerLogin;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Example of the System and WebServer plug-ins' remotes, through the administration server's RMI
 * login: the machine, its ports and OS metrics, files and log files, commands, the process
 * manager's agents and the plug-ins' licences; then the installation's Tomcat started, a WAR
 * deployed, listed and undeployed, the REST manager deployed, Tomcat reset and stopped. The
 * log-file viewer's and monitor's results are events, which the administration server prints.
 * <p>
 * {@code SystemWebServerExample HOST PORT USER PASSWORD WARFILE TOMCATUSER TOMCATPASSWORD}
 */
public class SystemWebServerExample {

	public static void main(String[] args) throws Exception {
		IAdministrationServer server = AdminLogin.login(args[0], Integer.parseInt(args[1]), args[2], args[3]);
		ISystemRemote sys = (ISystemRemote) server.getPlugins(ISystemRemote.class.getName()).get(0);
		IWebServerRemote web = (IWebServerRemote) server.getPlugins(IWebServerRemote.class.getName()).get(0);

		System.out.println("== System: the machine");
		show("getHostName", sys.getHostName());
		show("getIPAddresses", sys.getIPAddresses());
		show("isLocalHost localhost", sys.isLocalHost("localhost"));
		show("getOSName getOSVersion", sys.getOSName() + " " + sys.getOSVersion());
		show("getSystemUpTime", sys.getSystemUpTime());
		show("getNumberOfProcessors", sys.getNumberOfProcessors());
		show("getMemoryPageSize", sys.getMemoryPageSize());
		show("getJavaVersion", sys.getJavaVersion());
		show("getDLC", sys.getDLC());
		show("getProgressVersion", sys.getProgressVersion());
		show("isTcpPortInUse " + args[1], sys.isTcpPortInUse(args[1]));
		show("isPortInUse 1 udp", sys.isPortInUse("1", "udp"));
		show("isAdminServerStartupComplete", sys.isAdminServerStartupComplete());

		System.out.println("== System: OS metrics");
		show("getInstanceNames CPU", Arrays.toString(sys.getInstanceNames("CPU")));
		Integer set = sys.createSet();
		show("addElements", sys.addElements(set, new String[] { "CPU.Total", "MEMORY.Total", "SYSTEM." + sys.getHostName() }));
		show("addElements PROCESS", sys.addElements(set, "PROCESS", new String[] { Long.toString(ProcessHandle.current().pid()) }));
		show("doCollectStatistics", sys.doCollectStatistics(set));
		show("getFormattedStatistics", new TreeMap<>(sys.getFormattedStatistics(set)));
		show("getStringStatistics", new TreeMap<>(sys.getStringStatistics(set)));
		sys.destroy(set);

		System.out.println("== System: files and log files");
		File dir = Files.createTempDirectory("system-example").toFile();
		String log = new File(dir, "server.log").getPath();
		byte[] lines = "line 1\nline 2\nline 3\n".getBytes(StandardCharsets.UTF_8);
		Byte[] boxed = new Byte[lines.length];
		for (int i = 0; i < lines.length; i++) {
			boxed[i] = lines[i];
		}
		show("copyBytesToFile", sys.copyBytesToFile(boxed, log, lines.length, false));
		show("copyFile", sys.copyFile(log, log + ".copy"));
		show("fileExists", sys.fileExists(log + ".copy"));
		show("getFileStatistics", new TreeMap<>(sys.getFileStatistics(log)));
		show("getLogFileContent", sys.getLogFileContent(1, log));
		sys.getFileBuffer(log, 0L, -1L, 2);
		sys.reloadLogFileViewer(log, 2);
		Hashtable<String, String> monitor = new Hashtable<>();
		monitor.put("bookmarkString", "example bookmark");
		sys.updateLogFileMonitor(log, 0L, 100, monitor);
		show("the log after the monitor's bookmark", Files.readString(new File(log).toPath()));
		show("removeFile", sys.removeFile(log + ".copy"));

		System.out.println("== System: commands");
		show("exec", sys.exec("example", null, null, new String[] { "sh", "-c", "echo 100%completed; exit 3" }, null, false));
		Object[] out = sys.exec("example", null, null, new String[] { "sh", "-c", "echo world >> {0}" }, null,
				new Object[] { "example-in.txt", "hello\n".getBytes(StandardCharsets.UTF_8) });
		show("exec with a file", out[0] + " " + new String((byte[]) out[1], StandardCharsets.UTF_8).replace('\n', ' '));
		long job = sys.exec("example", null, null, new String[] { "sh", "-c", "sleep 1; exit 4" }, null, true);
		show("waitForProcess", sys.waitForProcess(job));

		System.out.println("== System: the process manager's agents");
		show("setProcessManagerProperties", sys.setProcessManagerProperties(true, new Properties()));
		int agent = sys.getProcessManagerAgent();
		show("getProcessManagerAgent", agent);
		show("execProcessManagerRequest", Arrays.toString(sys.execProcessManagerRequest(agent, null, "example", "RUN hello.p.", null)));
		show("releaseProcessManagerAgent", sys.releaseProcessManagerAgent(agent));
		show("stopProcessManagerAgents", sys.stopProcessManagerAgents(agent));

		System.out.println("== System: licences");
		show("isPluginLicensed OEM WebServer", sys.isPluginLicensed("OEM WebServer"));
		for (IPluginLicenseInfo info : sys.getPluginLicenseInfo()) {
			show("getPluginLicenseInfo " + info.getComponentName().getCanonicalName(),
					"licensed " + info.isLicensed() + ", " + Arrays.toString(info.getRemoteInterfaces()));
		}

		System.out.println("== WebServer");
		show("isTomcatInstalled", web.isTomcatInstalled());
		show("getInstanceNames", Arrays.toString(web.getInstanceNames()));
		Properties tomcat = web.getTomcatProperties();
		show("getTomcatProperties", new TreeMap<>(tomcat));
		WebServerLogin login = new WebServerLogin("http://localhost:" + tomcat.getProperty("http.port"), null, null);
		web.start();
		waitFor(web, login, true);
		show("isTomcatRunning", web.isTomcatRunning(login));
		show("deploy", web.deploy(login, new File(args[4]), "hello").isOK());
		showList(web.getApplicationList(login));
		show("undeploy", web.undeployApplication(login, "hello").isOK());
		show("undeploy again", web.undeployApplication(login, "hello").getErrorMessage());
		WSRemoteCmdStatus rest = sys.deployRESTManager(login.getUrl() + "/manager/text/deploy", args[5], args[6]);
		show("deployRESTManager", rest.getSuccessOrFailure() + " " + rest.getDetailStatusMsg().trim());
		showList(web.getApplicationList(login));
		web.reset("Tomcat1");
		Thread.sleep(2000);
		waitFor(web, login, true);
		show("isTomcatRunning after reset", web.isTomcatRunning(login));
		web.stop();
		waitFor(web, login, false);
		show("stopped", true);
	}

	private static void showList(ListResponse list) {
		StringBuilder apps = new StringBuilder();
		for (Object o : list.getApplicationList()) {
			WebServerApplicationInfo app = (WebServerApplicationInfo) o;
			apps.append(app.getName()).append(' ').append(app.getPath()).append(app.isRunning() ? " running; " : "; ");
		}
		show("getApplicationList", apps);
	}

	/** Waits until Tomcat runs (or is stopped), up to 30 seconds. */
	private static void waitFor(IWebServerRemote web, WebServerLogin login, boolean running) throws InterruptedException {
		for (int i = 0; i < 120; i++) {
			boolean now;
			try {
				now = web.isTomcatRunning(login);
			} catch (Exception e) {
				now = false;
			}
			if (now == running) {
				return;
			}
			Thread.sleep(250);
		}
	}

	private static void show(String label, Object value) {
		System.out.println(label + ": " + value);
	}
}
