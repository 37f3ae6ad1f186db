package com.galletro.open4gl.dynamicapi;

/**
 * A result set (temp-table) parameter streamed back from the AppServer. It keeps the request
 * context open until it has been read.
 */
public class ResultSet
{
  private RqContext rqContext;

  public void setRqContext(RqContext rqContext)
  {
    this.rqContext = rqContext;
  }
}
