package com.galletro.ubroker.tools;

import com.galletro.chimera.adminserver.IAdminServerConnection;
import com.galletro.chimera.adminserver.IAdministrationServer;

/**
 * Base of the command-line tools that send commands to the administration server: where it is,
 * who logs in, and the login's stubs.
 */
public class RemoteCommandClient
{
    protected String m_host = "localhost";
    protected String m_rmiPort = "20931";
    protected String m_userName = null;
    protected String m_password = null;
    protected IAdminServerConnection m_adminConStub = null;
    protected IAdministrationServer m_adminStub = null;

    /** The URL of the administration server's login object in its RMI registry. */
    public String createURL()
    {
        return "rmi://" + m_host + ":" + m_rmiPort + "/" + IAdminServerConnection.SERVICE_NAME;
    }
}
