package com.galletro.ubroker.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A command sent to a tool's remote object: its code, the property path of the tool instance it
 * is for, its arguments in order and, for file uploads, the file's content. The make methods set
 * a command and its arguments; the fetch methods read them back by position.
 */
public class ToolRemoteCmdDescriptor
    implements Serializable, IToolCmdConst
{
    private static final long serialVersionUID = 1L;

    protected int m_command = 0;
    protected String m_toolInstancePropSpec = null;
    protected Vector m_cmdArgsList = new Vector();
    protected byte[] m_fileContent = null;

    public void setCommand(int command)
    {
        m_command = command;
    }

    public int getCommand()
    {
        return m_command;
    }

    /** The property path of the tool instance the command is for. */
    public String getPropSpec()
    {
        return m_toolInstancePropSpec;
    }

    public Enumeration getArgsList()
    {
        return m_cmdArgsList.elements();
    }

    public void resetArgList()
    {
        m_cmdArgsList = new Vector();
        m_fileContent = null;
    }

    /** The content of the file the command uploads, null when it uploads none. */
    public byte[] getFileContent()
    {
        return m_fileContent;
    }

    private void makeCmd(int command, String propSpec)
    {
        m_command = command;
        m_toolInstancePropSpec = propSpec;
        resetArgList();
    }

    /** Start the service at the property path. */
    public void makeStartSvcPkt(String propSpec)
    {
        makeCmd(START_SVC, propSpec);
    }

    /** Stop the service at the property path. */
    public void makeStopSvcPkt(String propSpec)
    {
        makeCmd(STOP_SVC, propSpec);
    }

    /** Ping the service at the property path; 0 seconds pings once. */
    public void makePingSvcPkt(String propSpec, int secs)
    {
        makeCmd(PING_SVC, propSpec);
        m_cmdArgsList.addElement(Integer.valueOf(secs));
    }

    public int fetchPingSvcArg()
    {
        return ((Integer) m_cmdArgsList.elementAt(0)).intValue();
    }

    /** Add a tool instance of the given name. */
    public void makeAddNewGuiToolPkt(String name)
    {
        makeAddNewGuiToolPkt(name, null, null);
    }

    /** Add a tool instance of the given name, with its properties. */
    public void makeAddNewGuiToolPkt(String name, String props)
    {
        makeAddNewGuiToolPkt(name, props, null);
    }

    /** Add a tool instance of the given name, with its properties and arguments. */
    public void makeAddNewGuiToolPkt(String name, String props, String args)
    {
        makeCmd(ADD_NEW_GUI_TOOL, null);
        m_cmdArgsList.addElement(name);
        m_cmdArgsList.addElement(props);
        m_cmdArgsList.addElement(args);
    }

    public String fetchAddNewGuiToolArg()
    {
        return (String) m_cmdArgsList.elementAt(0);
    }

    public String fetchAddNewGuiToolArg2()
    {
        return (String) m_cmdArgsList.elementAt(1);
    }

    public String fetchAddNewGuiToolArg3()
    {
        return (String) m_cmdArgsList.elementAt(2);
    }

    /** Remove the tool instance of the given name from the property group. */
    public void makeRemoveGuiToolPkt(String name, String groupPath)
    {
        makeCmd(REMOVE_GUI_TOOL, groupPath);
        m_cmdArgsList.addElement(name);
    }

    public String fetchRemoveGuiToolArg()
    {
        return (String) m_cmdArgsList.elementAt(0);
    }
}
