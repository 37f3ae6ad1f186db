package com.galletro.nameserver;

import java.util.Hashtable;

/**
 * The schema of a name server's statistics: uptime (seconds), brokerCount and brokers (the
 * names of the brokers registered with it), each with its type.
 */
public class NSStatisticSchema
{
    private static final String[][] STATISTICS = { { "uptime", "long" }, { "brokerCount", "integer" },
        { "brokers", "string[]" } };

    /** The statistic with its type; null when there is no statistic of that name. */
    public static Hashtable getSchema(String name)
    {
        for (String[] stat : STATISTICS)
        {
            if (stat[0].equals(name))
            {
                Hashtable schema = new Hashtable();
                schema.put(stat[0], stat[1]);
                return schema;
            }
        }
        return null;
    }
}
