package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.List;

/**
 * This class gets the ID of a node in the repository.
 */
public class ID extends NodeCommand {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        // Uses only the node and change rules inherited from the parent command.
        return super.getNodeAndChangeParameterRules();
    }

    /**
     * @see com.evrono.scm.team.cli.command.NodeCommand#process(java.util.List)
     */
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception {
        // Prints one ID per line, one for each node that matched.
        for (IRTBNode node : nodes) {
            System.out.println(node.getId());
        }
    }
}
