package com.galletro.ubroker.tools;

import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.property.EPropertiesChanged;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The property manager of a tool plug-in: the property groups of its file, a group a
 * "[Personality.instance]" line followed by "name=value" lines ('#' starts a comment). A tool
 * instance is a group under its personality's group. The file is read again when it has changed,
 * and each reading or saving of a changed file posts EPropertiesChanged (no issuer, the changed
 * group's path or null) to the plug-in's event broker.
 */
public class PropMgrPlugin
{
    private final File m_file;
    private final IEventBroker m_eventBroker;
    private Map<String, Map<String, String>> m_groups = new LinkedHashMap<String, Map<String, String>>();
    private long m_loadedTime = -1;

    public PropMgrPlugin(File file, IEventBroker eventBroker) throws IOException
    {
        m_file = file;
        m_eventBroker = eventBroker;
        load();
    }

    private void load() throws IOException
    {
        Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();
        long time = m_file.lastModified();
        Map<String, String> group = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(m_file),
                                                                          StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]"))
                {
                    group = new LinkedHashMap<String, String>();
                    groups.put(line.substring(1, line.length() - 1).trim(), group);
                }
                else if (group != null && !line.startsWith("#") && line.indexOf('=') > 0)
                {
                    int eq = line.indexOf('=');
                    group.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        m_groups = groups;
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
        try (Writer out = new OutputStreamWriter(new FileOutputStream(m_file), StandardCharsets.UTF_8))
        {
            for (Map.Entry<String, Map<String, String>> group : m_groups.entrySet())
            {
                out.write("[" + group.getKey() + "]\n");
                for (Map.Entry<String, String> prop : group.getValue().entrySet())
                {
                    out.write("    " + prop.getKey() + "=" + prop.getValue() + "\n");
                }
                out.write("\n");
            }
        }
        m_loadedTime = m_file.lastModified();
        changed(groupPath);
    }

    private void changed(String groupPath)
    {
        try
        {
            m_eventBroker.postEvent(new EPropertiesChanged(null, groupPath));
        }
        catch (Exception e)
        {
            UBToolsMsg.logException(e.toString());
        }
    }

    /** The names of the groups directly under a group. */
    public synchronized String[] getSvcNameForParentGrp(String groupPath)
    {
        refresh(false);
        List<String> names = new ArrayList<String>();
        for (String path : m_groups.keySet())
        {
            if (path.startsWith(groupPath + ".") && path.indexOf('.', groupPath.length() + 1) < 0)
            {
                names.add(path.substring(groupPath.length() + 1));
            }
        }
        return names.toArray(new String[0]);
    }

    /** Reads the file again, for a group whose instances have changed. */
    public void updateSvcNameCache(String groupPath)
    {
        refresh(true);
    }

    /** A property of a group, null when the group or the property is not there. */
    public synchronized String getProperty(String groupPath, String name)
    {
        refresh(false);
        Map<String, String> group = m_groups.get(groupPath);
        return group == null ? null : group.get(name);
    }

    /** Adds a group with its properties; false if it is there already or can't be saved. */
    public synchronized boolean addSvcConfig(String groupPath, Map<String, String> props)
    {
        refresh(false);
        if (m_groups.containsKey(groupPath))
        {
            return false;
        }
        m_groups.put(groupPath, new LinkedHashMap<String, String>(props));
        try
        {
            save(groupPath);
            return true;
        }
        catch (IOException e)
        {
            m_groups.remove(groupPath);
            UBToolsMsg.logException(e.toString());
            return false;
        }
    }

    /** Removes the group of a service; false if it is not there or can't be saved. */
    public synchronized boolean delSvcConfig(String svcName, String groupPath)
    {
        refresh(false);
        String path = groupPath + "." + svcName;
        if (m_groups.remove(path) == null)
        {
            return false;
        }
        try
        {
            save(path);
            return true;
        }
        catch (IOException e)
        {
            UBToolsMsg.logException(e.toString());
            return false;
        }
    }

    /** The service name of a property path: its last part. */
    public String getSvcName(String propPath)
    {
        return propPath.substring(propPath.lastIndexOf('.') + 1);
    }

    /** The personality of a property path: its first part. */
    public String getPersonStrFromPropPath(String propPath)
    {
        int dot = propPath.indexOf('.');
        return dot < 0 ? propPath : propPath.substring(0, dot);
    }
}
