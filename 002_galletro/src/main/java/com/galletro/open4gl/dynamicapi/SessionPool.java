package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTimeProperties;

import java.net.URI;

/**
 * The sessions of one app object on the AppServer. The app object is bound to one session, opened
 * when the pool is made, so that its procedures and its persistent procedures all run in it;
 * reserving gives that session and never waits.
 */
public class SessionPool
{
  /** A session id that is not in the pool. */
  public static class SessionPoolException extends Open4GLException
  {
    private static final long serialVersionUID = 1L;

    public SessionPoolException(String message)
    {
      super(message);
    }
  }

  /** The pool has no session left to reserve. */
  public static class NoAvailableSessionsException extends Open4GLException
  {
    private static final long serialVersionUID = 1L;

    public NoAvailableSessionsException(String message)
    {
      super(message);
    }
  }

  private final Session session;
  private Object        connectionId;
  private String        requestId;
  private Object        returnValue;
  private boolean       streaming;
  private Object        sslSubjectName;

  /**
   * Opens the session on the AppServer named by the connection's URL
   * (<code>AppServer://host:port/service</code>); the parts left out, or a URL that is only a
   * name, take the connection's default host, port and service.
   */
  public SessionPool(IPoolProps props) throws Open4GLException
  {
    String host    = props.getStringProperty("PROGRESS.Session.appServiceHost");
    int    port    = props.getIntProperty("PROGRESS.Session.appServicePort");
    String service = props.getStringProperty("PROGRESS.Session.appServiceName");
    String url     = props.getStringProperty("PROGRESS.Session.URL");
    if (url != null && url.contains("://"))
    {
      URI uri = URI.create(url.trim());
      if (uri.getHost() != null)
        host = uri.getHost();
      if (uri.getPort() > 0)
        port = uri.getPort();
      if (uri.getPath() != null && uri.getPath().length() > 1)
        service = uri.getPath().substring(1);
    }
    session = new Session(this, host, port, service,
                          props.getStringProperty("PROGRESS.Session.UserId"),
                          props.getStringProperty("PROGRESS.Session.Password"),
                          props.getStringProperty("PROGRESS.Session.AppServerInfo"),
                          RunTimeProperties.getIntProperty("PROGRESS.Session.ConnectionTimeout", 0));
    connectionId = session.getConnectionId();
  }

  public Session reserveSession() throws Open4GLException
  {
    if (!session.isConnected())
      throw new NoAvailableSessionsException("The session with the AppServer has ended");
    return session;
  }

  public Session getSession(String sessionID) throws SessionPoolException
  {
    if (!session.getSessionID().equals(sessionID))
      throw new SessionPoolException("No session " + sessionID + " in the pool");
    return session;
  }

  /**
   * Gives a reserved session back. The session stays bound to its app object.
   */
  public void releaseSession(String sessionID)
  {
  }

  /**
   * @return The session this pool's app object is bound to.
   */
  public Session getBoundSession()
  {
    return session;
  }

  public boolean isSessionAvailable()
  {
    return session.isConnected();
  }

  /**
   * Makes the remote object on which a stateless procedure, or a stateless class, runs its
   * entries.
   */
  public IRemoteProc createStatelessProc(String fileName, int stateMode, boolean isClass)
  {
    return new StatelessProc(fileName, this, stateMode, isClass);
  }

  /**
   * Ends the session; a request running in it fails.
   */
  public void shutdown()
  {
    session.shutdown();
  }

  public Object getConnectionId()
  {
    return connectionId;
  }

  public void setConnectionId(Object connectionId)
  {
    this.connectionId = connectionId;
  }

  public String getRequestId()
  {
    return requestId;
  }

  public void setRequestId(String requestId)
  {
    this.requestId = requestId;
  }

  public Object getReturnValue()
  {
    return returnValue;
  }

  public void setReturnValue(Object returnValue)
  {
    this.returnValue = returnValue;
  }

  public boolean isStreaming()
  {
    return streaming;
  }

  public void setStreamingState(boolean streaming)
  {
    this.streaming = streaming;
  }

  public Object getSSLSubjectName()
  {
    return sslSubjectName;
  }

  public void setSSLSubjectName(Object sslSubjectName)
  {
    this.sslSubjectName = sslSubjectName;
  }
}
