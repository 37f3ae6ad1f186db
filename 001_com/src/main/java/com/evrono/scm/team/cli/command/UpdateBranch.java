/*
 * Changes the name or comment of a branch found by ID. It wraps the fetched branch in a
 * LocalBranch, applies NAME and COMMENT when they are given, passes it to the transaction's update
 * and records the description.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.local.LocalBranch;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

/**
 * This class updates a branch.
 */
public class UpdateBranch extends Command {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        return JavaUtils.toList(new IParameterRule[]{ID, new OptionalRule(NAME), new OptionalRule(COMMENT),
                new OptionalRule(DESCRIPTION)});
    }

    /**
     * @see com.evrono.scm.team.cli.command.ICommand#execute(java.lang.String)
     */
    @Override
    public void execute(String args) throws Exception {
        IRTBBranch branch;
        LocalBranch localBranch;

        // The branch is looked up with a null change, so CHANGE and CHANGE_ID play no part here.
        branch = Main.getRepository().getBranch(ID.trimValue(), null);
        if (branch == null) {
            System.out.println(ID + " was not found.");
            return;
        }
        // Only the NAME and COMMENT that are given get set on this LocalBranch, and everything
        // else stays as it was built from the fetched branch.
        localBranch = new LocalBranch(branch);

        if (NAME.hasValue()) {
            localBranch.setName(NAME.trimValue());
        }
        if (COMMENT.hasValue()) {
            localBranch.setComment(COMMENT.trimValue());
        }
        Main.getTransaction().update(localBranch);
        processDescription();
    }
}
