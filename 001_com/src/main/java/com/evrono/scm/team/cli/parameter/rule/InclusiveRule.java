/*
 * Requires every inner rule to hold, and lists the inner rules separated by spaces both in the
 * usage text and after "Must include" in the failure message.
 */
package com.evrono.scm.team.cli.parameter.rule;

public class InclusiveRule implements IParameterRule
{
   private IParameterRule[] parameterRules;

   public InclusiveRule(IParameterRule... parameterRules)
   {
      this.parameterRules = parameterRules;
   }

   @Override
   public boolean isValid()
   {
      // Returns at the first failing rule, so later rules are not evaluated; with no inner rules
      // the result is true.
      for (IParameterRule parameterRule : parameterRules)
      {
         if (parameterRule.isValid() == false)
         {
            return false;
         }
      }
      return true;
   }

   @Override
   public String getRuleText()
   {
      StringBuffer sb = new StringBuffer();
      for (IParameterRule parameterRule : parameterRules)
      {
         sb.append(parameterRule.getRuleText());
         sb.append(" ");
      }
      // Remove the trailing separator
      if (sb.length() > 0)
      {
         sb.setLength(sb.length() - 1);
         sb.trimToSize();
      }
      return sb.toString();
   }

   @Override
   public String getInvalidText()
   {
      // For inner rules -a and -b this builds "Must include -a -b"; with no inner rules only the
      // prefix is left, minus its trailing space.
      StringBuffer sb = new StringBuffer("Must include ");
      for (IParameterRule parameterRule : parameterRules)
      {
         sb.append(parameterRule.getRuleText());
         sb.append(" ");
      }
      // Remove the trailing separator
      if (sb.length() > 0)
      {
         sb.setLength(sb.length() - 1);
         sb.trimToSize();
      }
      return sb.toString();
   }
}
