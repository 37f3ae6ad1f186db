/*
 * Stores the value in JVM system properties under the key rather than in the inherited field, so
 * any code reading that property sees it and getValue reads it back from there.
 */
package com.evrono.scm.team.cli.parameter;

public class SystemParameter extends Parameter
{
   public SystemParameter(String key)
   {
      super(key);
   }

   @Override
   public void setValue(String value)
   {
      super.setValue(value);
      // Properties cannot hold null, so a null value clears the property
      if (value == null)
      {
         System.getProperties().remove(getKey());
      }
      else
      {
         System.getProperties().setProperty(getKey(), value);
      }
   }

   @Override
   public String getValue()
   {
      return System.getProperties().getProperty(getKey());
   }
}
