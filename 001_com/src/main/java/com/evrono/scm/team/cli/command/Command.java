package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.Parameter;
import com.evrono.scm.team.cli.parameter.rule.ExclusiveRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.IntegerRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.util.List;

/**
 * Base for CLI commands; the command name is the simple class name, and all commands share one
 * static set of parameters.
 */
public abstract class Command implements ICommand
{
    public static final Parameter BRANCH = new Parameter("Branch"); //$NON-NLS-1$
    public static final Parameter BRANCH_ID = new Parameter("BranchID"); //$NON-NLS-1$
    public static final Parameter CHANGE = new Parameter("Change"); //$NON-NLS-1$
    public static final Parameter CHANGE_ID = new Parameter("ChangeID"); //$NON-NLS-1$
    public static final Parameter COMMENT = new Parameter("Comment"); //$NON-NLS-1$
    public static final Parameter DESCRIPTION = new Parameter("Description"); //$NON-NLS-1$
    public static final Parameter DIRECTORY = new Parameter("Directory"); //$NON-NLS-1$
    public static final Parameter FILE = new Parameter("File"); //$NON-NLS-1$
    public static final Parameter NAME = new Parameter("Name"); //$NON-NLS-1$
    public static final Parameter ID = new Parameter("ID"); //$NON-NLS-1$
    public static final Parameter PATH = new Parameter("Path"); //$NON-NLS-1$
    public static final Parameter TAG = new Parameter("Tag"); //$NON-NLS-1$
    public static final Parameter TAG_ID = new Parameter("TagID"); //$NON-NLS-1$

    /**
     * These are shared static parameters, so a value parsed for one command stays in the same
     * objects that every other command reads.
     */
    @SuppressWarnings("nls")
    private static final List<IParameter> PARAMETERS = JavaUtils.toList(new IParameter[] {BRANCH, BRANCH_ID, CHANGE,
            CHANGE_ID, COMMENT, DESCRIPTION, DIRECTORY, FILE, NAME, ID, PATH, TAG, TAG_ID});

    @Override
    public String name()
    {
        // A command is typed exactly as its class is named, for example Add or DeleteBranch.
        return getClass().getSimpleName();
    }

    @Override
    public List<IParameter> getParameters()
    {
        return PARAMETERS;
    }

    /**
     * @return the parameter rules for commands that operate on nodes
     */
    @SuppressWarnings("nls")
    List<IParameterRule> getNodeParameterRules()
    {
        // A new list is built on each call, so callers may insert their own rules without touching
        // other commands.
        return JavaUtils.toList(new IParameterRule[] {new OptionalRule(new ExclusiveRule(ID, BRANCH, BRANCH_ID, TAG, TAG_ID)), new OptionalRule(PATH)});
    }

    /**
     * @return the parameter rules for commands that operate on nodes and change lists
     */
    List<IParameterRule> getNodeAndChangeParameterRules()
    {
        List<IParameterRule> rules = getNodeParameterRules();
        // Put first so the optional Change number is listed before the node-selection rules.
        rules.add(0, getChangeRule());
        return rules;
    }

    /**
     * @return the rule for the optional Change number, which must be an integer when it is given
     */
    IParameterRule getChangeRule()
    {
        IParameterRule rule = new IntegerRule(CHANGE);
        return CHANGE.hasValue() ? rule : new OptionalRule(rule);
    }

    /**
     * Sets the transaction description and commits, if a description was given
     * 
     * @throws Exception on error
     */
    void processDescription() throws Exception
    {
        if (DESCRIPTION.hasValue())
        {
            Main.getTransaction().setDescription(DESCRIPTION.trimValue());
            // Giving a description ends the command with a commit; without one, the changes stay
            // pending in the open transaction.
            Main.commitTransaction();
        }
    }
}
