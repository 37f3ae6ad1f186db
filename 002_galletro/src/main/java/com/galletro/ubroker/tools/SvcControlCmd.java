package com.galletro.ubroker.tools;

import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

/**
 * Controls one service of a tool: finds its administration interface in the administration
 * server's RMI registry under the service's name, and keeps its state (0 stopped, 1 running, 2
 * started and not answering yet). Its calls that look the service up run one at a time.
 */
public class SvcControlCmd
{
    protected SvcStartArgsPkt m_startArgsPkt;
    protected String m_svcName;
    protected String m_rmiHost;
    protected String m_rmiPort;
    protected long m_state = 0L;
    /** how many times the status calls look the service up */
    protected int m_getStatus_retries = 1;
    public IAdminRemote m_svcAdminRemote = null;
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
                m_svcAdminRemote = (IAdminRemote) LocateRegistry.getRegistry(m_rmiHost,
                    Integer.parseInt(m_rmiPort)).lookup(m_svcName);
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
    public synchronized long pingService(int secs) throws Exception
    {
        m_svcAdminRemote = null;
        fetchSvcRMIConnection(secs);
        try
        {
            m_svcAdminRemote.ping();
        }
        catch (Exception e)
        {
            setStateStop();
            throw e;
        }
        return (System.currentTimeMillis() - m_startTime) / 1000;
    }

    public void setStateStart()
    {
        m_state = 1L;
        m_startTime = System.currentTimeMillis();
    }

    /** The service's process has been started and does not answer yet. */
    public void setStateStarting()
    {
        m_state = 2L;
    }

    public void setStateStop()
    {
        m_state = 0L;
        m_svcAdminRemote = null;
    }

    /** The service's configuration changed: it is looked up afresh on the next call. */
    public void updateConfig()
    {
        m_svcAdminRemote = null;
    }

    public long getSvcCntlState()
    {
        return m_state;
    }

    /** @return 1 when the service answers a ping, else 0 */
    public long silentPingOnce()
    {
        return silentPingRetry(1);
    }

    /** @return 1 when the service answers a ping within retries tries a second apart, else 0 */
    public long silentPingRetry(int retries)
    {
        for (int i = 0; i < Math.max(retries, 1); i++)
        {
            try
            {
                if (i > 0)
                {
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException e)
            {
                break;
            }
            if (answersPing())
            {
                return 1L;
            }
        }
        return 0L;
    }

    /** Looks the service up afresh and pings it; not found or not answering, it is stopped. */
    private synchronized boolean answersPing()
    {
        try
        {
            m_svcAdminRemote = null;
            fetchSvcRMIConnection(1);
            m_svcAdminRemote.ping();
            return true;
        }
        catch (Exception e)
        {
            setStateStop();
            return false;
        }
    }

    /** The named statistics of the running service; null when it does not answer. */
    public synchronized Hashtable getStatistics(String[] names)
    {
        try
        {
            fetchSvcRMIConnection(m_getStatus_retries);
            return m_svcAdminRemote.getStatistics(names);
        }
        catch (Exception e)
        {
            setStateStop();
            return null;
        }
    }
}
