package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;

import java.util.zip.CRC32;

/**
 * RemoteProc object for stateless AppServer objects.
 */
public class StatelessProc implements IRemoteProc
{
  private SessionPool sessionPool;
  private String      fileName;
  private int         stateMode;

  /** procSignature is actually a Long: the CRC of the upper-cased file name */
  private Object      procSignature;
  /**
   * One CRC instance per object, reset before each use in genProcSignature.
   */
  private CRC32       crc = new CRC32();
  private boolean 	  fIsClass;

  /**
   * @param fileName The interface name used for the procedure signature.
   * @param sessionPool Contains pooled Session objects.
   * @param stateMode The state mode used when running requests.
   */
  StatelessProc(String fileName, SessionPool sessionPool, int stateMode)
  {
    super();

    this.fileName      = fileName;
    this.sessionPool   = sessionPool;
    this.stateMode     = stateMode;
    // Only fileName is used to build the signature. A null fileName throws NullPointerException
    // here.
    this.genProcSignature();
    this.fIsClass = false;
  }
  StatelessProc(String fileName, SessionPool sessionPool, int stateMode, boolean fIsClass)
  {
    super();

    this.fileName      = fileName;
    this.sessionPool   = sessionPool;
    this.stateMode     = stateMode;
    this.genProcSignature();
    this.fIsClass = fIsClass;
  }  

  public String toString()
  {
    return "<" + super.toString() + "|" + sessionPool + "|" + fileName + "|" + procSignature + ">";
  }
  /**
   * Executes the procedure.
   * @param name The name of the method to run
   * @param parameterSet The ParameterSet
   * @return An RqContext object
   */
  public RqContext runProcedure(String name, ParameterSet parameterSet)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runTheProcedure(null, name, parameterSet, null);
  }

  /**
   * Executes the procedure.
   * @param requestId The requestId
   * @param name The name of the method to run
   * @param parameterSet The ParameterSet
   * @return An RqContext object
   */
  public RqContext runProcedure(String requestId, String name,
                                ParameterSet parameterSet)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runTheProcedure(requestId, name, parameterSet, null);
  }

  /**
   * Executes the procedure.
   * @param name The name of the method to run
   * @param parameterSet The ParameterSet
   * @param rsSchema The ResultSetSchema for the parameterSet
   * @return An RqContext object
   */
  public RqContext runProcedure(String name, ParameterSet parameterSet,
                                ResultSetSchema rsSchema)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runTheProcedure(null, name, parameterSet, rsSchema);
  }

  /**
   * Executes the procedure.
   * @param requestId The requestId
   * @param name The name of the method to run
   * @param parameterSet The ParameterSet
   * @param rsSchema The ResultSetSchema for the parameterSet
   * @return An RqContext object
   */
  public RqContext runProcedure(String requestId, String name,
                                ParameterSet parameterSet, ResultSetSchema rsSchema)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    return runTheProcedure(requestId, name, parameterSet, rsSchema);
  }

  /**
   * Returns the procedure signature, a Long CRC of the file name.
   * @return The proc id
   */
  public Object getProcId()
  {
    return procSignature;
  }

  /**
   * Called when a user deletes their AppServer proxy.
   * Does nothing for stateless objects.
   */
  public void delete() throws Open4GLException, SystemErrorException
  {
  }

  /**
   * Returns whether an object got deleted by the server because of an error.
   * For stateless objects, this is always false.
   * @return Boolean true/false
   */
  public boolean deletedByServer()
  {
    return false;
  }

  // ============================================================================

  protected RqContext runTheProcedure( String requestId, String name, ParameterSet parameterSet, ResultSetSchema rsSchema )
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    Session session = null;
	// Start from the configured state mode; class requests may replace it below.
	int runMode = stateMode;

    // Class requests use the class variant of the run mode
    if (fIsClass)
    {
    	// Mode 11 maps to 15; every other mode maps to 13.
    	if (11 == runMode)
    		runMode = 15;
    	else
    		runMode = 13;
      parameterSet.setAllowWidening(true);
    }
    
    // The session is reserved outside the try, so a failed reservation needs no cleanup.
    session = getSession();
    String sessionID = session.getSessionID();
    try
    {
    	// The remote target is "fileName:name", for example "Orders.p:GetOrder".
    	session.runStatelessProcedure(requestId, fileName + ":" + name , parameterSet, procSignature, rsSchema, runMode);
    }
    catch (Open4GLException oe)
    {
      // Only Open4GLException returns the session to the pool. Other exception types propagate
      // without this release.
      cleanupFailedRequest(sessionID);
      throw oe;
    }

    // On success the session stays reserved; its ID goes into the RqContext.
    RqContext rqContext = new RqContext
        (requestId, fileName, sessionPool, sessionID, parameterSet, null);

    // Record the request details on the session pool
    sessionPool.setConnectionId(session.getConnectionId());
    sessionPool.setRequestId(requestId);
    sessionPool.setReturnValue(session.getReturnValue());
    sessionPool.setStreamingState(session.isStreaming());        
    sessionPool.setSSLSubjectName(session.getSSLSubjectName());          

    return rqContext;
  }

  /**
   * @return a session object for executing the request
   * @throws Open4GLException
   */
  protected Session getSession()
    throws Open4GLException
  {
    return sessionPool.reserveSession();
  }

  private void cleanupFailedRequest(String sessionID) 
  {
    if ((sessionPool != null) && (sessionID != null)) 
    {
        try 
        {
            // An unknown session ID means there is nothing to release.
            sessionPool.getSession(sessionID);
        } 
        catch (SessionPool.SessionPoolException spe) 
        {
            // invalid session. return
            return;
        }
        // Return the session to the pool.
        try 
        {
            // Any release failure is swallowed so the original exception reaches the caller.
            sessionPool.releaseSession(sessionID);
        } 
        catch (Throwable t) 
        {
            // ignore, this is called after the request already failed.
        }
    }
  }

  public void genProcSignature()
  {
    crc.reset();
    // Upper-casing makes the signature case-insensitive: "orders.p" and "ORDERS.P" give the same
    // value. It uses the default locale and charset.
    crc.update(fileName.toUpperCase().getBytes());
    // The CRC is an unsigned 32-bit value, from 0 to 4294967295, held in a Long.
    procSignature = new Long(crc.getValue());
  }
}
