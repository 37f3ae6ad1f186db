/*
 * Adds integer tick counts to a running total and to per-section totals, and prints them as one
 * line. tick updates both counts, reset clears both, and INSTANCE is a shared counter named Ticks.
 */
package com.evrono.scm.eclipse.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts ticks in total and per named section.
 */
public class TickInfo
{
    public static final TickInfo INSTANCE = new TickInfo("Ticks");

    private String name;
    private int totalTicks;
    private Map<String, Integer> tickMap = new HashMap<String, Integer>();

    public TickInfo(String name)
    {
        this.name = name;
    }

    public void reset()
    {
        totalTicks = 0;
        tickMap.clear();
    }

    /**
     * A new section starts at 0; tick("io", 3) then tick("io", 2) leaves io at 5 and raises the
     * total by 5.
     */
    public void tick(String section, int amount)
    {
        totalTicks += amount;
        Integer value = tickMap.get(section);
        if (value == null)
        {
            value = new Integer(0);
        }
        value = value + amount;
        tickMap.put(section, value);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(" Total=");
        sb.append(totalTicks);
        // Sections print in HashMap order, which is unspecified.
        for (String section : tickMap.keySet())
        {
            sb.append(" ");
            sb.append(section);
            sb.append("[");
            sb.append(tickMap.get(section).longValue());
            sb.append("]");
        }
        return sb.toString();
    }
}
