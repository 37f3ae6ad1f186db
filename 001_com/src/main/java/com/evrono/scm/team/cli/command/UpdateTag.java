/*
 * Handles a tag update command: finds the tag by the trimmed ID, copies any given name and comment
 * onto a LocalTag wrapper, submits it through the transaction, then calls processDescription.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.team.server.local.LocalTag;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class UpdateTag extends Command
{
   public UpdateTag()
   {
   }

   @Override
   public List<IParameterRule> getParameterRules()
   {
      // ID is the only rule that can fail validation; the other three are wrapped so leaving them
      // out is accepted.
      return JavaUtils.toList(new IParameterRule[] { ID, new OptionalRule(NAME), new OptionalRule(COMMENT), new OptionalRule(DESCRIPTION) });
   }

   @Override
   public void execute(String command) throws Exception
   {
      IRTBTag tag = Main.getRepository().getTag(ID.trimValue(), null);
      if (tag == null)
      {
         System.out.println(ID + " was not found.");
      }
      else
      {
         LocalTag localTag = new LocalTag(tag);
         // Update only the fields that were given
         if (NAME.hasValue())
         {
            localTag.setName(NAME.trimValue());
         }
         if (COMMENT.hasValue())
         {
            localTag.setComment(COMMENT.trimValue());
         }
         // The update is submitted even when neither name nor comment was supplied.
         Main.getTransaction().update(localTag);
         processDescription();
      }
   }
}
