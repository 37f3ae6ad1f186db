package com.galletro.open4gl;

/**
 * Holds a MEMPTR parameter value.
 */
public class MemptrHolder extends Holder
{
  public MemptrHolder()
  {
  }

  public Memptr getMemptrValue()
  {
    return (Memptr) getValue();
  }
}
