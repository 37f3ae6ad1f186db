package com.galletro.ubroker.ssl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A server's key entry: an RSA private key and its certificate, read from a PEM file.
 * <p>
 * The key is either PKCS#1 ("RSA PRIVATE KEY"), which may be encrypted with the entry's password
 * in the traditional form (Proc-Type and DEK-Info headers; AES-128/192/256-CBC or
 * DES-EDE3-CBC), or PKCS#8 ("PRIVATE KEY"). The first certificate ("CERTIFICATE") is the
 * server's.
 */
public class RSAKeyEntry
{
   /** The DER of the rsaEncryption algorithm identifier of a PKCS#8 key. */
   private static final byte[] RSA_ALGORITHM_ID = {
      0x30, 0x0d, 0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00
   };

   /** The private key as read from the file. */
   protected byte[] m_keyData;

   /** True when the key read is PKCS#8, false for PKCS#1. */
   protected boolean m_keyIsPkcs8;

   /** The DEK-Info header of an encrypted PKCS#1 key, else null. */
   protected String m_dekInfo;

   /** The private key as PKCS#8, set by pkcs1Key. */
   protected byte[] m_pkcs8KeyData;

   /** The certificate, set by createAndStoreBinaryCertificate. */
   protected X509Certificate m_certificate;

   /**
    * Reads the key entry's file: keeps its private key, then hands its certificate to
    * createAndStoreBinaryCertificate.
    */
   public void loadKeyEntry(String path) throws IOException
   {
      byte[] certificate = null;
      String type = null;
      String dekInfo = null;
      StringBuilder body = new StringBuilder();

      for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.US_ASCII))
      {
         line = line.trim();
         if (line.startsWith("-----BEGIN ") && line.endsWith("-----"))
         {
            type = line.substring(11, line.length() - 5);
            dekInfo = null;
            body.setLength(0);
         }
         else if (line.startsWith("-----END ") && type != null)
         {
            byte[] der;
            try {
               der = Base64.getMimeDecoder().decode(body.toString());
            }
            catch (IllegalArgumentException e) {
               throw new IOException("Invalid " + type + " in " + path, e);
            }
            if (type.equals("CERTIFICATE") && certificate == null)
               certificate = der;
            else if (type.equals("RSA PRIVATE KEY") || type.equals("PRIVATE KEY"))
            {
               m_keyData = der;
               m_keyIsPkcs8 = type.equals("PRIVATE KEY");
               m_dekInfo = dekInfo;
            }
            type = null;
         }
         else if (type != null)
         {
            if (line.startsWith("DEK-Info:"))
               dekInfo = line.substring(9).trim();
            else if (line.indexOf(':') < 0)
               body.append(line);
         }
      }

      if (m_keyData == null)
         throw new InvalidKeyException("No private key in " + path);
      if (certificate == null)
         throw new InvalidCertificateException("No certificate in " + path);
      createAndStoreBinaryCertificate(certificate);
   }

   /**
    * Makes the certificate from its DER bytes and keeps it.
    */
   protected void createAndStoreBinaryCertificate(byte[] binaryCertData) throws IOException
   {
      try {
         m_certificate = (X509Certificate)new SecurityProviderUtility().getX509CertificateFactoryInstance()
               .generateCertificate(new ByteArrayInputStream(binaryCertData));
      }
      catch (CertificateException e) {
         throw new InvalidCertificateException(e.getMessage());
      }
   }

   /**
    * Sets m_pkcs8KeyData to the private key as PKCS#8, decrypting it first with the password
    * when it is encrypted.
    */
   public void pkcs1Key(String password) throws IOException
   {
      byte[] key = m_keyData;
      if (m_dekInfo != null)
         key = decrypt(key, password);
      m_pkcs8KeyData = m_keyIsPkcs8 ? key : toPkcs8(key);
   }

   private byte[] decrypt(byte[] data, String password) throws IOException
   {
      if (password == null)
         throw new InvalidKeyException("The private key is encrypted and no password was given.");
      int comma = m_dekInfo.indexOf(',');
      String algorithm = comma < 0 ? m_dekInfo : m_dekInfo.substring(0, comma);
      String transformation;
      int keyLength;
      if (algorithm.equals("AES-128-CBC") || algorithm.equals("AES-192-CBC") || algorithm.equals("AES-256-CBC"))
      {
         transformation = "AES/CBC/PKCS5Padding";
         keyLength = Integer.parseInt(algorithm.substring(4, 7)) / 8;
      }
      else if (algorithm.equals("DES-EDE3-CBC"))
      {
         transformation = "DESede/CBC/PKCS5Padding";
         keyLength = 24;
      }
      else
         throw new InvalidKeyException("The private key's encryption " + algorithm + " is not supported.");

      try {
         byte[] iv = hexToBytes(m_dekInfo.substring(comma + 1).trim());
         // The key is derived as OpenSSL's EVP_BytesToKey does it: MD5, one round, the first
         // eight bytes of the IV as the salt.
         MessageDigest md5 = MessageDigest.getInstance("MD5");
         byte[] secret = new byte[keyLength];
         byte[] digest = new byte[0];
         for (int filled = 0; filled < keyLength; filled += digest.length)
         {
            md5.update(digest);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            md5.update(iv, 0, 8);
            digest = md5.digest();
            System.arraycopy(digest, 0, secret, filled, Math.min(digest.length, keyLength - filled));
         }
         Cipher cipher = Cipher.getInstance(transformation);
         cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, transformation.substring(0, transformation.indexOf('/'))),
               new IvParameterSpec(iv));
         return cipher.doFinal(data);
      }
      catch (GeneralSecurityException | RuntimeException e) {
         throw new InvalidKeyException("The private key can't be decrypted: " + e);
      }
   }

   private static byte[] hexToBytes(String hex)
   {
      byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++)
         bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      return bytes;
   }

   /**
    * Wraps a PKCS#1 RSA key in a PKCS#8 PrivateKeyInfo: version 0, the rsaEncryption algorithm
    * and the key as an octet string.
    */
   private static byte[] toPkcs8(byte[] pkcs1)
   {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      content.write(new byte[] { 0x02, 0x01, 0x00 }, 0, 3);
      content.write(RSA_ALGORITHM_ID, 0, RSA_ALGORITHM_ID.length);
      content.write(0x04);
      writeLength(content, pkcs1.length);
      content.write(pkcs1, 0, pkcs1.length);

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0x30);
      writeLength(out, content.size());
      out.write(content.toByteArray(), 0, content.size());
      return out.toByteArray();
   }

   private static void writeLength(ByteArrayOutputStream out, int length)
   {
      if (length < 0x80)
      {
         out.write(length);
         return;
      }
      int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
      out.write(0x80 | bytes);
      for (int i = bytes - 1; i >= 0; i--)
         out.write(length >> (8 * i));
   }
}
