package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;

/**
 * The parameters of a method of a class object on the AppServer.
 */
public class ParamArray
{
  private final ParameterSet parameterSet;

  public ParamArray(int numParams)
  {
    parameterSet = new ParameterSet(numParams);
  }

  public ParameterSet getParameterSet()
  {
    return parameterSet;
  }

  /**
   * @return The schema of the result set parameters; these parameters have none.
   */
  public ResultSetSchema getMetaSchema()
  {
    return null;
  }
}
