/*
 * Checks that a parameter holds true or false, ignoring letter case and surrounding spaces; its
 * usage text and error message are built from the parameter's key.
 */
package com.evrono.scm.team.cli.parameter.rule;

import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.ParameterUtils;

public class BooleanRule implements IParameterRule
{
   private IParameter parameter;

   public BooleanRule(IParameter parameter)
   {
      this.parameter = parameter;
   }

   @Override
   public boolean isValid()
   {
      String value = this.parameter.getValue();
      // A missing value fails, so this rule also makes the parameter required; for example " TRUE
      // " passes and "yes" fails.
      if (value == null)
      {
         return false;
      }
      value = value.trim();
      if (Boolean.TRUE.toString().equalsIgnoreCase(value))
      {
         return true;
      }
      if (Boolean.FALSE.toString().equalsIgnoreCase(value))
      {
         return true;
      }
      return false;
   }

   @Override
   public String getRuleText()
   {
      return ParameterUtils.getParameterRuleText(parameter);
   }

   @Override
   public String getInvalidText()
   {
      return getRuleText() + " = True/False";
   }

}
