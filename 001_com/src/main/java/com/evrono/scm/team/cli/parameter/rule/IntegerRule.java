/*
 * Checks that a parameter's trimmed value parses as a Java int, and uses the parameter's key as
 * its usage text.
 */
package com.evrono.scm.team.cli.parameter.rule;

import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.ParameterUtils;

public class IntegerRule implements IParameterRule
{
   private IParameter parameter;

   public IntegerRule(IParameter parameter)
   {
      this.parameter = parameter;
   }

   @Override
   public boolean isValid()
   {
      String value = this.parameter.getValue();
      if (value == null)
      {
         return false;
      }
      // Any parse failure, including a number outside the int range such as 3000000000, makes the
      // rule invalid instead of throwing.
      try
      {
         Integer.parseInt(value.trim());
         return true;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   @Override
   public String getRuleText()
   {
      return ParameterUtils.getParameterRuleText(parameter);
   }

   @Override
   public String getInvalidText()
   {
      return getRuleText() + " = Integer";
   }
}
