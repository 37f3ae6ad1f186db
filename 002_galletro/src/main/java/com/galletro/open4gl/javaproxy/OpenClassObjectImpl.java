/*
 * Starts a stateless class object on the server and runs named methods on it. The constructor
 * accepts only state mode 11 and throws for any other mode, so m_procName is set only on success.
 * invokeMethod checks that the session is still available, runs the method, then either releases
 * the request context or, when streaming, attaches it to an output result-set parameter.
 */
package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.ResultSet;
import com.galletro.open4gl.dynamicapi.RqContext;

/**
 * Implementation of OpenClassObject.
 * @see OpenClassObject
 * @exclude
 */

final class OpenClassObjectImpl extends Procedure
{
  OpenClassObjectImpl(ProObject aSession, String procName, 
                      int aStateModeType)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    super(aSession,"SC",true);
    
    // Only the stateless class mode is supported
    switch (aStateModeType)
    {
      case 11:
        m_persistProc = runStatelessProcedure(procName,aStateModeType);
        break;
      default:
        throw new Open4GLException("Invalid stateless class type: " + Integer.toString(aStateModeType));
    }
    m_procName = procName;
  }

  void invokeMethod(String aMethodName, ParamArray params)
    throws Open4GLException, RunTime4GLException, SystemErrorException
  {
    RqContext m_RqContext = null;
    ParameterSet m_ParamSet = null;
  
    // The object's session is no longer available
    if(!isSessionAvailable())
      throw new Open4GLException(7665970990714723420L, null);
    
    if (params.getMetaSchema() == null)
      m_RqContext = runProcedure(aMethodName,params.getParameterSet());
    else
      m_RqContext = runProcedure(aMethodName,params.getParameterSet(),params.getMetaSchema());
        
    if(m_RqContext != null)
    {
      // Non-streaming requests release their context here; streaming ones keep it open for the
      // result set.
      if (!m_RqContext._isStreaming())
        m_RqContext._release();
      else
      {
        ResultSet rs =null;
        m_ParamSet =params.getParameterSet();
        // Positions are 1-based; with several output result sets only the last found gets the
        // context, and with none it stays unattached.
        for( int iLoop=1; iLoop <= m_ParamSet.getNumParams(); iLoop++)
        {
          if (m_ParamSet.isResultSet(iLoop) 
              && m_ParamSet.isOutput(iLoop))
            rs = (ResultSet)m_ParamSet.getOutputParameter(iLoop);
        }
        if (rs != null)
          rs.setRqContext(m_RqContext);
      }
    }	       
  }
}
