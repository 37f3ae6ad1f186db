package com.galletro.ubroker.tools;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;

/**
 * Controls one service of a tool: finds its administration interface in the administration
 * server's RMI registry under the service's name, and keeps its state (1 running, 2 stopped).
 */
public class SvcControlCmd
{
    protected SvcStartArgsPkt m_startArgsPkt;
    protected String m_svcName;
    protected String m_rmiHost;
    protected String m_rmiPort;
    protected long m_state = 2L;
    /** how many times the status calls look the service up */
    protected int m_getStatus_retries = 1;
    protected Remote m_svcAdminRemote = null;
    private long m_startTime = 0;

    public SvcControlCmd(SvcStartArgsPkt startArgsPkt, String svcName, String rmiHost, String rmiPort)
    {
        m_startArgsPkt = startArgsPkt;
        m_svcName = svcName;
        m_rmiHost = rmiHost;
        m_rmiPort = rmiPort;
    }

    public void fetchSvcRMIConnection() throws Exception
    {
        fetchSvcRMIConnection(3);
    }

    /**
     * Looks the service up, up to retries times a second apart, unless it is known already. Found,
     * it counts as running; not found, as stopped, and the last failure is thrown.
     */
    public void fetchSvcRMIConnection(int retries) throws Exception
    {
        if (m_svcAdminRemote != null)
        {
            return;
        }
        Exception failure = null;
        for (int i = 0; i < Math.max(retries, 1); i++)
        {
            if (i > 0)
            {
                Thread.sleep(1000);
            }
            try
            {
                m_svcAdminRemote = LocateRegistry.getRegistry(m_rmiHost, Integer.parseInt(m_rmiPort))
                    .lookup(m_svcName);
                if (m_state != 1L)
                {
                    setStateStart();
                }
                return;
            }
            catch (Exception e)
            {
                failure = e;
            }
        }
        setStateStop();
        throw failure;
    }

    /** @return the seconds the service has been running; it is looked up once */
    public long pingService() throws Exception
    {
        return pingService(1);
    }

    /** @return the seconds the service has been running; it is looked up for up to secs seconds */
    public long pingService(int secs) throws Exception
    {
        m_svcAdminRemote = null;
        fetchSvcRMIConnection(secs);
        return (System.currentTimeMillis() - m_startTime) / 1000;
    }

    public void setStateStart()
    {
        m_state = 1L;
        m_startTime = System.currentTimeMillis();
    }

    public void setStateStop()
    {
        m_state = 2L;
        m_svcAdminRemote = null;
    }

    /** The service's configuration changed: it is looked up afresh on the next call. */
    public void updateConfig()
    {
        m_svcAdminRemote = null;
    }
}
