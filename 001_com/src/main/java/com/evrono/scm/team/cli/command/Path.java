/*
 * Prints the full path of the node named by ID, as of the change chosen by CHANGE or CHANGE_ID. It
 * extends Command directly, so it has no branch, tag or PATH selection, and it repeats
 * NodeCommand's change check itself.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.List;

/**
 * This class gets the Path of a node in the repository.
 */
public class Path extends Command {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        // ID is required and comes first, followed by the change rule from getChangeRule.
        return JavaUtils.toList(new IParameterRule[]{ID, getChangeRule()});
    }

    /**
     * @see com.evrono.scm.team.cli.command.ICommand#execute(java.lang.String)
     */
    @Override
    public void execute(String args) throws Exception {
        IRTBChangeList changeList;
        IRTBNode node;
        IRTBRepository repository;

        repository = Main.getRepository();

        // validate
        if (CHANGE.hasValue()) {
            changeList = repository.getChangeList(null, CHANGE.integerValue());
            if (changeList == null) {
                System.out.println(CHANGE + " was not found.");
                return;
            }
            // Copying the change id into CHANGE_ID lets both the node lookup and getFullPath below
            // read a single value.
            CHANGE_ID.setValue(changeList.getChangeId());
        } else if (CHANGE_ID.hasValue()) {
            changeList = repository.getChangeList(CHANGE_ID.trimValue(), null);
            if (changeList == null) {
                System.out.println(CHANGE_ID + " was not found.");
                return;
            }
        }
        node = repository.getNode(ID.trimValue(), CHANGE_ID.trimValue());
        if (node == null) {
            System.out.println(ID + " was not found.");
            return;
        }
        // The same change id is passed to getFullPath, so the printed path is the one valid at
        // that change.
        System.out.println(node.getFullPath(CHANGE_ID.trimValue()));
    }
}
