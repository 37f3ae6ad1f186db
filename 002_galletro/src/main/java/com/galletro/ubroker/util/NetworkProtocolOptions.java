package com.galletro.ubroker.util;

import java.util.Properties;

/**
 * Reads the options of the network protocol clients from their connection properties, or from the
 * system properties when none are given.
 */
public class NetworkProtocolOptions
{
    public static boolean getBooleanProperty(Properties properties, String name, boolean defaultValue)
    {
        String value = (null != properties) ? properties.getProperty(name) : System.getProperty(name);
        if (null == value)
            return defaultValue;
        return Boolean.parseBoolean(value.trim());
    }
}
