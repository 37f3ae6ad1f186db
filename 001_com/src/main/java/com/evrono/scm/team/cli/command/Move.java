/*
 * Finds one or more destination nodes from the M_ parameters and moves every node chosen by the
 * inherited NodeCommand selection into each of them, using the current transaction. getParameters
 * and getParameterRules add the M_ parameters to the lists the superclass builds. process picks
 * the destination by node ID, branch ID, tag ID, branch name or tag name, in that order, and falls
 * back to the repository root. It can then narrow the destination by M_Path, calls move for each
 * source and destination pair, and records the description. Destination lookups pass null as the
 * change, so they do not follow the CHANGE or CHANGE_ID used for the source nodes.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.Parameter;
import com.evrono.scm.team.cli.parameter.rule.ExclusiveRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.ArrayList;
import java.util.List;

/**
 * This class moves a node to a branch, tag, or node in the destination branch.
 */
public class Move extends NodeCommand {

    /**
     * Specifies the branch.
     */
    public static final Parameter M_BRANCH = new Parameter("M_Branch");
    /**
     * Specifies the branch ID.
     */
    public static final Parameter M_BRANCH_ID = new Parameter("M_BranchID");
    /**
     * Specifies the node ID.
     */
    public static final Parameter M_ID = new Parameter("M_ID");
    /**
     * Specifies the optional path of the destination node, relative to the
     * specified branch, tag, or node M_ID. If no M_Tag, M_TagID, M_Branch,
     * M_BranchID, or M_ID is specified, then the repository root is used.
     */
    public static final Parameter M_PATH = new Parameter("M_Path");
    /**
     * Specifies the tag.
     */
    public static final Parameter M_TAG = new Parameter("M_Tag");
    /**
     * Specifies the tag ID.
     */
    public static final Parameter M_TAG_ID = new Parameter("M_TagID");

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameters()
     */
    @Override
    public List<IParameter> getParameters() {
        List<IParameter> parameters;

        // The list from the superclass is extended in place, and the six M_ parameters go after
        // whatever it already holds.
        parameters = super.getParameters();
        parameters.add(M_BRANCH);
        parameters.add(M_BRANCH_ID);
        parameters.add(M_ID);
        parameters.add(M_PATH);
        parameters.add(M_TAG);
        parameters.add(M_TAG_ID);
        return parameters;
    }

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        List<IParameterRule> parameterRules;

        parameterRules = super.getNodeParameterRules();
        // Index 0 puts the destination rule first. OptionalRule around ExclusiveRule lets at most
        // one of the five selectors be given, or none, which leads to the root fallback in
        // process.
        parameterRules.add(0, new OptionalRule(new ExclusiveRule(M_ID, M_BRANCH, M_BRANCH_ID, M_TAG, M_TAG_ID)));
        // M_PATH goes right after the destination rule at index 1, while DESCRIPTION is appended
        // at the end.
        parameterRules.add(1, new OptionalRule(M_PATH));
        parameterRules.add(new OptionalRule(DESCRIPTION));
        return parameterRules;
    }

    /**
     * @see com.evrono.scm.team.cli.command.NodeCommand#process(java.util.List)
     */
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception {
        IRTBBranch branch;
        IRTBBranch[] branches;
        IRTBNode node;
        List<IRTBNode> mNodes;
        IRTBRepository repository;
        IRTBTag tag;
        IRTBTag[] tags;
        List<IRTBNode> pathNodes;

        repository = Main.getRepository();
        mNodes = new ArrayList<IRTBNode>();
        // M_ID
        if (M_ID.hasValue()) {
            // The change argument is null, so the destination is looked up without a change. If
            // more than one M_ selector were somehow set, this if-chain makes M_ID win, then
            // M_BranchID, M_TagID, M_Branch and M_Tag.
            node = repository.getNode(M_ID.trimValue(), null);
            if (node == null) {
                System.out.println(M_ID + " was not found.");
                // Returning here, before the move loop, means nothing is moved when the
                // destination cannot be found.
                return;
            }
            mNodes.add(node);
        }
        // M_BranchID
        else if (M_BRANCH_ID.hasValue()) {
            branch = repository.getBranch(M_BRANCH_ID.trimValue(), null);
            if (branch == null) {
                System.out.println(M_BRANCH_ID + " was not found.");
                return;
            }
            mNodes.add(branch.getNode());
        }
        // M_TagID
        else if (M_TAG_ID.hasValue()) {
            tag = repository.getTag(M_TAG_ID.trimValue(), null);
            if (tag == null) {
                System.out.println(M_TAG_ID + " was not found.");
                return;
            }
            mNodes.add(tag.getNode());
        }
        // M_Branch
        else if (M_BRANCH.hasValue()) {
            // A branch name can match several branches, and each branch's node becomes a
            // destination. For example, two branches named "dev" give two move calls for each
            // source node.
            branches = repository.getBranches(M_BRANCH.trimValue(), null);
            if (branches.length == 0) {
                System.out.println(M_BRANCH + " was not found.");
                return;
            }
            for (IRTBBranch aBranch : branches) {
                branch = aBranch;
                mNodes.add(branch.getNode());
            }
        }
        // M_Tag
        else if (M_TAG.hasValue()) {
            tags = repository.getTags(M_TAG.trimValue(), null);
            if (tags.length == 0) {
                System.out.println(M_TAG + " was not found.");
                return;
            }
            for (IRTBTag aTag : tags) {
                tag = aTag;
                mNodes.add(tag.getNode());
            }
        }
        // default to the repository root node.
        else {
            // With no destination selector given, the repository root is the only destination.
            mNodes.add(repository.getRoot());
        }
        if (M_PATH.hasValue()) {
            pathNodes = new ArrayList<IRTBNode>();
            for (IRTBNode mNode : mNodes) {
                // M_Path is resolved below each destination, and the results from all destinations
                // are collected. If it matches nothing, mNodes ends up empty, no move happens and
                // no message is printed.
                for (IRTBNode aPathNode : repository.getNodes(mNode.getId(), null, M_PATH.trimValue())) {
                    node = aPathNode;
                    pathNodes.add(node);
                }
            }
            mNodes = pathNodes;
        }
        for (IRTBNode aPathNode : nodes) {
            node = aPathNode;
            for (IRTBNode mNode : mNodes) {
                // Every source node is moved into every destination: 2 source nodes and 3
                // destinations make 6 move calls. The destination is passed first and the node
                // being moved second.
                Main.getTransaction().move(mNode, node, RTBCancelable.INSTANCE);
            }
        }
        // The description is only recorded once every lookup has succeeded, because each failure
        // returns before this point.
        processDescription();
    }
}
