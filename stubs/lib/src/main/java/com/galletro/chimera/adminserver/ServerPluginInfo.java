package com.galletro.chimera.adminserver;

import java.util.Properties;

/**
 * Stand-in for the load parameters of a plug-in (see IServerPlugin): its id, class and settings,
 * and, once loaded, its instance.
 */
public class ServerPluginInfo
{
    private final String m_pluginId;
    private final String m_className;
    private final Properties m_properties;
    private IServerPlugin m_instance;
    private boolean m_running;

    public ServerPluginInfo(String pluginId, String className, Properties properties)
    {
        m_pluginId = pluginId;
        m_className = className;
        m_properties = properties;
    }

    public String getPluginId()
    {
        return m_pluginId;
    }

    public String getClassName()
    {
        return m_className;
    }

    /** A setting of the plug-in, null when it has none. */
    public String getProperty(String name)
    {
        return m_properties.getProperty(name);
    }

    public IServerPlugin getPluginInstance()
    {
        return m_instance;
    }

    /** True from a successful init until shutdown. */
    public boolean isRunning()
    {
        return m_running;
    }

    public void setPluginInstance(IServerPlugin instance, boolean running)
    {
        m_instance = instance;
        m_running = running;
    }
}
