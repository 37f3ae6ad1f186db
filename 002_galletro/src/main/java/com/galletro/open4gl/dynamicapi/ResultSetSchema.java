package com.galletro.open4gl.dynamicapi;

/**
 * Describes the result set (temp-table) parameters of a call; a call without result sets passes
 * an empty schema.
 */
public class ResultSetSchema
{
  public ResultSetSchema()
  {
  }
}
