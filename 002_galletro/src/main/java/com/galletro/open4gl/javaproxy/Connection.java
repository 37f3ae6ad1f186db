package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.dynamicapi.AbstractRuntimeProps;

/**
 * The address of an AppServer (<code>AppServer://host:port/service</code>) and the user that
 * logs in to it, with the runtime properties of the sessions opened on it.
 */
public class Connection extends AbstractRuntimeProps
{
  public Connection(String url, String userId, String password, String appServerInfo)
  {
    setUrl(url);
    setProperty("PROGRESS.Session.UserId", userId);
    setProperty("PROGRESS.Session.Password", password);
    setProperty("PROGRESS.Session.AppServerInfo", appServerInfo);
  }

  public String getUrl()
  {
    return getStringProperty("PROGRESS.Session.URL");
  }

  public void setUrl(String url)
  {
    setProperty("PROGRESS.Session.URL", url);
  }

  /**
   * @param certificateStore The directory of the certificates that SSL sessions trust.
   */
  public void setCertificateStore(String certificateStore)
  {
    setProperty("PROGRESS.Session.certificateStore", certificateStore);
  }

  public void setProperty(String name, Object value)
  {
    m_props.put(name, value);
  }
}
