/*
 * Prints the ID of every tag whose name matches NAME, as of the change chosen by CHANGE or
 * CHANGE_ID. It checks the change the same way NodeCommand does, then prints one tag ID per line.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.List;

/**
 * This class gets the tag id of a tag in the repository.
 */
public class TagID extends Command {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        // NAME is required, and the change rule after it stays as getChangeRule defines it.
        return JavaUtils.toList(new IParameterRule[]{NAME, getChangeRule()});
    }

    /**
     * @see com.evrono.scm.team.cli.command.ICommand#execute(java.lang.String)
     */
    @Override
    public void execute(String args) throws Exception {
        IRTBChangeList changeList;
        IRTBRepository repository;
        IRTBTag[] tags;
        IRTBTag tag;

        repository = Main.getRepository();

        // validate
        if (CHANGE.hasValue()) {
            changeList = repository.getChangeList(null, CHANGE.integerValue());
            if (changeList == null) {
                System.out.println(CHANGE + " was not found.");
                return;
            }
            // The numeric CHANGE is turned into its change id here, so the tag lookup below only
            // needs CHANGE_ID.
            CHANGE_ID.setValue(changeList.getChangeId());
        } else if (CHANGE_ID.hasValue()) {
            changeList = repository.getChangeList(CHANGE_ID.trimValue(), null);
            if (changeList == null) {
                System.out.println(CHANGE_ID + " was not found.");
                return;
            }
        }

        // A name can match several tags. For example, two tags named "release" print two IDs,
        // while an empty array prints the not-found message.
        tags = repository.getTags(NAME.trimValue(), CHANGE_ID.trimValue());
        if (tags.length == 0) {
            System.out.println(NAME + " was not found.");
            return;
        }
        for (IRTBTag aTag : tags) {
            tag = aTag;
            System.out.println(tag.getId());
        }
    }
}
