package com.galletro.open4gl;

/**
 * A procedure on the AppServer ended with an error; its return string comes with it.
 */
public class RunTime4GLException extends Open4GLException
{
  private static final long serialVersionUID = 1L;

  public RunTime4GLException(String procReturnString)
  {
    super(procReturnString, procReturnString);
  }
}
