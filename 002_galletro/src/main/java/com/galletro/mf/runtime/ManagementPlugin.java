package com.galletro.mf.runtime;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The management framework's own plug-in of the administration server, loaded before the
 * managed plug-ins: it names the domain and the container (the administration server) their
 * components belong to. Its settings: domainName (defaultDomain when unset) and containerName
 * (the administration server's host when unset).
 */
public class ManagementPlugin implements IServerPlugin
{
  public static final String DEFAULT_DOMAIN = "defaultDomain";

  private static ManagementPlugin s_instance;

  private IAdministrationServer m_adminServer;
  private String m_domainName;
  private String m_containerName;

  /** The loaded plug-in, null before its init. */
  public static ManagementPlugin get()
  {
    return s_instance;
  }

  public boolean init(ServerPluginInfo info, IAdministrationServer adminServer)
  {
    m_adminServer = adminServer;
    m_domainName = info.getProperty("domainName");
    if (m_domainName == null)
      m_domainName = DEFAULT_DOMAIN;
    m_containerName = info.getProperty("containerName");
    try
    {
      if (m_containerName == null)
        m_containerName = adminServer.getHost();
    }
    catch (RemoteException e)
    {
      return false;
    }
    s_instance = this;
    return true;
  }

  public Remote getRemoteObject(String userName, String password)
  {
    return null;
  }

  public void shutdown()
  {
    if (s_instance == this)
      s_instance = null;
  }

  public IAdministrationServer getAdminServer()
  {
    return m_adminServer;
  }

  public String getDomainName()
  {
    return m_domainName;
  }

  public String getContainerName()
  {
    return m_containerName;
  }
}
