/*
 * Wraps a rule so it never fails validation while still showing it in square brackets in usage and
 * message text.
 */
package com.evrono.scm.team.cli.parameter.rule;

public class OptionalRule implements IParameterRule
{
   private IParameterRule parameterRule;

   public OptionalRule(IParameterRule parameterRule)
   {
      this.parameterRule = parameterRule;
   }

   @Override
   public boolean isValid()
   {
      // Optional rules are always valid
      return true;
   }

   @Override
   public String getRuleText()
   {
      // An inner rule text "-name" becomes "[-name]"; the inner rule's isValid is never called
      // here.
      StringBuffer sb = new StringBuffer("[");
      sb.append(parameterRule.getRuleText());
      sb.append("]");
      return sb.toString();
   }

   @Override
   public String getInvalidText()
   {
      StringBuffer sb = new StringBuffer("[");
      sb.append(parameterRule.getInvalidText());
      sb.append("]");
      return sb.toString();
   }
}
