package com.galletro.ubroker.ssl;

import java.io.IOException;

/**
 * The server's certificate is missing from its key entry, can't be read or is not valid now.
 */
public class InvalidCertificateException extends IOException
{
   private static final long serialVersionUID = 1L;

   public InvalidCertificateException(String message)
   {
      super(message);
   }
}
