/*
 * Contract for a validation check together with its usage text and its failure message.
 */
package com.evrono.scm.team.cli.parameter.rule;

public interface IParameterRule
{
   boolean isValid();

   String getRuleText();

   String getInvalidText();
}
