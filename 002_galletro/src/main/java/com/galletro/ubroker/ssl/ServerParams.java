package com.galletro.ubroker.ssl;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The SSL parameters of a server: where its key store is and which key entry it uses. init checks
 * that the key entry named can be used: its private key reads and its certificate is valid now.
 */
public class ServerParams
{
   private String m_keyStorePath;
   private String m_keyStoreEntryAlias;
   private String m_keyStoreEntryPassword;
   private String m_keyStoreEntryPath;

   /**
    * Takes the SSL settings and checks the server's key entry, when one is named.
    *
    * @param props the server's SSL settings
    * @param log where the entry checked is reported
    * @param traceLevel the level of detail of the report: 0 for none
    * @throws KeyException when the key store is not a directory
    * @throws InvalidKeyException when the private key is missing or can't be read
    * @throws InvalidCertificateException when the certificate is missing, can't be read or is not valid now
    * @throws IOException when the key entry's file can't be read
    */
   public void init(ServerProperties props, PrintStream log, int traceLevel) throws IOException
   {
      m_keyStorePath = props.getKeyStorePath();
      m_keyStoreEntryAlias = props.getKeyAlias();
      m_keyStoreEntryPassword = props.getKeyAliasPassword();

      if (m_keyStorePath == null || !new File(m_keyStorePath).isDirectory())
         throw new KeyException("The key store " + m_keyStorePath + " is not a directory.");
      if (m_keyStoreEntryAlias == null || m_keyStoreEntryAlias.length() == 0)
         return;

      m_keyStoreEntryPath = new File(m_keyStorePath, m_keyStoreEntryAlias + ".pem").getPath();
      if (!new File(m_keyStoreEntryPath).isFile())
         throw new KeyException("The key entry " + m_keyStoreEntryPath + " does not exist.");

      RSAKeyEntry entry = new RSAKeyEntry();
      entry.loadKeyEntry(m_keyStoreEntryPath);
      entry.pkcs1Key(m_keyStoreEntryPassword);
      try {
         new SecurityProviderUtility().getRSAKeyFactoryInstance().generatePrivate(new PKCS8EncodedKeySpec(entry.m_pkcs8KeyData));
      }
      catch (GeneralSecurityException e) {
         throw new InvalidKeyException("The private key of " + m_keyStoreEntryPath + " can't be read: " + e);
      }
      try {
         entry.m_certificate.checkValidity();
      }
      catch (CertificateException e) {
         throw new InvalidCertificateException(e.getMessage());
      }

      if (traceLevel > 0 && log != null)
         log.println("Key entry " + m_keyStoreEntryAlias + " read from " + m_keyStoreEntryPath + ": "
               + entry.m_certificate.getSubjectX500Principal() + ", valid until " + entry.m_certificate.getNotAfter());
   }

   public String getKeyStorePath()
   {
      return m_keyStorePath;
   }

   public String getKeyStoreEntryAlias()
   {
      return m_keyStoreEntryAlias;
   }

   public String getKeyStoreEntryPassword()
   {
      return m_keyStoreEntryPassword;
   }

   public String getKeyStoreEntryPath()
   {
      return m_keyStoreEntryPath;
   }
}
