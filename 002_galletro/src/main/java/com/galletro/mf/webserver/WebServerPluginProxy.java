/*
 * Drives a Tomcat server for the management framework: it starts, stops and resets Tomcat on
 * background threads, and lists, deploys and undeploys web applications through Tomcat's text
 * manager interface under /manager/text. Each public manager call turns a WebServerLogin into a
 * manager URL and credentials. It then hands off to a private helper that opens an HTTPClient
 * connection, registers Basic authorization for that URL's path, sends one request and parses the
 * reply's first line. deploy and undeployApplication each fetch the application list first, so a
 * single deploy can make several manager requests in turn. List parsing and undeploy both use the
 * sorted LOCKED_APPLICATIONS array.
 */
package com.galletro.mf.webserver;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.common.log.ProLog;
import com.galletro.common.util.PscURLParser;
import com.galletro.mf.remote.DeployResponse;
import com.galletro.mf.remote.IWebServerRemote;
import com.galletro.mf.remote.ListResponse;
import com.galletro.mf.remote.UndeployResponse;
import com.galletro.mf.remote.WebServerApplicationInfo;
import com.galletro.mf.remote.WebServerLogin;
import com.galletro.mf.remote.proxy.AbstractPluginProxy;
import com.galletro.mf.webserver.tomcat.TomcatReset;
import com.galletro.mf.webserver.tomcat.TomcatShutdown;
import com.galletro.mf.webserver.tomcat.TomcatStartup;
import com.galletro.mf.webserver.tomcat.TomcatUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WebServerPluginProxy extends AbstractPluginProxy implements
    IWebServerRemote {
    /**
     * List parsing hides these application names and undeploy refuses them. After the static sort
     * the order is ROOT, host-manager, manager, oerm, because uppercase letters sort before
     * lowercase.
     */
    private static final String[] LOCKED_APPLICATIONS = { "host-manager", "manager", "oerm", "ROOT" };

    // ensure that the array is sorted. It must be sorted to
    // subsequently use binarySearch.
    static {
        Arrays.sort(LOCKED_APPLICATIONS);
    }

    /**
     * Constructor.
     */
    public WebServerPluginProxy(IServerPlugin webServerPlugin) {
        super(webServerPlugin);
    }

    /**
     * Returns a new empty map whatever instanceNames holds, null included.
     */
    public Map getStatisticSchema(String[] instanceNames) {
        // XXX TODO: Need to retrieve metrics from WebServer

        return new HashMap();
    }

    /**
     * Left empty, so this proxy sets no property or metric search prefix.
     */
    protected void initSearchPrefix() {
    }

    /**
     * Runs TomcatStartup on a daemon thread and returns at once: the caller does not wait for
     * Tomcat to come up, and the thread does not keep the JVM alive. Unlike stop and reset, it
     * does not catch exceptions raised while creating the thread.
     */
    public void start() {
        TomcatStartup ts = new TomcatStartup();
        Thread thr = new Thread(ts);
        thr.setDaemon(true);
        thr.setName("Tomcat in the box");
        thr.start();
    }

    public void stop() {

        // Any exception from building or starting the shutdown thread is logged and swallowed, so
        // stop returns normally. Failures inside TomcatShutdown happen on the new thread and never
        // reach this caller.
        try {
            TomcatShutdown ts = new TomcatShutdown();
            Thread thr = new Thread(ts);
            thr.setDaemon(true);
            thr.setName("Tomcat shutdown");
            thr.start();
        } catch (Exception e) {
            ProLog.logX(e);
        }

    }

    public void reset(String arg) {

        try {
            // arg is passed unchanged to TomcatReset, and the reset runs on its own daemon thread,
            // as in stop.
            TomcatReset ts = new TomcatReset(arg);
            Thread thr = new Thread(ts);
            thr.setDaemon(true);
            thr.setName("Tomcat reset");
            thr.start();
        } catch (Exception e) {
            ProLog.logX(e);
        }
    }

    /**
     * Deploys in up to three manager round trips: a list, an undeploy if appName is already
     * present, then the upload. A failed list or undeploy ends the call and its error message
     * becomes the DeployResponse error, so an existing application is never overwritten in place.
     */
    public DeployResponse deploy(WebServerLogin login, File webappFile,
        String appName) throws Exception {
        ListResponse webListResp = getApplicationList(login);
        if (webListResp.isOK()) {
            // See if target application name already exists. If it does,
            // remove it before attempting to deploy new one.
            List webAppList = webListResp.getApplicationList();
            Iterator iter = webAppList.iterator();
            while (iter.hasNext()) {
                WebServerApplicationInfo info = (WebServerApplicationInfo) iter
                    .next();
                if (info.getName().equals(appName)) {
                    // target application name already exists, so get rid of it
                    UndeployResponse undeployResp = this
                        .undeployApplication(login, appName);
                    if (!undeployResp.isOK()) {
                        return new DeployResponse(undeployResp.isOK(),
                            undeployResp.getErrorMessage());
                    }
                }
            }

            URL actionURL = new URL(login.getUrl() + "/manager/text/deploy");
            String userName = login.getUser();
            String password = login.getPassword();
            if (userName == null) {
                // Presume if no user name then Tomcat on host machine
                userName = "tomcat";
                // The installed password is read only when the URL's host resolves to this
                // machine. Otherwise the login's password is kept alongside the default user
                // tomcat. The same defaulting appears in each public manager call.
                if (isLocalHost(actionURL)) {
                    password = TomcatUtil.getPasswordFromTomcatInstall(userName);
                }
            }
            return deploy(actionURL, webappFile, appName, userName, password);
        } else {
            return new DeployResponse(webListResp.isOK(), webListResp
                .getErrorMessage());
        }
    }

    /**
     * Undeploys by name, not by path. The list is fetched to map appName to the context path
     * Tomcat expects, and a name missing from the list yields a failure response without any
     * undeploy request.
     */
    public UndeployResponse undeployApplication(WebServerLogin login,
        String appName) throws Exception {
        ListResponse webListResp = getApplicationList(login);
        // A failed list response carries a null list, so its error is returned before the list
        // is read.
        if (!webListResp.isOK()) {
            return new UndeployResponse(false, webListResp.getErrorMessage());
        }
        List webAppList = webListResp.getApplicationList();
        Iterator iter = webAppList.iterator();
        while (iter.hasNext()) {
            WebServerApplicationInfo info = (WebServerApplicationInfo) iter
                .next();
            // binarySearch gives a non-negative index only when the name is in the sorted locked
            // array, and such an entry ends the loop with a failure response.
            if (Arrays.binarySearch(LOCKED_APPLICATIONS, info.getName()) > -1) {
                return new UndeployResponse(false, "FAIL - Specified "
                    + "application cannot be undeployed");
            }
            if (info.getName().equals(appName)) {
                URL actionURL = new URL(login.getUrl()
                    + "/manager/text/undeploy");
                String userName = login.getUser();
                String password = login.getPassword();
                if (userName == null) {
                    // Presume if no user name then Tomcat on host machine
                    userName = "tomcat";
                    if (isLocalHost(actionURL)) {
                        password = TomcatUtil.getPasswordFromTomcatInstall(userName);
                    }
                }

                // The manager undeploys by context path, so info.getPath() (for example /app) is
                // sent rather than appName.
                return undeployApplication(actionURL, info.getPath(), userName,
                    password);
            }
        }
        return new UndeployResponse(false,
            "FAIL - Invalid application was specified");
    }

    /**
     * Builds the list URL and credentials with the same user defaulting as deploy, then delegates
     * to the private overload.
     */
    public ListResponse getApplicationList(WebServerLogin login)
        throws Exception {
        URL actionURL = new URL(login.getUrl() + "/manager/text/list");
        String userName = login.getUser();
        String password = login.getPassword();
        if (userName == null) {
            // Presume if no user name then Tomcat on host machine
            userName = "tomcat";
            if (isLocalHost(actionURL)) {
                password = TomcatUtil.getPasswordFromTomcatInstall(userName);
            }
        }
        return getApplicationList(actionURL, userName, password);

    }

    /**
     * Treats the host as local when it resolves to a loopback address, the wildcard address, or an
     * address bound to one of this machine's network interfaces, such as localhost or 127.0.0.1.
     * An unresolvable host or a socket error counts as remote, so no installed password is read.
     */
    private static boolean isLocalHost(URL url) {
        try {
            InetAddress addr = InetAddress.getByName(url.getHost());
            return addr.isLoopbackAddress() || addr.isAnyLocalAddress()
                || NetworkInterface.getByInetAddress(addr) != null;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Reads the reply using the platform default charset. Lines that do not split into exactly
     * four colon-separated fields are skipped. An empty reply or a non-OK status gives a failed
     * response whose error is the first line, which is null when the reply is empty.
     */
    private ListResponse parseTomcatListResponse(byte[] respBytes)
        throws IOException {
        List webAppList = new ArrayList();
        ListResponse listResp;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(respBytes)));
        String responseLine = reader.readLine();
        String[] tomcatResp;
        // The first line is a status line starting with "OK" on success; each later line is
        // path:state:sessions:name. For example, "/app:running:0:app" gives name "app", running
        // true and path "/app".
        if (responseLine != null && responseLine.startsWith("OK")) {
            responseLine = reader.readLine();
            while (responseLine != null) {
                tomcatResp = responseLine.split(":");
                if (tomcatResp.length == 4) {
                    WebServerApplicationInfo webInfo = new WebServerApplicationInfo(tomcatResp[3],
                        "running".equals(tomcatResp[1]), tomcatResp[0]);
                    // filter out default Tomcat applications
                    if (Arrays.binarySearch(LOCKED_APPLICATIONS, webInfo.getName()) < 0) {
                        webAppList.add(webInfo);
                    }
                }
                responseLine = reader.readLine();
            }
            listResp = new ListResponse(true, null, webAppList);
        } else {
            listResp = new ListResponse(false, responseLine, null);
        }
        return listResp;
    }
    /**
     * Each request helper follows the same order. It builds the connection from the parsed URL and
     * removes the cookie module so no session cookie is reused. It registers Basic credentials for
     * the URL path and sends one request. It removes the credentials in finally, so they do not
     * stay registered for the context after the call, even when the request throws.
     */
    private ListResponse getApplicationList(URL context, String userName,
        String password) throws ClassNotFoundException,
        java.io.IOException, HTTPClient.ModuleException {
        URL ctx = context;
        PscURLParser url = new PscURLParser(context.toString());
        HTTPConnection conn = new HTTPConnection(url.getScheme(), url.getHost(),
            url.getPort());
        conn.setContext(ctx);
        // Class.forName throws ClassNotFoundException if the HTTPClient cookie module class is
        // absent, which is why this method declares it.
        conn.removeModule(Class.forName("HTTPClient.CookieModule"));

        // The credential is the Base64 encoding of user and password joined by a colon, for
        // example tomcat:pass. The realm is left empty.
        AuthorizationInfo ai = new AuthorizationInfo(url.getHost(),
            url.getPort(), "Basic", "", Codecs.base64Encode(userName + ":"
                + password));
        ai.addPath(url.getPath());

        conn.setAllowUserInteraction(false);

        try {
            AuthorizationInfo.addAuthorization(ai, ctx);

            NVPair[] params = new NVPair[1];
            params[0] = new NVPair("", "");

            HTTPResponse rsp;

            conn.setAllowUserInteraction(false);
            rsp = conn.Get(url.getPath(), params);
            // The reply body is parsed whatever the HTTP status, so an error page such as a 401
            // becomes a failed list that carries that page's first line.
            return parseTomcatListResponse(rsp.getData());
        } finally {
            AuthorizationInfo.removeAuthorization(ai, ctx);
        }
    }
    /**
     * Uploads the archive bytes with an HTTP PUT and names the target context in the query. For
     * example, appName my app becomes ?path=/my+app after URLEncoder with UTF-8.
     */
    private DeployResponse deploy(URL context, File local, String remote,
        String uid, String pass) throws ClassNotFoundException,
        java.io.IOException, HTTPClient.ModuleException {
        URL ctx = context;
        PscURLParser url = new PscURLParser(context.toString());
        HTTPConnection conn = new HTTPConnection(url.getScheme(), url.getHost(),
            url.getPort());
        conn.setContext(ctx);
        conn.removeModule(Class.forName("HTTPClient.CookieModule"));

        AuthorizationInfo ai = new AuthorizationInfo(url.getHost(),
            url.getPort(), "Basic", "", Codecs
                .base64Encode(uid + ":" + pass));
        ai.addPath(url.getPath());
        try {
            AuthorizationInfo.addAuthorization(ai, ctx);

            NVPair[] params = new NVPair[1];
            params[0] = new NVPair("", "");

            HTTPResponse rsp;
            // The whole archive is read into memory before the request is sent.
            byte[] data = read(local);
            rsp = conn.Put(url.getPath() + "?path=/" + URLEncoder.encode(remote, "UTF-8"), data,
                params);
            return parseDeployResponse(rsp.getData());
        } finally {
            AuthorizationInfo.removeAuthorization(ai, ctx);
        }
    }
    /**
     * Only the first reply line matters: a line starting with OK means success, and anything else,
     * null included, becomes the error message.
     */
    private DeployResponse parseDeployResponse(byte[] respBytes)
        throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(respBytes)));
        String responseLine = reader.readLine();
        if (responseLine != null && responseLine.startsWith("OK")) {
            return new DeployResponse(true, null);
        } else {
            return new DeployResponse(false, responseLine);
        }
    }
    /**
     * Uses the same connection and authorization order as the list helper, sending the
     * application's context path as the path form parameter of a GET.
     */
    private UndeployResponse undeployApplication(URL context,
        String appPath, String uid, String pass)
        throws ClassNotFoundException, java.io.IOException,
        ModuleException {
        URL ctx = context;
        PscURLParser url = new PscURLParser(context.toString());
        HTTPConnection conn = new HTTPConnection(url.getScheme(), url.getHost(),
            url.getPort());
        conn.setContext(ctx);
        conn.removeModule(Class.forName("HTTPClient.CookieModule"));

        AuthorizationInfo ai = new AuthorizationInfo(url.getHost(),
            url.getPort(), "Basic", "", Codecs.base64Encode(uid + ":"
                + pass));
        ai.addPath(url.getPath());

        conn.setAllowUserInteraction(false);

        try {
            AuthorizationInfo.addAuthorization(ai, ctx);
            NVPair[] params = new NVPair[1];
            params[0] = new NVPair("", "");
            HTTPResponse rsp;
            conn.setAllowUserInteraction(false);
            rsp = conn.Get(url.getPath(), new NVPair[] { new NVPair("path",
                appPath) }, params);
            return parseTomcatUndeployResponse(rsp.getData());
        } finally {
            AuthorizationInfo.removeAuthorization(ai, ctx);
        }
    }
    /**
     * Applies the same first-line rule as parseDeployResponse: OK means success, and any other
     * line, or null, becomes the error.
     */
    private UndeployResponse parseTomcatUndeployResponse(byte[] respBytes)
        throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(respBytes)));
        String responseLine = reader.readLine();
        UndeployResponse undeployResp;
        if (responseLine != null && responseLine.startsWith("OK")) {
            undeployResp = new UndeployResponse(true, null);
        } else {
            undeployResp = new UndeployResponse(false, responseLine);
        }
        return undeployResp;
    }
    /**
     * Fills a buffer sized from File.length (cast to int) by repeated reads, because a single read
     * may return fewer bytes than requested. The stream is closed in finally.
     */
    private byte[] read(File source) throws IOException {
        BufferedInputStream istrm = null;
        byte[] buff = new byte[(int) source.length()];

        int bytes = 0;
        int offset = 0;

        try {
            istrm = new BufferedInputStream(new FileInputStream(source));

            while (offset < buff.length) {
                bytes = istrm.read(buff, offset, buff.length - offset);

                if (bytes > 0) {
                    offset += bytes;
                }
            }
        } finally {
            if (istrm != null) {
                istrm.close();
            }
        }

        return buff;
    }

    public boolean isTomcatInstalled() throws Exception {
        return TomcatUtil.isTomcatInstalled();

    }

    /**
     * Reports one fixed instance name, Tomcat1, when an installation is found, and otherwise an
     * empty array, never null.
     */
    public String[] getInstanceNames() {
        if (TomcatUtil.isTomcatInstalled()) {
            String[] instances = new String[1];
            instances[0] = "Tomcat1";
            return instances;
        } else {
            return new String[0];
        }
    }

    public Properties getTomcatProperties() {
        return TomcatUtil.getTomcatProperties();
    }

    /**
     * Probes the login's base URL itself rather than a manager path, with the same user defaulting
     * as the manager calls. Any 2xx status counts as running, and other statuses such as 401 or
     * 404 return false. Connection failures propagate as exceptions.
     */
    public boolean isTomcatRunning(WebServerLogin login) throws Exception {
        URL ctx = new URL(login.getUrl());
        PscURLParser url = new PscURLParser(login.getUrl());
        HTTPConnection conn = new HTTPConnection(url.getScheme(), url.getHost(),
            url.getPort());
        conn.setContext(ctx);
        conn.removeModule(Class.forName("HTTPClient.CookieModule"));

        String userName = login.getUser();
        String password = login.getPassword();
        if (userName == null) {
            // Presume if no user name then Tomcat on host machine
            userName = "tomcat";
            if (isLocalHost(ctx)) {
                password = TomcatUtil.getPasswordFromTomcatInstall(userName);
            }
        }
        AuthorizationInfo ai = new AuthorizationInfo(url.getHost(),
            url.getPort(), "Basic", "", Codecs
                .base64Encode(userName + ":" + password));
        ai.addPath(url.getPath());

        conn.setAllowUserInteraction(false);

        try {
            AuthorizationInfo.addAuthorization(ai, ctx);
            NVPair[] params = new NVPair[1];
            params[0] = new NVPair("", "");
            HTTPResponse rsp;
            conn.setAllowUserInteraction(false);
            rsp = conn.Get(url.getPath(), params);
            int responseCode = rsp.getStatusCode();
            if (responseCode >= 200 && responseCode < 300) {
                return true;
            } else {
                return false;
            }
        } finally {
            AuthorizationInfo.removeAuthorization(ai, ctx);
        }
    }
}
