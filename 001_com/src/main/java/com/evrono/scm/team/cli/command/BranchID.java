/*
 * Prints the id of every branch matching Name, one per line. The search can be narrowed to a
 * change list given either by its number (Change) or by its id (ChangeID). The change-list check
 * runs first, so an unknown change prints a message and no branch search is made; one repository
 * query then serves both forms.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.List;

public class BranchID extends Command
{
    @SuppressWarnings("nls")
    @Override
    public List<IParameterRule> getParameterRules()
    {
        return JavaUtils.toList(new IParameterRule[] {NAME, getChangeRule()});
    }

    @SuppressWarnings("nls")
    @Override
    public void execute(String text) throws Exception
    {
        IRTBRepository repository = Main.getRepository();

        // A Change number is translated to its change-list id and written into CHANGE_ID. The
        // single getBranches call below can then read one parameter for both forms.
        if (CHANGE.hasValue())
        {
            // Use the change list number to get the change list id
            IRTBChangeList cl = repository.getChangeList(null, CHANGE.integerValue());
            if (cl == null)
            {
                System.out.println(CHANGE + " was not found.");
                return;
            }
            CHANGE_ID.setValue(cl.getChangeId());
        }
        else if (CHANGE_ID.hasValue())
        {
            // The change list found here is not used further; the lookup only confirms that the
            // given id exists before branches are searched.
            IRTBChangeList cl = repository.getChangeList(CHANGE_ID.trimValue(), null);
            if (cl == null)
            {
                System.out.println(CHANGE_ID + " was not found.");
                return;
            }
        }
        IRTBBranch[] branches = repository.getBranches(NAME.trimValue(), CHANGE_ID.trimValue());
        if (branches.length == 0)
        {
            System.out.println(NAME + " was not found.");
            return;
        }
        for (IRTBBranch branch : branches)
        {
            System.out.println(branch.getId());
        }
    }
}
