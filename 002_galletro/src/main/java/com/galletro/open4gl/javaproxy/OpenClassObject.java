package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;

/**
 * Client-side handle to a stateless AppServer class object.
 * Once you have obtained an instance of <code>OpenClassObject</code>, you can call methods on it using 
 * <code>invokeMethod</code>.  First give the method name, then any parameters that this method takes.
 * To release the object on the AppServer, call <code>_release</code>.
 */
public class OpenClassObject
{
  /**
   * Public handle; every call below delegates to this implementation object.
   */
  protected OpenClassObjectImpl m_DynPOImpl;

  /**
   * Instantiate a class object instance.
   * @param aSession the <code>ProObject</code> session
   * @param procName the name of the AppServer class to run.
   * @param aStateModeType the state mode of the class; only the stateless class mode (11) is accepted.
   * @throws Open4GLException
   * @throws RunTime4GLException
   * @throws SystemErrorException
   */
  public OpenClassObject(ProObject aSession, String procName, 
                         int aStateModeType)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    // The remote class is started during construction. Any mode other than 11 throws
    // Open4GLException.
    m_DynPOImpl = new OpenClassObjectImpl(aSession,procName,aStateModeType);
  }

  /**
   * Release the object.
   * @throws Open4GLException
   * @throws SystemErrorException
   */
  public void _release()
    throws Open4GLException, SystemErrorException
  {
    // Releases the server-side object. Further invokeMethod calls depend on the session still
    // being available.
    m_DynPOImpl._release();
  }

  /**
   * Get the connection ID.
   * @return the connection ID.
   * @throws Open4GLException
   */
  public Object _getConnectionId()
    throws Open4GLException
  {
    return m_DynPOImpl._getConnectionId();
  }

  /**
   * Get the request ID.
   * @return the request ID.
   * @throws Open4GLException
   */
  public Object _getRequestId()
    throws Open4GLException
  {
    return m_DynPOImpl._getRequestId();
  }

  /**
   * Get the SSL subject name.
   * @return the SSL subject name.
   * @throws Open4GLException
   */
  public Object _getSSLSubjectName()
    throws Open4GLException
  {
    return m_DynPOImpl._getSSLSubjectName();
  }

  /**
   * Get the procedure ID.
   * @return the procedure ID
   * @throws Open4GLException
   */
  public Object _getProcId()
    throws Open4GLException
  {
    // Unlike the other getters, this one calls the implementation's getProcId without an
    // underscore.
    return m_DynPOImpl.getProcId();
  }

  /**
   * Check if in streaming state.
   * @return whether or not in streaming state.
   * @throws Open4GLException
   */
  public boolean _isStreaming()
    throws Open4GLException
  {
    return m_DynPOImpl._isStreaming();
  }

  /**
   * Cancels all outstanding requests to the AppServer.
   * @throws Open4GLException
   */
  public void _cancelAllRequests()
    throws Open4GLException
  {
    m_DynPOImpl._cancelAllRequests();
  }

  /**
   * Returns the return value for the last executed AppServer call.
   * @return the return value
   * @throws Open4GLException
   */
  public String _getProcReturnString()
    throws Open4GLException
  {
    return m_DynPOImpl._getProcReturnString();
  }

  /**
   * Invoke an object method.
   * Run the named method with the parameter array params on the remote class object.
   * @param aMethodName method to invoke
   * @param params parameters that the method takes
   * @throws Open4GLException
   * @throws RunTime4GLException
   * @throws SystemErrorException
   */
  public void invokeMethod(String aMethodName, ParamArray params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    // Streaming output result sets receive the request context instead of having it released.
    m_DynPOImpl.invokeMethod(aMethodName,params);
  }
}
