/*
 * A named command-line parameter whose value is set and read as text.
 */
package com.evrono.scm.team.cli.parameter;

public interface IParameter
{
   String getKey();

   void setValue(String text);

   String getValue();
}
