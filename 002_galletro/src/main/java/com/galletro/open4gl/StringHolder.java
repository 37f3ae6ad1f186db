package com.galletro.open4gl;

/**
 * Holds a CHARACTER or LONGCHAR parameter value.
 */
public class StringHolder extends Holder
{
  public StringHolder(String value)
  {
    super(value);
  }

  public String getStringValue()
  {
    return (String) getValue();
  }
}
