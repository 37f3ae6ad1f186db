/*
 * Combines rules as alternatives: the usage text joins each inner rule's text with '|', and the
 * error message puts the same list inside brackets after a fixed prefix.
 */
package com.evrono.scm.team.cli.parameter.rule;

/**
 * Valid when exactly one of the inner rules holds; wrap it in an OptionalRule to allow none.
 */
public class ExclusiveRule implements IParameterRule
{
   private IParameterRule[] parameterRules;

   public ExclusiveRule(IParameterRule... parameterRules)
   {
      this.parameterRules = parameterRules;
   }

   @Override
   public boolean isValid()
   {
      // Every inner rule is evaluated with no early exit; two valid rules give a count of 2, which
      // fails just as a count of 0 does.
      int count = 0;
      for (IParameterRule parameterRule : parameterRules)
      {
         if (parameterRule.isValid())
         {
            ++count;
         }
      }
      if (count == 1)
      {
         return true;
      }
      return false;
   }

   @Override
   public String getRuleText()
   {
      StringBuffer sb = new StringBuffer();
      for (IParameterRule parameterRule : parameterRules)
      {
         sb.append(parameterRule.getRuleText());
         sb.append("|");
      }
      // Remove the trailing separator
      if (sb.length() > 1)
      {
         // For inner texts -a and -b the buffer holds "-a|-b|", and this cuts it to "-a|-b".
         sb.setLength(sb.length() - 1);
         sb.trimToSize();
      }
      return sb.toString();
   }

   @Override
   public String getInvalidText()
   {
      // For inner rules -a and -b the message reads "Only one is valid of [-a|-b]".
      StringBuffer sb = new StringBuffer("Only one is valid of [");
      for (IParameterRule parameterRule : parameterRules)
      {
         sb.append(parameterRule.getRuleText());
         sb.append("|");
      }
      // Remove the trailing separator
      if (sb.length() > 1)
      {
         sb.setLength(sb.length() - 1);
         sb.trimToSize();
      }
      sb.append("]");
      return sb.toString();
   }
}
