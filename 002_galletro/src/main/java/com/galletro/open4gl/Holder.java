package com.galletro.open4gl;

/**
 * Holds a parameter value that a procedure call may replace (output and input-output parameters).
 */
public class Holder
{
  private Object value;

  public Holder()
  {
  }

  public Holder(Object value)
  {
    this.value = value;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }
}
