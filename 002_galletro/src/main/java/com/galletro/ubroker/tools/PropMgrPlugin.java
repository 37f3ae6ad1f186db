package com.galletro.ubroker.tools;

import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.common.property.PropertyManager;
import com.galletro.ubroker.util.PropMgrUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The property manager of the tool plug-ins: the property groups of their file (UBProperties), a
 * group a "[Personality.instance]" line followed by "name=value" lines ('#' starts a comment). A
 * tool instance is a group under its personality's group. The plug-ins that name the same file
 * share one manager. The file is read again when it has changed, and each reading or saving of a
 * changed file posts EPropertiesChanged (no issuer, the changed group's path or null) to the
 * plug-ins' event brokers.
 */
public class PropMgrPlugin
{
    /** The group of the tools' preferences. */
    public static final String PREFERENCE_GROUP = "Preference";

    private static final Map<File, PropMgrPlugin> s_instances = new HashMap<File, PropMgrPlugin>();
    private static PropMgrPlugin s_instance = null;

    private final File m_file;
    private final List<IEventBroker> m_eventBrokers = new CopyOnWriteArrayList<IEventBroker>();
    private final PropMgrUtils.UBProperties m_properties = new PropMgrUtils.UBProperties();
    private final PropMgrUtils m_utils = new PropMgrUtils(m_properties);
    private long m_loadedTime = -1;

    public PropMgrPlugin(File file, IEventBroker eventBroker) throws IOException
    {
        m_file = file;
        m_eventBrokers.add(eventBroker);
        load();
    }

    /**
     * The manager of a property file, made on its first use; the plug-in's event broker is told
     * of its changes.
     */
    public static synchronized PropMgrPlugin getInstance(File file, IEventBroker eventBroker)
        throws IOException
    {
        PropMgrPlugin pmp = s_instances.get(file.getCanonicalFile());
        if (pmp == null)
        {
            pmp = new PropMgrPlugin(file, eventBroker);
            s_instances.put(file.getCanonicalFile(), pmp);
        }
        else if (!pmp.m_eventBrokers.contains(eventBroker))
        {
            pmp.m_eventBrokers.add(eventBroker);
        }
        return pmp;
    }

    /** The manager of the brokers' and name servers' property file (setInstance). */
    public static synchronized PropMgrPlugin getInstance()
    {
        return s_instance;
    }

    public static synchronized void setInstance(PropMgrPlugin pmp)
    {
        s_instance = pmp;
    }

    private void load() throws IOException
    {
        long time = m_file.lastModified();
        try
        {
            m_properties.load(m_file.getPath());
        }
        catch (PropertyManager.PropertyException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        m_loadedTime = time;
    }

    /** Reads the file again if it has changed, or when asked to. */
    private synchronized void refresh(boolean always)
    {
        if (always || m_file.lastModified() != m_loadedTime)
        {
            try
            {
                load();
                changed(null);
            }
            catch (IOException e)
            {
                UBToolsMsg.logException(e.toString());
            }
        }
    }

    private synchronized void save(String groupPath) throws IOException
    {
        m_properties.save(m_file.getPath(), null);
        m_loadedTime = m_file.lastModified();
        changed(groupPath);
    }

    private void changed(String groupPath)
    {
        for (IEventBroker eventBroker : m_eventBrokers)
        {
            try
            {
                eventBroker.postEvent(new EPropertiesChanged(null, groupPath));
            }
            catch (Exception e)
            {
                UBToolsMsg.logException(e.toString());
            }
        }
    }

    /** The property groups, read again first if the file has changed. */
    public PropMgrUtils.UBProperties getUBProperties()
    {
        refresh(false);
        return m_properties;
    }

    public PropMgrUtils getPropMgrUtils()
    {
        refresh(false);
        return m_utils;
    }

    /** The names of the groups directly under a group. */
    public synchronized String[] getSvcNameForParentGrp(String groupPath)
    {
        refresh(false);
        return m_properties.groups(groupPath, false, false, false);
    }

    /** Reads the file again, for a group whose instances have changed. */
    public void updateSvcNameCache(String groupPath)
    {
        refresh(true);
    }

    /** A property of a group, as it has or inherits it; null when it has none. */
    public synchronized String getProperty(String groupPath, String name)
    {
        refresh(false);
        return m_properties.getProperty(groupPath + "." + name);
    }

    /**
     * Adds a group with its properties; false if it is there already, its values are refused or
     * it can't be saved.
     */
    public synchronized boolean addSvcConfig(String groupPath, Map<String, String> props)
    {
        refresh(false);
        if (m_properties.groupExists(groupPath))
        {
            return false;
        }
        try
        {
            m_properties.setProperties(groupPath, props);
            save(groupPath);
            return true;
        }
        catch (Exception e)
        {
            UBToolsMsg.logException(e.toString());
            refresh(true);
            return false;
        }
    }

    /** Removes the group of a service; false if it is not there or can't be saved. */
    public synchronized boolean delSvcConfig(String svcName, String groupPath)
    {
        refresh(false);
        String path = groupPath + "." + svcName;
        try
        {
            m_properties.removeGroup(path);
            save(path);
            return true;
        }
        catch (Exception e)
        {
            UBToolsMsg.logException(e.toString());
            refresh(true);
            return false;
        }
    }

    /** The service name of a property path: its last part. */
    public String getSvcName(String propPath)
    {
        return propPath.substring(propPath.lastIndexOf('.') + 1);
    }

    /**
     * The personality of a property path: AppServer and WebSpeed for the brokers under UBroker.AS
     * and UBroker.WS, else its first part.
     */
    public String getPersonStrFromPropPath(String propPath)
    {
        String path = propPath.toLowerCase();
        if (path.equals("ubroker.as") || path.startsWith("ubroker.as."))
        {
            return "AppServer";
        }
        if (path.equals("ubroker.ws") || path.startsWith("ubroker.ws."))
        {
            return "WebSpeed";
        }
        int dot = propPath.indexOf('.');
        return dot < 0 ? propPath : propPath.substring(0, dot);
    }

    /** The name servers: the groups under NameServer. */
    public String[] getNameServerInstances()
    {
        return getSvcNameForParentGrp("NameServer");
    }

    /** The administration roles: the groups under AdminRole. */
    public String[] getAdminRoles()
    {
        return getSvcNameForParentGrp("AdminRole");
    }

    /** The tools' preferences (the properties of the Preference group), "name=value" a line. */
    public synchronized char[] getPreferenceStream() throws PropertyManager.NoSuchGroupException
    {
        refresh(false);
        StringBuilder sb = new StringBuilder();
        for (Object e : ((Map) m_properties.getGroupAttributeHashtable(PREFERENCE_GROUP)).entrySet())
        {
            Map.Entry prop = (Map.Entry) e;
            sb.append(prop.getKey()).append('=').append(prop.getValue()).append('\n');
        }
        return sb.toString().toCharArray();
    }

    /** Sets properties of a group from "name=value" lines, and saves them. */
    public synchronized boolean updatePropertyCollection(String groupPath, char[] props)
        throws IOException, PropertyManager.PropertyValuesException
    {
        refresh(false);
        Hashtable<String, String> values = new Hashtable<String, String>();
        BufferedReader in = new BufferedReader(new StringReader(new String(props)));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            int eq = line.indexOf('=');
            if (eq > 0)
            {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        m_properties.setProperties(groupPath, values);
        save(groupPath);
        return true;
    }
}
