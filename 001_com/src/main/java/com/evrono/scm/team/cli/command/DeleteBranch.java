/*
 * Deletes branches selected either by a single ID or by Name, queuing each deletion in the current
 * transaction. The transaction is committed only when Description is given.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.ExclusiveRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class DeleteBranch extends Command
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
            // An ID selects at most one branch. A missing branch prints a message and returns
            // before processDescription, so nothing is committed by this call.
            IRTBBranch branch = Main.getRepository().getBranch(ID.trimValue(), null);
            if (branch == null)
            {
                System.out.println(ID + " was not found.");
                return;
            }
            Main.getTransaction().delete(branch);
        }
        else if (NAME.hasValue())
        {
            // A name may match several branches, and every match is deleted; no match returns
            // without committing.
            IRTBBranch[] branches = Main.getRepository().getBranches(NAME.trimValue(), null);
            if (branches.length == 0)
            {
                System.out.println(NAME + " was not found.");
                return;
            }
            for (IRTBBranch branch : branches)
            {
                Main.getTransaction().delete(branch);
            }
        }
        processDescription();
    }
}
