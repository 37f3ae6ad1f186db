/*
 * Reads the value from system properties and, when no property is set, falls back to the
 * environment variable with the same key.
 */
package com.evrono.scm.team.cli.parameter;

public class GlobalParameter extends SystemParameter
{
   public GlobalParameter(String key)
   {
      super(key);
   }

   @Override
   public String getValue()
   {
      String value = super.getValue();
      return value == null ? System.getenv(getKey()) : value;
   }
}
