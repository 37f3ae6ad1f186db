package com.galletro.open4gl;

/**
 * The conversation with the AppServer failed: the connection broke or a reply could not be read.
 */
public class SystemErrorException extends Open4GLException
{
  private static final long serialVersionUID = 1L;

  public SystemErrorException(String message)
  {
    super(message);
  }
}
