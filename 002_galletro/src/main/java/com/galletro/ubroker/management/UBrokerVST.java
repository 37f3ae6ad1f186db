package com.galletro.ubroker.management;

import java.util.Hashtable;
import java.util.Map;

/**
 * The schema of a unified broker's statistics: each field or statistic with its type (string,
 * integer or long). The status of a broker comes as raw strings: its summary (summaryStatus),
 * and the rows of its servers (detailStatus, also the detail of one server), whose id field is
 * serverId for an AppServer broker and agentId for a WebSpeed broker; its other statistics are
 * numbers.
 */
public class UBrokerVST
{
    public static final int APPSERVER = 0;
    public static final int WEBSPEED = 1;

    private static final String[][] SUMMARY = { { "brokerName", "string" }, { "operatingMode", "string" },
        { "status", "string" }, { "portNumber", "integer" }, { "pid", "long" }, { "uptime", "long" },
        { "activeServers", "integer" }, { "busyServers", "integer" }, { "availableServers", "integer" } };

    private static final String[][] DETAIL = { { "state", "string" }, { "port", "integer" },
        { "requests", "long" }, { "startTime", "long" } };

    private static final String[][] STATISTICS = { { "activeServers", "integer" },
        { "busyServers", "integer" }, { "availableServers", "integer" }, { "requests", "long" },
        { "uptime", "long" } };

    /** The id field of a server's row: serverId (AppServer) or agentId (WebSpeed). */
    public static String getServerIdField(int serverType)
    {
        return serverType == WEBSPEED ? "agentId" : "serverId";
    }

    public static Hashtable getUBSummaryStatusRawStringSchema(int serverType)
    {
        return schema(SUMMARY);
    }

    public static Hashtable getUBDetailStatusRawStringSchema(int serverType)
    {
        Hashtable schema = schema(DETAIL);
        schema.put(getServerIdField(serverType), "integer");
        return schema;
    }

    /** The types of the named statistics; names that are no statistic are left out. */
    public static Map getSchema(String[] names)
    {
        Hashtable all = schema(STATISTICS);
        Hashtable schema = new Hashtable();
        for (String name : names)
        {
            if (all.containsKey(name))
            {
                schema.put(name, all.get(name));
            }
        }
        return schema;
    }

    private static Hashtable schema(String[][] fields)
    {
        Hashtable schema = new Hashtable();
        for (String[] field : fields)
        {
            schema.put(field[0], field[1]);
        }
        return schema;
    }
}
