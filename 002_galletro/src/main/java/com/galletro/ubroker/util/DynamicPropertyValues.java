package com.galletro.ubroker.util;

import com.galletro.ubroker.tools.PropMgrPlugin;

/**
 * Property values that the tools read when they need them, from the tools' property manager
 * (PropMgrPlugin.getInstance()).
 */
public class DynamicPropertyValues
{
    /** The lowest port of a broker's servers: the property of that full name, else its default. */
    public static Integer getDataServerSrvrMinPort(String fullName)
    {
        return getIntProperty(fullName);
    }

    /** The highest port of a broker's servers: the property of that full name, else its default. */
    public static Integer getDataServerSrvrMaxPort(String fullName)
    {
        return getIntProperty(fullName);
    }

    private static Integer getIntProperty(String fullName)
    {
        return Integer.valueOf(PropMgrPlugin.getInstance().getUBProperties().getProperty(fullName).trim());
    }
}
