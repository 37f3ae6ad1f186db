package com.galletro.mf.remote;

import java.io.File;
import java.util.Properties;

/**
 * The WebServer plug-in's remote facade: the web server (Tomcat) of this machine's installation,
 * started, stopped and reset, and the web applications of a web server, listed, deployed and
 * undeployed through its manager.
 */
public interface IWebServerRemote extends IPluginRemote {
    public boolean isTomcatInstalled() throws Exception;

    public boolean isTomcatRunning(WebServerLogin login) throws Exception;

    public String[] getInstanceNames() throws Exception;

    public Properties getTomcatProperties() throws Exception;

    public void start() throws Exception;

    public void stop() throws Exception;

    public void reset(String arg) throws Exception;

    /** Deploys the WAR file (of the server's file system) as appName, replacing an application of that name. */
    public DeployResponse deploy(WebServerLogin login, File webappFile, String appName) throws Exception;

    public UndeployResponse undeployApplication(WebServerLogin login, String appName) throws Exception;

    public ListResponse getApplicationList(WebServerLogin login) throws Exception;
}
