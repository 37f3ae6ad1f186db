package com.galletro.open4gl;

/**
 * A session with the AppServer could not be opened: the server can't be reached, or it refused
 * the login (then its return string says why).
 */
public class ConnectException extends Open4GLException
{
  private static final long serialVersionUID = 1L;

  public ConnectException(String message, String procReturnString)
  {
    super(message, procReturnString);
  }
}
