/*
 * Holds a keyed string value and doubles as its own validation rule, which passes only when the
 * trimmed value is non-empty; typed accessors parse the trimmed text.
 */
package com.evrono.scm.team.cli.parameter;

import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

public class Parameter implements IParameter, IParameterRule
{
   private String key;
   private String value;

   public Parameter(String key)
   {
      this.key = key;
   }

   @Override
   public String getKey()
   {
      return key;
   }

   @Override
   public void setValue(String value)
   {
      this.value = value;
   }

   @Override
   public String getValue()
   {
      return value;
   }

   public boolean hasValue()
   {
      if (getValue() != null)
      {
         return true;
      }
      return false;
   }

   public String trimValue()
   {
      String text = getValue();
      return text == null ? null : text.trim();
   }

   /**
    * Typed accessors throw when the value is missing or not parsable, except booleanValue, which
    * gives false for anything other than "true" in any letter case.
    */
   public Double doubleValue()
   {
      return Double.valueOf(trimValue());
   }

   public Float floatValue()
   {
      return Float.valueOf(trimValue());
   }

   public Integer integerValue()
   {
      return Integer.valueOf(trimValue());
   }

   public Boolean booleanValue()
   {
      return Boolean.valueOf(trimValue());
   }

   @Override
   public String toString()
   {
      return getKey() + (hasValue() ? (": " + trimValue()) : "");
   }

   @Override
   public boolean isValid()
   {
      // A value made only of spaces counts as missing: "  " trims to length 0.
      if (hasValue() && (trimValue().length() > 0))
      {
         return true;
      }
      return false;
   }

   @Override
   public String getRuleText()
   {
      return "-" + getKey();
   }

   @Override
   public String getInvalidText()
   {
      return this + " is not specified.";
   }
}
