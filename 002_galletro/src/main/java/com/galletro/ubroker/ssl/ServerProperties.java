package com.galletro.ubroker.ssl;

import com.galletro.ubroker.util.ubProperties;

/**
 * The SSL settings of a server, read from the broker's properties.
 */
public class ServerProperties
{
   /** The directory that holds the key entries, one PEM file named after its alias each. */
   public static final String KEY_STORE_PATH = "keyStorePath";

   /** The alias of the server's key entry. */
   public static final String KEY_ALIAS = "keyAlias";

   /** The password of the server's key entry. */
   public static final String KEY_ALIAS_PASSWORD = "keyAliasPasswd";

   private final ubProperties properties;

   public ServerProperties(ubProperties properties)
   {
      this.properties = properties;
   }

   public String getKeyStorePath()
   {
      return properties.getValueAsString(KEY_STORE_PATH);
   }

   public String getKeyAlias()
   {
      return properties.getValueAsString(KEY_ALIAS);
   }

   public String getKeyAliasPassword()
   {
      return properties.getValueAsString(KEY_ALIAS_PASSWORD);
   }
}
