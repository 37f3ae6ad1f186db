package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;

/**
 * The context of one request: the session it ran on stays reserved until the context is
 * released.
 */
public class RqContext
{
  private SessionPool sessionPool;
  private String      sessionID;

  /**
   * @param requestId    The id of the request.
   * @param fileName     The procedure that ran.
   * @param sessionPool  The pool the session was reserved from, or null for a session that stays
   *                     with its procedure.
   * @param sessionID    The session the request ran on.
   * @param parameterSet The parameters of the request.
   * @param rsSchema     The schema of its result sets.
   */
  public RqContext(String requestId, String fileName, SessionPool sessionPool, String sessionID,
                   ParameterSet parameterSet, ResultSetSchema rsSchema)
  {
    this.sessionPool = sessionPool;
    this.sessionID   = sessionID;
  }

  /**
   * @return Whether result sets are still being streamed on this request; this runtime reads
   *         every output with the reply, so never.
   */
  public boolean _isStreaming()
  {
    return false;
  }

  /**
   * Gives the session back to its pool.
   */
  public void _release() throws Open4GLException
  {
    if (sessionPool != null && sessionID != null)
      sessionPool.releaseSession(sessionID);
    sessionID = null;
  }
}
