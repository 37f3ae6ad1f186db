/*
 * Commits the current transaction unconditionally, first setting its description when Description
 * is given. This lets queued changes from commands run without a Description be committed in one
 * step.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

public class Commit extends Command
{
    @Override
    public List<IParameterRule> getParameterRules()
    {
        return JavaUtils.toList(new IParameterRule[] {new OptionalRule(DESCRIPTION)});
    }

    @Override
    public void execute(String parameters) throws Exception
    {
        if (DESCRIPTION.hasValue())
        {
            Main.getTransaction().setDescription(DESCRIPTION.trimValue());
        }
        Main.commitTransaction();
    }
}
