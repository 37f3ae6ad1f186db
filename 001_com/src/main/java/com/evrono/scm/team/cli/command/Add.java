/*
 * Queues a local file, or a whole local directory tree, for addition under one existing repository
 * node in the current transaction. After the node parameters have picked the parent, process(List)
 * checks the path. It then wraps the path as a LocalNode, using the charset from Main.Charset and
 * an optional Comment. The private recursive process adds that node and, for a directory, every
 * descendant. The transaction is committed only when a Description is given.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.FileCharsetProvider;
import com.evrono.scm.eclipse.team.server.local.ICharsetProvider;
import com.evrono.scm.eclipse.team.server.local.LocalFileNode;
import com.evrono.scm.eclipse.team.server.local.LocalFolderNode;
import com.evrono.scm.eclipse.team.server.local.LocalNode;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.ExclusiveRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.io.File;
import java.util.List;

public class Add extends NodeCommand
{
    @SuppressWarnings("nls")
    @Override
    public List<IParameterRule> getParameterRules()
    {
        // The inherited node rules are kept and File/Directory is inserted at the front, with
        // Comment after it. The rule order is then File|Directory, Comment, node selector, Path,
        // Description.
        List<IParameterRule> parameterRules = super.getNodeParameterRules();
        parameterRules.add(0, new ExclusiveRule(FILE, DIRECTORY));
        parameterRules.add(1, new OptionalRule(COMMENT));
        parameterRules.add(new OptionalRule(DESCRIPTION));
        return parameterRules;
    }

    @SuppressWarnings("nls")
    @Override
    protected void process(List<IRTBNode> parents) throws Exception
    {
        // Several matching parents would leave the target ambiguous, so nothing is added.
        if (parents.size() > 1)
        {
            System.out.println("Only one parent is allowed.");
            return;
        }
        boolean isRecursive = false;
        File file = null;
        if (FILE.hasValue())
        {
            // With File no children are visited, even if the path names a folder; only the
            // Directory form walks the tree.
            isRecursive = false;
            file = new File(FILE.trimValue());
            if (!file.exists())
            {
                System.out.println(file + " does not exist.");
                return;
            }
        }
        else if (DIRECTORY.hasValue())
        {
            isRecursive = true;
            file = new File(DIRECTORY.trimValue());
            if (!file.exists())
            {
                System.out.println(file + " does not exist.");
                return;
            }
            if (!file.isDirectory())
            {
                System.out.println(file + " is not a directory.");
                return;
            }
        }
        ICharsetProvider charsetProvider = new FileCharsetProvider(Main.Charset.trimValue());
        LocalNode node = LocalNode.create(file, charsetProvider);
        if (COMMENT.hasValue())
        {
            node.setComment(COMMENT.trimValue());
        }
        process(parents.get(0), node, isRecursive);
        processDescription();
    }

    private void process(IRTBNode parentNode, LocalNode node, boolean isRecursive) throws Exception
    {
        if (Main.Verbose.booleanValue())
        {
            System.out.println(node.getFile());
        }

        // The node returned by the transaction replaces parentNode, so each child is added under
        // the node just created, and a parent is always added before its children.
        parentNode = Main.getTransaction().add(parentNode, node, 0, RTBCancelable.INSTANCE);
        if (isRecursive && !(node instanceof LocalFileNode))
        {
            LocalFolderNode folder = (LocalFolderNode)node;
            for (LocalNode childNode : folder.getChildren())
            {
                process(parentNode, childNode, isRecursive);
            }
        }
    }
}
