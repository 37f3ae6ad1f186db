/*
 * Stores the content of a local file or directory as the new state of one repository node, using
 * the current transaction. The node is chosen by the inherited NodeCommand selection. process
 * builds a LocalNode from the file with a charset provider built from Main.Charset, and copies the
 * selected node's id, change id, path and comment onto it. It can then override the comment,
 * submits the update and records the description.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.FileCharsetProvider;
import com.evrono.scm.eclipse.team.server.local.ICharsetProvider;
import com.evrono.scm.eclipse.team.server.local.LocalNode;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.io.File;
import java.util.List;

/**
 * This class updates a local file or directory in the repository database.
 */
public class Update extends NodeCommand {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        List<IParameterRule> parameterRules;

        parameterRules = super.getNodeParameterRules();
        // FILE goes first and COMMENT second, before the node rules, while DESCRIPTION is appended
        // last.
        parameterRules.add(0, FILE);
        parameterRules.add(1, new OptionalRule(COMMENT));
        parameterRules.add(new OptionalRule(DESCRIPTION));
        return parameterRules;
    }

    /**
     * @see com.evrono.scm.team.cli.command.NodeCommand#process(java.util.List)
     */
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception {
        ICharsetProvider charsetProvider;
        File file;
        LocalNode localNode;
        IRTBNode node;

        // Selecting by branch name, tag name or PATH can give several nodes, and the update
        // refuses rather than choosing one. NodeCommand only calls process with at least one node,
        // so get(0) below always has an element.
        if (nodes.size() > 1) {
            System.out.println("Only one parent is allowed.");
            return;
        }
        node = nodes.get(0);
        file = new File(FILE.trimValue());
        if (!file.exists()) {
            System.out.println(file + " does not exist.");
            return;
        }
        // Create the charset Provider
        charsetProvider = new FileCharsetProvider(Main.Charset.trimValue());

        // The local node is built from the file on disk, and the charset provider decides how its
        // content is read.
        localNode = LocalNode.create(file, charsetProvider);

        // Copying id, change id and path from the selected node ties the update to that node.
        localNode.setId(node.getId());
        localNode.setChangeId(node.getChangeId());
        localNode.setPath(node.getPath());
        localNode.setComment(node.getComment());

        // The node's existing comment is kept unless COMMENT is given.
        if (COMMENT.hasValue()) {
            localNode.setComment(COMMENT.trimValue());
        }
        Main.getTransaction().update(localNode, RTBCancelable.INSTANCE);
        processDescription();
    }
}
