package com.galletro.open4gl;

/**
 * An error of an SDO result set.
 */
public class ProSQLException extends Open4GLException
{
  private static final long serialVersionUID = 1L;

  public ProSQLException(String message)
  {
    super(message);
  }
}
