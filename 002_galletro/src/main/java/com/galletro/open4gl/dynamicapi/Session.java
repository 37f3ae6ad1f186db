package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A session on the AppServer: one connection, on which procedures run one request at a time.
 * Persistent procedures started in a session live in it until they are deleted or the session
 * ends.
 */
public class Session
{
  private final SessionPool  sessionPool;
  private final Socket       socket;
  private DataInputStream    in;
  private DataOutputStream   out;
  private String             sessionID;
  private Object             connectionId;
  private Object             returnValue;
  private volatile boolean   closed;

  /**
   * Connects to the AppServer and logs in.
   */
  Session(SessionPool sessionPool, String host, int port, String service, String userId,
          String password, String appServerInfo, int timeout)
    throws Open4GLException
  {
    this.sessionPool = sessionPool;
    this.socket = new Socket();
    Object[] reply;
    try
    {
      socket.connect(new InetSocketAddress(host, port), timeout);
      in  = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      Message.write(out, "CONNECT", service, userId, password, appServerInfo,
                    IPoolProps._DEFAULT_LOCAL_MAJOR_VERSION + "." + IPoolProps._DEFAULT_LOCAL_MINOR_VERSION
                    + "." + IPoolProps._DEFAULT_LOCAL_MAINT_VERSION);
      reply = Message.read(in);
    }
    catch (IOException e)
    {
      shutdown();
      throw new ConnectException("Unable to connect to the AppServer at " + host + ":" + port + ": " + e, null);
    }
    if (!"OK".equals(reply[0]))
    {
      shutdown();
      throw new ConnectException("The AppServer refused the connection: " + reply[1], (String) reply[1]);
    }
    sessionID    = (String) reply[1];
    connectionId = reply[2];
  }

  public String getSessionID()
  {
    return sessionID;
  }

  public Object getConnectionId()
  {
    return connectionId;
  }

  /**
   * @return The return value of the last procedure run in this session.
   */
  public Object getReturnValue()
  {
    return returnValue;
  }

  public boolean isStreaming()
  {
    return false;
  }

  /**
   * @return The subject of the AppServer's certificate; sessions of this runtime are not SSL.
   */
  public Object getSSLSubjectName()
  {
    return null;
  }

  boolean isConnected()
  {
    return !closed;
  }

  /**
   * Runs an external procedure, or with a target "file:name" the entry name of file, in a
   * single run that leaves nothing behind in the session.
   */
  public void runStatelessProcedure(String requestId, String target, ParameterSet parameterSet,
                                    Object procSignature, ResultSetSchema rsSchema, int runMode)
    throws Open4GLException
  {
    call(parameterSet, "RUN", target, parameterSet.toMessage());
  }

  /**
   * Starts a procedure that stays alive in this session, whose internal procedures can then be
   * run.
   */
  public PersistentProc runPersistentProcedure(String procName, ParameterSet parameterSet)
    throws Open4GLException
  {
    Object[] reply = call(parameterSet, "PERSIST", procName, parameterSet.toMessage());
    return new PersistentProc(this, procName, (Long) reply[3]);
  }

  void runInternalProcedure(long handle, String name, ParameterSet parameterSet)
    throws Open4GLException
  {
    call(parameterSet, "INTERNAL", Long.valueOf(handle), name, parameterSet.toMessage());
  }

  void deleteProcedure(long handle)
    throws Open4GLException
  {
    call(null, "DELETE", Long.valueOf(handle));
  }

  /**
   * Ends the session. It may be called from another thread while a request is running, which
   * then fails.
   */
  public void shutdown()
  {
    closed = true;
    try
    {
      socket.close();
    }
    catch (IOException e)
    {
      // the session is gone either way
    }
  }

  /**
   * Sends one request and reads its reply: the status, the return value and the outputs, and
   * for a persistent procedure its handle.
   */
  private synchronized Object[] call(ParameterSet parameterSet, Object... request)
    throws Open4GLException
  {
    if (closed)
      throw new SystemErrorException("The session with the AppServer has ended");
    Object[] reply;
    try
    {
      Message.write(out, request);
      reply = Message.read(in);
    }
    catch (IOException e)
    {
      shutdown();
      throw new SystemErrorException("The session with the AppServer has ended: " + e);
    }
    returnValue = reply[1];
    sessionPool.setReturnValue(returnValue);
    if (!"OK".equals(reply[0]))
      throw new RunTime4GLException((String) reply[1]);
    if (parameterSet != null)
      parameterSet.fromMessage((Object[]) reply[2], reply[1]);
    return reply;
  }
}
