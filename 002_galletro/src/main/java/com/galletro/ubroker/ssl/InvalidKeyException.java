package com.galletro.ubroker.ssl;

import java.io.IOException;

/**
 * The server's private key is missing from its key entry or can't be read.
 */
public class InvalidKeyException extends IOException
{
   private static final long serialVersionUID = 1L;

   public InvalidKeyException(String message)
   {
      super(message);
   }
}
