/*
 * Queues deletion of every node chosen by the node parameters in the current transaction. Unlike
 * Add and the branch and tag commands, several nodes are accepted. A commit follows only when
 * Description is given, so without it the deletions stay pending.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class Delete extends NodeCommand
{
    @SuppressWarnings("nls")
    @Override
    public List<IParameterRule> getParameterRules()
    {
        List<IParameterRule> parameterRules = super.getNodeParameterRules();
        parameterRules.add(new OptionalRule(DESCRIPTION));
        return parameterRules;
    }

    @SuppressWarnings("nls")
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception
    {
        for (IRTBNode node : nodes)
        {
            Main.getTransaction().delete(node, RTBCancelable.INSTANCE);
        }
        processDescription();
    }
}
