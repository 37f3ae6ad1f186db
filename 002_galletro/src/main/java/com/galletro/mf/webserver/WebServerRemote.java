/*
 * Exposes the web server operations as an IWebServerRemote by forwarding each call unchanged to
 * one WebServerPluginProxy, built in the constructor from the owning WebServerPlugin. It adds no
 * state or checks of its own, so results, and any exceptions the proxy throws, pass straight
 * through to the remote caller.
 */
package com.galletro.mf.webserver;

import com.galletro.mf.remote.DeployResponse;
import com.galletro.mf.remote.IWebServerRemote;
import com.galletro.mf.remote.ListResponse;
import com.galletro.mf.remote.UndeployResponse;
import com.galletro.mf.remote.WebServerLogin;
import com.galletro.mf.remote.impl.PluginRemote;

import java.io.File;
import java.util.Properties;

public class WebServerRemote extends PluginRemote
								implements IWebServerRemote  {
	/**
	 * Set once in the constructor and never replaced, so every call on this object reaches the
	 * same proxy.
	 */
	private WebServerPluginProxy pluginProxy;

	public WebServerRemote(WebServerPlugin acWebServerPlug) {
		pluginProxy = new WebServerPluginProxy(acWebServerPlug);
	}

	protected WebServerPluginProxy getPluginProxy () {
		return pluginProxy;
	}
	
	public boolean isTomcatInstalled() throws Exception {
		return getPluginProxy().isTomcatInstalled();
	}
	
	/**
	 * Returns as soon as the proxy has launched its startup thread, not when Tomcat is ready to
	 * serve requests.
	 */
	public void start() throws Exception {
	  getPluginProxy().start();
	}
	
	public void stop() throws Exception {
	  getPluginProxy().stop();
	}
	
	public void reset(String arg) throws Exception {
		getPluginProxy().reset(arg);
	}
	
	public DeployResponse deploy(WebServerLogin login, File webappFile, String appName)
		throws Exception {
		return getPluginProxy().deploy(login, webappFile, appName);
	}
	
	public UndeployResponse undeployApplication(WebServerLogin login, String appName)
		throws Exception {
		return getPluginProxy().undeployApplication(login, appName);
	}
	
	public ListResponse getApplicationList(WebServerLogin login)
		throws Exception {
		return getPluginProxy().getApplicationList(login);
	}
	  
	public String[] getInstanceNames() throws Exception {
	  return getPluginProxy().getInstanceNames();
	}
	  
	public Properties getTomcatProperties() throws Exception {
	  return getPluginProxy().getTomcatProperties();
	}

	  
	public boolean isTomcatRunning(WebServerLogin login) throws Exception {
    	return getPluginProxy().isTomcatRunning(login);
	}
}
