package com.galletro.mf.webserver.tomcat;

import com.galletro.common.log.ProLog;
import com.galletro.common.util.InstallPath;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web server (Tomcat) of this machine's installation: the folder servlets of the
 * installation (see InstallPath), with Tomcat's layout: bin/startup and bin/shutdown scripts
 * (.sh, or .bat on Windows), conf/server.xml (the Server's shutdown port, the Connectors' ports)
 * and conf/tomcat-users.xml (the users of its manager).
 */
public class TomcatUtil {
    public static File getTomcatHome() {
        return new File(new InstallPath().getInstallPath(), "servlets");
    }

    public static boolean isTomcatInstalled() {
        File home = getTomcatHome();
        return new File(home, "conf/server.xml").isFile() && getScript("startup").isFile()
                && getScript("shutdown").isFile();
    }

    /**
     * The installation's settings: catalina.home, and from conf/server.xml shutdown.port (the
     * Server's) and http.port (its first Connector's); empty when Tomcat is not installed.
     */
    public static Properties getTomcatProperties() {
        Properties props = new Properties();
        if (!isTomcatInstalled())
            return props;
        props.setProperty("catalina.home", getTomcatHome().getAbsolutePath());
        Document doc = parse("conf/server.xml");
        if (doc != null) {
            props.setProperty("shutdown.port", doc.getDocumentElement().getAttribute("port"));
            NodeList connectors = doc.getElementsByTagName("Connector");
            if (connectors.getLength() > 0)
                props.setProperty("http.port", ((Element) connectors.item(0)).getAttribute("port"));
        }
        return props;
    }

    /**
     * The password of the user of the installation's manager, from conf/tomcat-users.xml; null
     * when it has no such user.
     */
    public static String getPasswordFromTomcatInstall(String userName) {
        Document doc = parse("conf/tomcat-users.xml");
        if (doc == null)
            return null;
        NodeList users = doc.getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element user = (Element) users.item(i);
            if (user.getAttribute("username").equals(userName))
                return user.getAttribute("password");
        }
        return null;
    }

    private static Document parse(String name) {
        File file = new File(getTomcatHome(), name);
        if (!file.isFile())
            return null;
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            ProLog.logX(e, "Could not read " + file);
            return null;
        }
    }

    static File getScript(String name) {
        boolean windows = File.separatorChar == '\\';
        return new File(getTomcatHome(), "bin/" + name + (windows ? ".bat" : ".sh"));
    }

    /**
     * Runs the installation's script (startup or shutdown) in the installation, with
     * CATALINA_HOME set, and waits for it.
     *
     * @return its exit code, -1 if it could not run
     */
    static int runScript(String name) {
        File script = getScript(name);
        if (!isTomcatInstalled()) {
            ProLog.logd("WebServer", 2, "Tomcat is not installed in " + getTomcatHome());
            return -1;
        }
        try {
            ProcessBuilder pb = new ProcessBuilder(script.getAbsolutePath());
            pb.directory(getTomcatHome());
            pb.environment().put("CATALINA_HOME", getTomcatHome().getAbsolutePath());
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            int exitCode = pb.start().waitFor();
            ProLog.logd("WebServer", exitCode == 0 ? 4 : 2, script + " ended with " + exitCode);
            return exitCode;
        } catch (IOException e) {
            ProLog.logX(e, "Could not run " + script);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return -1;
    }
}
