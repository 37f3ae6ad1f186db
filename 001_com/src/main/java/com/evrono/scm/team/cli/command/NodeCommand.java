/*
 * Gives node commands a shared execute that resolves the nodes they work on, then hands them to
 * the subclass's process. It first checks the optional change given by CHANGE (a number) or
 * CHANGE_ID, and stores the resulting id in CHANGE_ID. It then picks start nodes by ID, branch ID,
 * tag ID, branch name, tag name or the repository root, all as of that change. PATH can replace
 * them with the nodes found at that path below each one. Any failed lookup prints "was not found"
 * and stops before process is called.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.team.cli.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides common functionality that nodes can use to get parent
 * nodes to process.
 */
public abstract class NodeCommand extends Command {

    /**
     * @see com.evrono.scm.team.cli.command.ICommand#execute(java.lang.String)
     */
    @Override
    public void execute(String args) throws Exception {
        IRTBBranch branch;
        IRTBBranch[] branches;
        IRTBChangeList changeList;
        List<IRTBNode> nodes;
        IRTBNode node;
        IRTBRepository repository;
        IRTBTag tag;
        IRTBTag[] tags;

        repository = Main.getRepository();

        // validate
        if (CHANGE.hasValue()) {
            // CHANGE is looked up by its integer with a null id, and its change id is then copied
            // into CHANGE_ID, so all later lookups only read CHANGE_ID. If both are set, CHANGE
            // wins.
            changeList = repository.getChangeList(null, CHANGE.integerValue());
            if (changeList == null) {
                System.out.println(CHANGE + " was not found.");
                return;
            }
            CHANGE_ID.setValue(changeList.getChangeId());
        } else if (CHANGE_ID.hasValue()) {
            // This only checks that the change exists, since CHANGE_ID already holds the value
            // used below.
            changeList = repository.getChangeList(CHANGE_ID.trimValue(), null);
            if (changeList == null) {
                System.out.println(CHANGE_ID + " was not found.");
                return;
            }
        }

        nodes = new ArrayList<IRTBNode>();

        // Get nodes:Node, Branch, Tag, or the one defined by the commit
        // Change
        if (ID.hasValue()) {
            // The same CHANGE_ID value goes to every lookup in this chain, so all selected nodes
            // come from one change.
            node = repository.getNode(ID.trimValue(), CHANGE_ID.trimValue());
            if (node == null) {
                System.out.println(ID + " was not found.");
                return;
            }
            nodes.add(node);
        } else if (BRANCH_ID.hasValue()) {
            branch = repository.getBranch(BRANCH_ID.trimValue(), CHANGE_ID.trimValue());
            if (branch == null) {
                System.out.println(BRANCH_ID + " was not found.");
                return;
            }
            nodes.add(branch.getNode());
        } else if (TAG_ID.hasValue()) {
            tag = repository.getTag(TAG_ID.trimValue(), CHANGE_ID.trimValue());
            if (tag == null) {
                System.out.println(TAG_ID + " was not found.");
                return;
            }
            nodes.add(tag.getNode());
        } else if (BRANCH.hasValue()) {
            // A branch name can match several branches, and all of their nodes are collected, so
            // process may get more than one node.
            branches = repository.getBranches(BRANCH.trimValue(), CHANGE_ID.trimValue());
            if (branches.length == 0) {
                System.out.println(BRANCH + " was not found.");
                return;
            }
            for (IRTBBranch aBranch : branches) {
                branch = aBranch;
                nodes.add(branch.getNode());
            }
        } else if (TAG.hasValue()) {
            tags = repository.getTags(TAG.trimValue(), CHANGE_ID.trimValue());
            if (tags.length == 0) {
                System.out.println(TAG + " was not found.");
                return;
            }
            for (IRTBTag aTag : tags) {
                tag = aTag;
                nodes.add(tag.getNode());
            }
        } else {
            // With no selector given, the repository root is taken at the chosen change through
            // getAt.
            nodes.add((IRTBNode) repository.getRoot().getAt(CHANGE_ID.trimValue()));
        }
        if (PATH.hasValue()) {

            List<IRTBNode> pathNodes = new ArrayList<IRTBNode>();
            for (IRTBNode aNode : nodes) {
                // Each path lookup uses the parent node's own change id, so the nodes found match
                // the change their parent was read at. Parents with no match add nothing.
                for (IRTBNode aPathNode : repository.getNodes(aNode.getId(), aNode.getChangeId(), PATH.trimValue())) {
                    node = aPathNode;
                    pathNodes.add(node);
                }
            }
            nodes = pathNodes;
        }
        // When PATH matches nothing, nodes is empty, process is never called and nothing is
        // printed, so subclasses always receive at least one node.
        if (nodes.size() > 0) {
            process(nodes);
        }
    }

    /**
     * Processes the specified nodes.
     * 
     * @param nodes The List of nodes to handle.
     * @throws Exception
     */
    protected abstract void process(List<IRTBNode> nodes) throws Exception;
}
