package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.IRemoteProc;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;
import com.galletro.open4gl.dynamicapi.RqContext;
import com.galletro.open4gl.dynamicapi.SessionPool;

/**
 * A remote procedure object created from an app object, in its session: a persistent procedure
 * or a stateless class, whose entries are run by name.
 */
public class Procedure
{
  protected SessionPool m_sessionPool;
  /** The remote procedure whose entries this object runs. */
  protected IRemoteProc m_persistProc;
  protected String      m_procName;
  private boolean       m_isClass;

  public Procedure(ProObject sender)
  {
    this(sender, null, false);
  }

  /**
   * @param procName The name of the remote object.
   * @param isClass  Whether the remote object is a class.
   */
  public Procedure(ProObject sender, String procName, boolean isClass)
  {
    m_sessionPool = sender.m_sessionPool;
    m_procName    = procName;
    m_isClass     = isClass;
  }

  public boolean isSessionAvailable()
  {
    return m_sessionPool.isSessionAvailable();
  }

  /**
   * Starts procName persistently in the session.
   */
  protected IRemoteProc runPersistentProcedure(String procName, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return m_sessionPool.reserveSession().runPersistentProcedure(procName, params);
  }

  /**
   * Makes the stateless remote object procName, whose entries each run on their own.
   */
  protected IRemoteProc runStatelessProcedure(String procName, int stateMode)
  {
    return m_sessionPool.createStatelessProc(procName, stateMode, m_isClass);
  }

  public RqContext runProcedure(String name, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return m_persistProc.runProcedure(name, params);
  }

  public RqContext runProcedure(String name, ParameterSet params, ResultSetSchema schema)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return m_persistProc.runProcedure(name, params, schema);
  }

  /**
   * Deletes the remote procedure; the app object's session stays.
   */
  public void _release() throws Open4GLException, SystemErrorException
  {
    if (m_persistProc != null)
      m_persistProc.delete();
    m_persistProc = null;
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

  public Object getProcId()
  {
    return m_persistProc == null ? null : m_persistProc.getProcId();
  }
}
