package com.galletro.open4gl;

/**
 * The AppServer refused the session because it serves no application service of the name asked for.
 */
public class NoSuchAppServiceException extends ConnectException
{
  private static final long serialVersionUID = 1L;

  public NoSuchAppServiceException(String message, String procReturnString)
  {
    super(message, procReturnString);
  }
}
