package com.galletro.ubroker.util;

import java.io.PrintStream;

/**
 * Debug log of the network protocol clients: messages up to a logging level are written, one line
 * each, to a print stream. The default logger writes nothing.
 */
public class Logger
{
    protected PrintStream m_out;
    protected int m_level;

    public Logger()
    {
        this(System.err, 0);
    }

    public Logger(PrintStream out, int level)
    {
        m_out = out;
        m_level = level;
    }

    /** true when messages of this level are not written */
    public boolean ignore(int level)
    {
        return level > m_level;
    }

    public void LogMsgln(int destination, int level, boolean timestamp, String msg)
    {
        if (ignore(level))
            return;
        m_out.println((timestamp ? new java.util.Date() + " " : "") + msg);
    }

    public void LogStackTrace(int destination, int level, boolean timestamp, String msg, Throwable t)
    {
        if (ignore(level))
            return;
        LogMsgln(destination, level, timestamp, msg);
        t.printStackTrace(m_out);
    }
}
