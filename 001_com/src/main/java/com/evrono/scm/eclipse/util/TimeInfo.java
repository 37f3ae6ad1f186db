/*
 * Measures wall-clock milliseconds per named section and since construction, and formats them as
 * text. beginSection subtracts the current time from the section's accumulator and endSection adds
 * it back, so each begin/end pair adds its elapsed time. countMap counts begins per section, and
 * begin must come before end for the same section.
 */
package com.evrono.scm.eclipse.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the time in milliseconds between marks of time.
 */
public class TimeInfo
{
    private String name;
    private long totalTime;
    private Map<String, Long> timeMap = new HashMap<String, Long>();
    private Map<String, Long> countMap = new HashMap<String, Long>();

    public TimeInfo(String name)
    {
        // totalTime holds the start timestamp, not a duration; toString subtracts it from the
        // current time.
        this.totalTime = System.currentTimeMillis();
        this.name = name;
    }

    /**
     * Marks the start of a section
     * @param section The section name
     */
    public void beginSection(String section)
    {
        // set the new time
        long value = get(section, timeMap);
        // Example: an accumulator of 100, begun at t=1000, stores -900; ending at t=1050 stores
        // 150, which is 100 plus the 50 elapsed.
        timeMap.put(section, value - System.currentTimeMillis());

        // update the count
        value = get(section, countMap);
        countMap.put(section, value + 1);
    }

    /**
     * Marks the end of a section
     * @param section The section name
     */
    public void endSection(String section)
    {
        // update the current time
        long value = get(section, timeMap);
        timeMap.put(section, value + System.currentTimeMillis());
    }

    private long get(String section, Map<String, Long> map)
    {
        Long value = map.get(section);
        // A section not yet seen reads as 0.
        return (value == null) ? 0 : value;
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
        sb.append(System.currentTimeMillis() - totalTime);
        sb.append("(ms)");
        // Sections print in HashMap order; a section begun but not yet ended shows its negative
        // interim value.
        for (String section : timeMap.keySet())
        {
            sb.append(" ");
            sb.append(section);
            sb.append("[");
            sb.append(get(section, countMap));
            sb.append("]=");
            sb.append(timeMap.get(section).longValue());
            sb.append("(ms)");
        }
        return sb.toString();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, leaves out zero parts and drops
     * leftover milliseconds. Each part has a leading space, so 3723500 gives " 1h 2m 3s", and
     * anything under 1000 gives "".
     */
    public static String toElapsedTimeString(long time)
    {
        StringBuffer sb = new StringBuffer();
        long hours = time / (60 * 60 * 1000);
        if (hours != 0)
        {
            sb.append(" ");
            sb.append(hours);
            sb.append("h");
            time = time % (60 * 60 * 1000);
        }

        long minutes = time / (60 * 1000);
        if (minutes != 0)
        {
            sb.append(" ");
            sb.append(minutes);
            sb.append("m");
            time = time % (60 * 1000);
        }

        long seconds = time / 1000;
        if (seconds != 0)
        {
            sb.append(" ");
            sb.append(seconds);
            sb.append("s");
        }

        return sb.toString();
    }
}
