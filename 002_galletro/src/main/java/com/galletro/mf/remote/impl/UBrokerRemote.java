/*
 * Supplies the shared broker operations for remotes whose proxy is a UBrokerPluginProxy: server
 * counts and settings, agent status, adding, trimming, stopping and killing servers, creating and
 * deleting instances, and publishing files. The class holds no proxy itself. Each method calls the
 * abstract getPluginProxy() that a subclass implements, forwards its arguments unchanged and
 * returns the proxy's result.
 */
package com.galletro.mf.remote.impl;

import com.galletro.mf.remote.IUBrokerRemote;
import com.galletro.mf.remote.proxy.UBrokerPluginProxy;

import java.io.File;
import java.util.Map;

public abstract class UBrokerRemote extends OpenEdgeRemote implements
        IUBrokerRemote
{
    /**
     * Narrows the inherited accessor to UBrokerPluginProxy and leaves it abstract. It is called
     * afresh on every forwarded call, so whatever a subclass returns at that moment is used.
     */
    @Override
    protected abstract UBrokerPluginProxy getPluginProxy();

    @Override
    public Integer getLicensedServerCount()
    {
        return getPluginProxy().getLicensedServerCount();
    }

    @Override
    public Integer getBrokerSettingCollectStatsData(String instanceName)
    {
        return getPluginProxy().getBrokerSettingCollectStatsData(instanceName);
    }

    @Override
    public Map getAgentDetailedStatus(String instanceName, Integer agentId)
    {
        return getPluginProxy().getAgentDetailedStatus(instanceName, agentId);
    }

    /**
     * addServers, stopServer and killServer take the instance as dbid while trimServers takes
     * instanceName; each passes it through unchanged with the Integer count or id.
     */
    @Override
    public void addServers(String dbid, Integer servers)
    {
        getPluginProxy().addServers(dbid, servers);
    }

    @Override
    public void trimServers(String instanceName, Integer servers)
    {
        getPluginProxy().trimServers(instanceName, servers);
    }

    @Override
    public Boolean createAppServerInstance(String[] args)
    {
        return getPluginProxy().createAppServerInstance(args);
    }

    @Override
    public Boolean createWebSpeedInstance(String[] args)
    {
        return getPluginProxy().createWebSpeedInstance(args);
    }

    @Override
    public Boolean deleteAppServerInstance(String instanceName)
    {
        return getPluginProxy().deleteAppServerInstance(instanceName);
    }

    @Override
    public Boolean deleteWebSpeedInstance(String instanceName)
    {
        return getPluginProxy().deleteWebSpeedInstance(instanceName);
    }

    /**
     * publishFiles is overloaded on Byte[] and String; a null first argument matches both and
     * needs a cast.
     */
    @Override
    public String publishFiles(Byte[] files, File tmpDir)
    {
        return getPluginProxy().publishFiles(files, tmpDir);
    }

    @Override
    public String publishFiles(String appName, File tmpDir)
    {
        return getPluginProxy().publishFiles(appName, tmpDir);
    }

    /**
     * Generic creation and deletion sit beside the AppServer- and WebSpeed-specific forms; each
     * goes to its own proxy method, and this class makes no choice between them.
     */
    @Override
    public Boolean createInstance(String[] data)
    {
        return getPluginProxy().createInstance(data);
    }

    @Override
    public Boolean deleteInstance(String instanceName)
    {
        return getPluginProxy().deleteInstance(instanceName);
    }

    @Override
    public void stopServer(String dbid, Integer serverId)
    {
        getPluginProxy().stopServer(dbid, serverId);
    }

    @Override
    public void killServer(String dbid, Integer serverId)
    {
        getPluginProxy().killServer(dbid, serverId);
    }
}
