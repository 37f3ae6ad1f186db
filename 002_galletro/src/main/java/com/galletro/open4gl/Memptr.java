package com.galletro.open4gl;

/**
 * A block of bytes passed as a MEMPTR parameter.
 */
public class Memptr
{
  private byte[] bytes;

  public Memptr(byte[] bytes)
  {
    this.bytes = bytes;
  }

  /**
   * Replaces the content with the given bytes.
   */
  public void putBytes(byte[] bytes)
  {
    this.bytes = bytes;
  }

  public byte[] getBytes()
  {
    return bytes;
  }
}
