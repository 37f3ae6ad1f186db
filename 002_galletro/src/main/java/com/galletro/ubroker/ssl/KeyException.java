package com.galletro.ubroker.ssl;

import java.io.IOException;

/**
 * The server's key store or key entry can't be used (not found, not named, not readable).
 */
public class KeyException extends IOException
{
   private static final long serialVersionUID = 1L;

   public KeyException(String message)
   {
      super(message);
   }
}
