/*
 * Stores the long boxed as a Long in Holder's value, which getLongValue casts back and unboxes.
 */
package com.galletro.open4gl;

/**
 * Holds an INT64 parameter value.
 */
public class LongHolder extends Holder
{
  public LongHolder(long value)
  {
    super(Long.valueOf(value));
  }

  public long getLongValue()
  {
    return ((Long) getValue()).longValue();
  }

  public void setLongValue(long value)
  {
    setValue(Long.valueOf(value));
  }
}
