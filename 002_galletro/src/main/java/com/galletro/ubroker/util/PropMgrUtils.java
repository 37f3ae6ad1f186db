package com.galletro.ubroker.util;

import com.galletro.common.property.PropertyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tools do with the properties of the brokers and name servers (UBProperties): values
 * with their references expanded, the environment of an instance, saving and checking values.
 */
public class PropMgrUtils
{
    /** The property groups of the brokers and name servers, with their schema (ubroker.schema). */
    public static class UBProperties extends PropertyManager
    {
        public UBProperties()
        {
            try (InputStream in = PropMgrUtils.class.getResourceAsStream("ubroker.schema"))
            {
                loadSchema(in);
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The errors found in a value: each a message id and its arguments. */
    public static class ValidationResult
    {
        private final String[] m_errors;

        public ValidationResult(String[] errors)
        {
            m_errors = errors;
        }

        public String[] getErrMsgList()
        {
            return m_errors;
        }
    }

    private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

    private final UBProperties m_properties;

    public PropMgrUtils(UBProperties properties)
    {
        m_properties = properties;
    }

    /**
     * A property of a group with each ${NAME} in it replaced by the group's property NAME, else
     * the environment variable or system property NAME; null when the property has no value.
     */
    public String getExpandedPropertyValue(String propName, String groupName)
    {
        return expand(m_properties.getProperty(groupName + "." + propName), groupName, 0);
    }

    private String expand(String value, String groupName, int depth)
    {
        if (value == null || depth > 10)
        {
            return value;
        }
        Matcher m = REFERENCE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String name = m.group(1);
            String ref = m_properties.getProperty(groupName + "." + name);
            ref = ref != null ? expand(ref, groupName, depth + 1) : System.getenv(name);
            if (ref == null)
            {
                ref = System.getProperty(name, m.group());
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(ref));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The environment variables an instance sets for its processes: the properties of the group
     * Environment.NAME, NAME being the value of its "environment" property; each a name and a
     * value. Null when it names none.
     */
    public String[][] getCustomizedEnvVars(PropertyManager.PropertyCollection props)
        throws PropertyManager.NoSuchGroupException
    {
        String envGroup = null;
        while (props.hasMoreElements())
        {
            PropertyManager.Property prop = (PropertyManager.Property) props.nextElement();
            if (prop.getName().equalsIgnoreCase("environment") && prop.getValueOrDefault() != null
                && prop.getValueOrDefault().length() > 0)
            {
                envGroup = "Environment." + prop.getValueOrDefault();
            }
        }
        if (envGroup == null)
        {
            return null;
        }
        List<String[]> vars = new ArrayList<String[]>();
        for (Object e : ((Map) m_properties.getGroupAttributeHashtable(envGroup)).entrySet())
        {
            Map.Entry var = (Map.Entry) e;
            vars.add(new String[] { (String) var.getKey(), (String) var.getValue() });
        }
        return vars.toArray(new String[0][]);
    }

    /** Sets properties of a group, checked against the schema, and saves the file. */
    public void saveProperties(String groupName, Hashtable props)
        throws PropertyManager.PropertyValuesException, IOException
    {
        m_properties.setProperties(groupName, props);
        m_properties.save(m_properties.getPath(), "Update " + groupName);
    }

    /** Checks a value of a property of a group against the schema. */
    public ValidationResult validateOneProperty(String propName, String groupName, String value)
    {
        Hashtable values = new Hashtable();
        values.put(propName, value);
        return new ValidationResult((String[]) m_properties.validateProperties(
            new String[] { propName }, groupName, values, new Hashtable()).toArray(new String[0]));
    }
}
