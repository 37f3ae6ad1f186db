package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;

/**
 * A procedure running persistently in a session on the AppServer; its internal procedures run in
 * the same instance, so they share its state.
 */
public class PersistentProc implements IRemoteProc
{
  private final Session session;
  private final String  procName;
  private final Long    handle;
  private boolean       deletedByServer;

  PersistentProc(Session session, String procName, Long handle)
  {
    this.session  = session;
    this.procName = procName;
    this.handle   = handle;
  }

  public String toString()
  {
    return "<" + super.toString() + "|" + procName + "|" + handle + ">";
  }

  public RqContext runProcedure(String name, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runProcedure(null, name, params, null);
  }

  public RqContext runProcedure(String requestId, String name, ParameterSet params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runProcedure(requestId, name, params, null);
  }

  public RqContext runProcedure(String name, ParameterSet params, ResultSetSchema schema)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runProcedure(null, name, params, schema);
  }

  /**
   * Runs an internal procedure of this persistent procedure. The session stays with the
   * procedure, so the context holds nothing to release.
   */
  public RqContext runProcedure(String requestId, String name, ParameterSet params, ResultSetSchema schema)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    session.runInternalProcedure(handle, name, params);
    return new RqContext(requestId, procName, null, session.getSessionID(), params, schema);
  }

  public Object getProcId()
  {
    return handle;
  }

  public boolean deletedByServer()
  {
    return deletedByServer;
  }

  /**
   * Marks the procedure as one the AppServer deletes itself, when its session ends.
   */
  public void deletedByServer(boolean deletedByServer)
  {
    this.deletedByServer = deletedByServer;
  }

  public void delete() throws Open4GLException, SystemErrorException
  {
    if (!deletedByServer && session.isConnected())
      session.deleteProcedure(handle);
    deletedByServer = true;
  }
}
