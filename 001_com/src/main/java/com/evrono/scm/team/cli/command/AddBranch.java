/*
 * Creates a branch from one repository folder node and queues it in the current transaction. The
 * branch is named from Name and optionally commented from Comment. The transaction is committed
 * only when Description is given. The rule list places Name and Comment before the Change rule and
 * the optional node selector and Path.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.LocalBranch;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class AddBranch extends NodeCommand
{
    @SuppressWarnings("nls")
    @Override
    public List<IParameterRule> getParameterRules()
    {
        List<IParameterRule> parameterRules = super.getNodeAndChangeParameterRules();
        parameterRules.add(0, NAME);
        parameterRules.add(1, new OptionalRule(COMMENT));
        parameterRules.add(new OptionalRule(DESCRIPTION));
        return parameterRules;
    }

    @SuppressWarnings("nls")
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception
    {
        // A branch has exactly one source node; file nodes are rejected next because LocalBranch
        // is built from a folder node.
        if (nodes.size() > 1)
        {
            System.out.println("Branching multiple items not allowed.");
            return;
        }
        IRTBNode node = nodes.get(0);
        if (node instanceof IRTBFileNode)
        {
            System.out.println("Branching files is not allowed.");
            return;
        }
        LocalBranch branch = new LocalBranch((IRTBFolderNode)node);
        branch.setName(NAME.trimValue());
        if (COMMENT.hasValue())
        {
            branch.setComment(COMMENT.trimValue());
        }
        Main.getTransaction().add(branch);
        processDescription();
    }
}
