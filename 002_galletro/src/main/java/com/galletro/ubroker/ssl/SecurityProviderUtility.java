/*
 * Supplies cryptography factories for SSL setup, preferring a security provider looked up by name
 * and otherwise using the platform defaults. getProgressPreferredProvider finds and caches that
 * provider. The certificate, RSA key and key store getters each call it and choose the provider
 * form or the default form of getInstance. The trust and key manager factories always use the
 * default algorithm without the provider. The protocol and cipher suite queries build a fresh
 * SSLContext and read what its engine supports.
 */
package com.galletro.ubroker.ssl;

import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SecurityProviderUtility
{
   /**
    * Holds the cached provider. It stays null until a lookup succeeds.
    */
   private Provider provider;
   
   public Provider getProgressPreferredProvider()
   {
      // Once a provider is found, it is returned with no further lookup. While the field is null,
      // every call repeats the lookup.
      if (provider!=null)
         return provider;
      
      try{
         provider = Security.getProvider("JsafeJCE");
      }catch(Exception e){
         // ignore;
      }
      
      if(provider==null){
         try{
            try{
               Security.addProvider(provider);
            }catch(Exception e){
               //ignore
            }
         }catch(Exception e){
            // ignore;
         }
      }
      
      return provider;
   }

   
   public CertificateFactory getX509CertificateFactoryInstance() throws CertificateException
   {
      Provider provider = getProgressPreferredProvider();
      CertificateFactory factory = null;
      
      // With no provider, this uses the platform default for X.509. The same null test picks the
      // getInstance form in the RSA and key store getters.
      if(provider==null)
         factory = CertificateFactory.getInstance("X.509");
      else
         factory = CertificateFactory.getInstance("X.509", provider);
      
      return factory;
   }
   
   public KeyFactory getRSAKeyFactoryInstance() throws NoSuchAlgorithmException 
   {
      Provider provider = getProgressPreferredProvider();
      KeyFactory factory = null;
      
      if(provider==null)
         factory = KeyFactory.getInstance("RSA");
      else
         factory = KeyFactory.getInstance("RSA", provider);
      
      return factory;
   }
   
   public KeyStore getKeyStoreInstance() throws KeyStoreException {
      Provider provider = getProgressPreferredProvider();
      KeyStore keyStoreInstance = null;
      
      // Without a provider the key store has the platform default type. With a provider it is
      // always PKCS12, so callers must load stores of that format.
      if(provider==null)
         keyStoreInstance = KeyStore.getInstance(KeyStore.getDefaultType());
      else
         keyStoreInstance = KeyStore.getInstance("PKCS12", provider);
      
      return keyStoreInstance;
   }
   
   public TrustManagerFactory getTrustManagerFactoryInstance() throws NoSuchAlgorithmException
   {
      // The cached provider is not consulted here or in getKeyManagerFactoryInstance.
      return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
   }
   
   public KeyManagerFactory getKeyManagerFactoryInstance() throws NoSuchAlgorithmException
   {
      return KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
   }

   
   public String[] getSupportedProtocols(String acceptProtocol) throws NoSuchAlgorithmException, KeyManagementException{
      SSLContext context = SSLContext.getInstance(acceptProtocol);
      // Passing null key and trust managers makes the context use the installed defaults. An
      // unknown acceptProtocol fails earlier with NoSuchAlgorithmException.
      context.init( null, null, new SecureRandom());
      
      return context.createSSLEngine().getSupportedProtocols();
   }
   
   public String[] getSupportedCipherSuites(String protocol) throws NoSuchAlgorithmException, KeyManagementException
   {
      SSLContext context = SSLContext.getInstance(protocol);
      context.init( null, null, new SecureRandom());
      return context.createSSLEngine().getSupportedCipherSuites();
   }

}
