/*
 * Deletes tags chosen either by one ID or by Name, queuing each deletion in the current
 * transaction. The transaction is committed only when Description is given, mirroring branch
 * deletion.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.ExclusiveRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class DeleteTag extends Command
{
    @SuppressWarnings("nls")
    @Override
    public List<IParameterRule> getParameterRules()
    {
        return JavaUtils.toList(new IParameterRule[] {new ExclusiveRule(ID, NAME), new OptionalRule(DESCRIPTION)});
    }

    @SuppressWarnings("nls")
    @Override
    public void execute(String parameters) throws Exception
    {
        if (ID.hasValue())
        {
            // An unknown ID prints a message and returns early, skipping processDescription and
            // therefore any commit.
            IRTBTag tag = Main.getRepository().getTag(ID.trimValue(), null);
            if (tag == null)
            {
                System.out.println(ID + " was not found.");
                return;
            }
            Main.getTransaction().delete(tag);
        }
        else if (NAME.hasValue())
        {
            // All tags carrying the name are deleted; an empty result stops before anything is
            // queued.
            IRTBTag[] tags = Main.getRepository().getTags(NAME.trimValue(), null);
            if (tags.length == 0)
            {
                System.out.println(NAME + " was not found.");
                return;
            }
            for (IRTBTag tag : tags)
            {
                Main.getTransaction().delete(tag);
            }
        }
        processDescription();
    }
}
