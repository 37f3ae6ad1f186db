package com.galletro.open4gl.javaproxy;

import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.ProSQLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SDOInterface;
import com.galletro.open4gl.SDOParameters;
import com.galletro.open4gl.SDOResultSet;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.IPoolProps;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.RqContext;
import com.galletro.open4gl.dynamicapi.Session;
import com.galletro.open4gl.dynamicapi.SessionPool;

/**
 * An application object on the AppServer: it opens a session when it is made, runs external
 * procedures in it, and creates the procedure objects that live in it.
 */
public class AppObject extends ProObject
{
  private final String     m_name;
  private final IAppLogger m_log;

  /**
   * @param name    The name of the app object.
   * @param props   The connection, which names the AppServer and the user.
   * @param log     The log of the runtime, or null.
   * @param unused  Not used.
   */
  public AppObject(String name, IPoolProps props, IAppLogger log, Object unused)
    throws Open4GLException, ConnectException, SystemErrorException
  {
    m_name = name;
    m_log  = log;
    m_sessionPool = new SessionPool(props);
    if (m_log != null && m_log.ifLogBasic(1L, 0))
      m_log.logBasic(0, m_name + " connected, session " + m_sessionPool.getBoundSession().getSessionID());
  }

  public boolean isSessionAvailable()
  {
    return m_sessionPool.isSessionAvailable();
  }

  /**
   * Runs an external procedure; its outputs and return value are in params when it returns.
   */
  public RqContext runProcedure(String procName, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    Session session = m_sessionPool.reserveSession();
    session.runStatelessProcedure(null, procName, params, null, null, 0);
    return new RqContext(null, procName, m_sessionPool, session.getSessionID(), params, null);
  }

  /**
   * Starts procName persistently in this object's session.
   */
  public Procedure CreatePO(String procName, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    Procedure procedure = new Procedure(this, procName, false);
    procedure.m_persistProc = procedure.runPersistentProcedure(procName, params);
    return procedure;
  }

  /**
   * @return The session this object is bound to.
   */
  public Session getSession()
  {
    return m_sessionPool.getBoundSession();
  }

  /**
   * Ends this object's session; releasing again does nothing.
   */
  public void _release() throws Open4GLException, SystemErrorException
  {
    m_sessionPool.shutdown();
  }

  public Object _getConnectionId() throws Open4GLException
  {
    return m_sessionPool.getConnectionId();
  }

  public Object _getRequestId() throws Open4GLException
  {
    return m_sessionPool.getRequestId();
  }

  public Object _getSSLSubjectName() throws Open4GLException
  {
    return m_sessionPool.getSSLSubjectName();
  }

  public boolean _isStreaming() throws Open4GLException
  {
    return m_sessionPool.isStreaming();
  }

  /**
   * Cancels the running requests by ending the session.
   */
  public void _cancelAllRequests() throws Open4GLException
  {
    m_sessionPool.shutdown();
  }

  public String _getProcReturnString() throws Open4GLException
  {
    return (String) m_sessionPool.getReturnValue();
  }

  /**
   * SmartDataObjects are not served by this runtime.
   */
  public SDOResultSet _createSDOResultSet(String sdoMethodName, String sdoProgramName, String sdoNamespace,
                                          SDOParameters sdoParams)
    throws Open4GLException, ProSQLException
  {
    throw new ProSQLException("SmartDataObject result sets are not supported: " + sdoMethodName);
  }

  public SDOInterface _createSDOProcObject(String sdoName) throws Open4GLException
  {
    throw new Open4GLException("SmartDataObject procedure objects are not supported: " + sdoName);
  }
}
