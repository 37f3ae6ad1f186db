package stubs.restmgr;

import com.galletro.common.util.crypto;
import com.galletro.rest.admin.PingResponse;
import com.galletro.rest.admin.RestAdminPlugin;
import com.galletro.rest.tools.AdminStatus;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.LogInfo;
import com.galletro.rest.tools.PropElement;
import com.galletro.rest.tools.QueryInfo;
import com.galletro.rest.tools.RestStatusInfo;
import com.galletro.rest.tools.StatusInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Example of the REST adapter administration client: every RestAdminPlugin call against a REST
 * manager, then one with a wrong password.
 * <p>
 * {@code RestAdminExample URL USER PASSWORD WARFILE}, e.g. http://localhost:8980/rest admin secret hello.war
 */
public class RestAdminExample {

	public static void main(String[] args) throws Exception {
		String url = args[0];
		byte[] war = Files.readAllBytes(Path.of(args[3]));
		String warName = Path.of(args[3]).getFileName().toString();
		String app = warName.replace(".war", "");

		RestAdminPlugin rest = new RestAdminPlugin(url);
		// the plug-in takes the web server's user and password encrypted
		rest.setWebServerLogin(new crypto().encrypt(args[1]), new crypto().encrypt(args[2]));

		PingResponse ping = new PingResponse();
		show("queryREST", rest.queryREST(ping), ping);
		show("pingREST", rest.pingREST(), null);

		ListInfo deployed = new ListInfo();
		show("deploy", rest.deploy(war, deployed, warName, "example"), deployed);
		Vector apps = new Vector();
		show("list", rest.list(apps), apps);
		QueryInfo query = new QueryInfo();
		show("query", rest.query(app, query), query);
		show("republish", rest.republish(app, "extra.war", war, "example"), null);
		show("unpublish", rest.unpublish(app, "extra.war"), null);
		show("disable", rest.disable(app), null);
		ListInfo express = new ListInfo();
		show("expressDeploy", rest.expressDeploy(war, express, warName, "example"), express);
		show("disable", rest.disable(app), null);
		show("enable", rest.enable(app), null);
		show("test", rest.test(app, null), null);

		StatusInfo stats = new StatusInfo();
		show("getStats", rest.getStats(app, stats), stats);
		show("resetStats", rest.resetStats(app), null);
		RestStatusInfo restStats = new RestStatusInfo();
		show("restStats", rest.restStats(restStats), restStats);
		show("resetRestStats", rest.resetRestStats(), null);

		show("setProperties", rest.setProperties(app, "connectionTimeout", "60"), null);
		Vector props = new Vector();
		props.add(new PropElement("sessionModel", "Session-free"));
		show("setProperties", rest.setProperties(app, props), null);
		Hashtable appProps = new Hashtable();
		show("getProperties", rest.getProperties(app, appProps), new TreeMap(appProps));
		show("resetRTProps", rest.resetRTProps(app), null);

		show("setRESTProperties", rest.setRESTProperties("logLevel", "4"), null);
		Vector restProps = new Vector();
		restProps.add(new PropElement("mode", "Production"));
		show("setRestProperties", rest.setRestProperties(restProps), null);
		Hashtable managerProps = new Hashtable();
		show("getRESTProperties", rest.getRESTProperties(managerProps), new TreeMap(managerProps));

		show("setdefaults", rest.setdefaults("maxUploadBytes", "1048576"), null);
		Vector defaultProps = new Vector();
		defaultProps.add(new PropElement("compression", "true"));
		show("setdefaults", rest.setdefaults(defaultProps), null);
		Hashtable defaults = new Hashtable();
		show("getDefaults", rest.getDefaults(defaults), new TreeMap(defaults));
		show("resetDefaults", rest.resetDefaults(), null);

		LogInfo logFile = new LogInfo();
		show("getLogs", rest.getLogs(null, "", logFile), logFile);
		LogInfo logLines = new LogInfo();
		show("getLogs", rest.getLogs(app, "?startOffset=0&maxLines=20", logLines), logLines);
		LogInfo offset = new LogInfo();
		show("getLogOffset", rest.getLogOffset("?line=3", offset), offset.getOffset());

		show("undeploy", rest.undeploy(app, "example"), null);

		RestAdminPlugin wrong = new RestAdminPlugin(url);
		wrong.setWebServerLogin(new crypto().encrypt(args[1]), new crypto().encrypt(args[2] + "-wrong"));
		show("list (wrong password)", wrong.list(new Vector()), null);
	}

	private static void show(String call, AdminStatus status, Object result) {
		System.out.println(call + ": " + status.getStatus()
				+ (status.getStatusStr() == null ? "" : " " + status.getStatusStr().trim()));
		if (status.getStatus() == 0 && result != null)
			System.out.println(result);
	}
}
