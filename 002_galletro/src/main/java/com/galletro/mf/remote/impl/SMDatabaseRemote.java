/*
 * Provides database-agent operations by forwarding each call to one SMDatabasePluginProxy:
 * listing, starting, stopping and destroying database instances, creating databases, and reading
 * or setting ports, paths, hosts and names. Each public method passes its arguments unchanged to
 * getPluginProxy() and returns whatever the proxy returns. The proxy is chosen once at
 * construction, and only the plugin-based constructor runs postLoadInit on it.
 */
package com.galletro.mf.remote.impl;

import com.galletro.agent.smdatabase.SMDatabasePluginProxy;
import com.galletro.agent.smdatabase.SMPlugIn;
import com.galletro.mf.remote.ISMDatabaseRemote;

public class SMDatabaseRemote extends DatabaseRemote implements
        ISMDatabaseRemote
{
    /**
     * Final and assigned once per constructor; every operation goes through it.
     */
    private final SMDatabasePluginProxy pluginProxy;

    public SMDatabaseRemote(SMDatabasePluginProxy pluginProxy)
    {
        // The proxy is stored as passed; postLoadInit is not called here, unlike the plugin-based
        // constructor.
        this.pluginProxy = pluginProxy;
    }

    public SMDatabaseRemote(SMPlugIn plugin)
    {
        pluginProxy = new SMDatabasePluginProxy(plugin);
        // Runs right after the proxy is built and before the constructor returns, so every method
        // of an object made this way sees a proxy that has already had postLoadInit.
        pluginProxy.postLoadInit();
    }

    /**
     * Not final, unlike the RestRemote and SystemRemote accessors, so a subclass may return a
     * different proxy and redirect every forwarded call.
     */
    @Override
    protected SMDatabasePluginProxy getPluginProxy()
    {
        return pluginProxy;
    }


    /**
     * Takes no argument and returns the String produced by the proxy's method of the same name.
     */
    public String setAgentPropertyFileName()
    {
        return getPluginProxy().setAgentPropertyFileName();
    }

    public String getAgentPort()
    {
        return getPluginProxy().getAgentPort();
    }

    /**
     * Returns a list of database names
     */
    public String[] getInstanceNames()
    {
        return getPluginProxy().getInstanceNames();
    }

    /**
     * Start a database instance
     * 
     * @param dbid
     *            database name
     */
    public void start(String dbid)
    {
        getPluginProxy().start(dbid);
    }

    /**
     * Stop a database instance
     * 
     * @param dbid
     *            database name
     */
    public void stop(String dbid)
    {
        getPluginProxy().stop(dbid);
    }

    /**
     * Destroy a database instance
     * 
     * @param dbid
     *            database name
     */
    public void destroy(String dbid)
    {
        getPluginProxy().destroy(dbid);
    }

    /**
     * Create a database
     * 
     * @param db
     *            database arguments
     */
    public Boolean createDatabase(String[] db)
    {
        return getPluginProxy().createDatabase(db);
    }

    /**
     * Return broker port
     * 
     * @param dbid
     *            database name
     * @return String broker port
     */
    public String getBrokerPort(String dbid)
    {
        return getPluginProxy().getBrokerPort(dbid);
    }

    public Boolean getFileSysCS(String path)
    {
        return getPluginProxy().getFileSysCS(path);
    }

    public Boolean setAuxProcessStatus(String instance, Integer id, String name)
    {
        return getPluginProxy().setAuxProcessStatus(instance, id, name);
    }

    public Boolean setDatabasePath(String path, String dbName)
    {
        return getPluginProxy().setDatabasePath(path, dbName);
    }

    public Boolean setDatabaseHost(String instanceName, String host)
    {
        return getPluginProxy().setDatabaseHost(instanceName, host);
    }

    public Boolean rename(String instanceName, String currInstName,
            String newInstName)
    {
        return getPluginProxy().rename(instanceName, currInstName, newInstName);
    }

}
