package com.evrono.scm.team.cli.parameter;

import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ParameterUtils
{
   public static boolean isValid(Collection<IParameterRule> parameterRules)
   {
      return isValid(parameterRules.toArray(new IParameterRule[parameterRules.size()]));
   }

   public static boolean isValid(IParameterRule... parameterRules)
   {
      boolean isValid = true;
      for (IParameterRule parameterRule : parameterRules)
      {
         if (!parameterRule.isValid())
         {
            System.out.println(parameterRule.getInvalidText());
            isValid = false;
         }
      }
      return isValid;
   }

   public static String getRuleText(List<IParameterRule> parameterRules)
   {
      return getRuleText(parameterRules.toArray(new IParameterRule[parameterRules.size()]));
   }

   public static String getRuleText(IParameterRule... parameterRules)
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

   public static void parse(String text, Collection<IParameter> parameters)
   {
      parse(text, parameters.toArray(new IParameter[parameters.size()]));
   }

   /**
    * Splits text such as "-id 5 -name a b" into values by key: each value runs from its key to the
    * next key found, so "-name" gets "a b".
    */
   public static void parse(String text, IParameter... parameters)
   {
      // Add in an extra space at the beginning for term delimiter
      text = " " + text;
      // Reset all parameter values
      for (IParameter parameter : parameters)
      {
         // Parameters not found in this text end up null rather than keeping a value from an
         // earlier parse.
         parameter.setValue(null);
      }
      // create a map of parameters to indexes where they occur
      HashMap<IParameter, Integer> paramMap = new HashMap<IParameter, Integer>();
      for (IParameter parameter : parameters)
      {
         // Only the first occurrence of a key is used; a repeated key becomes part of the value
         // before it.
         int index = text.indexOf(getKeyParseText(parameter));
         if (index != -1)
         {
            paramMap.put(parameter, index);
         }
      }
      // create a sorted list of these indexes so we can slice up the string
      ArrayList<Integer> indexes = new ArrayList<Integer>(paramMap.values());
      // Sorted start positions let each value end where the next key begins.
      Collections.sort(indexes);
      // process all the parameters
      for (IParameter parameter : parameters)
      {
         // find the start index
         Integer startIndex = paramMap.get(parameter);
         if (startIndex != null)
         {
            String paramText = null;
            int pos = indexes.indexOf(startIndex);
            if (pos == indexes.size() - 1)
            {
               // Use the last one
               paramText = text.substring(startIndex);
            }
            else
            {
               // Slice up the text for this key
               paramText = text.substring(startIndex, indexes.get(pos + 1));
            }
            // Get the value part of the text
            paramText = paramText.substring(Math.min(getKeyParseText(parameter).length(), paramText.length())).trim();
            // Handle the value
            parameter.setValue(paramText);
         }
      }
   }

   public static String getParameterRuleText(IParameter parameter)
   {
      return "-" + parameter.getKey();
   }

   public static String getKeyParseText(IParameter parameter)
   {
      // The spaces on both sides keep "-id" from matching inside "-idx" or inside a value.
      return " " + getParameterRuleText(parameter) + " ";
   }
}
