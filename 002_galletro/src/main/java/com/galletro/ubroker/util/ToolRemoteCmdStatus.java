package com.galletro.ubroker.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The result of a tool command: success or an error code (negative), a detail message and the
 * command's results, read back in the order they were added.
 */
public class ToolRemoteCmdStatus
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected int m_command;
    /** 0 for success, a negative code for failure; -1 until a result is set */
    protected int m_status = -1;
    protected String m_detailMsg = null;
    protected Vector m_resultSet = new Vector();
    /** the position of the next result getResultSet gives; a received status starts at 0 */
    private transient int m_nextResult = 0;

    public ToolRemoteCmdStatus()
    {
        this(0);
    }

    public ToolRemoteCmdStatus(int command)
    {
        m_command = command;
    }

    public int getCommand()
    {
        return m_command;
    }

    public boolean getSuccessOrFailure()
    {
        return m_status == 0;
    }

    public int getErrorStatus()
    {
        return m_status;
    }

    public void setSuccessStatus()
    {
        m_status = 0;
    }

    public void setErrorStatus(int status)
    {
        m_status = status;
    }

    public void setSuccessOrFailureStatus(boolean success)
    {
        m_status = success ? 0 : -1;
    }

    public String getDetailStatusMsg()
    {
        return m_detailMsg;
    }

    public void setDetailStatusMsg(String msg)
    {
        m_detailMsg = msg;
    }

    /** Sets the detail message of an error; the status is set on its own. */
    public void setDetailErrMsg(String msg)
    {
        m_detailMsg = msg;
    }

    /** Adds a result and marks the command successful. */
    public void addResultSet_setStatus(Object result)
    {
        m_resultSet.addElement(result);
        m_status = 0;
    }

    /**
     * The results not read yet, in the order they were added; every enumeration shares one
     * position, so each result is read once.
     */
    public Enumeration getResultSet()
    {
        return new Enumeration()
        {
            public boolean hasMoreElements()
            {
                return m_nextResult < m_resultSet.size();
            }

            public Object nextElement()
            {
                if (!hasMoreElements())
                {
                    throw new java.util.NoSuchElementException();
                }
                return m_resultSet.elementAt(m_nextResult++);
            }
        };
    }

    public void setPingSvcStatus(long secs)
    {
        addResultSet_setStatus(Long.valueOf(secs));
    }

    public boolean fetchAddNewGuiToolStatus()
    {
        return getSuccessOrFailure();
    }
}
