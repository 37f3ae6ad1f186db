package com.evrono.scm.team.cli.command;

import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.util.List;

/**
 * This class handles the command.
 */
public interface ICommand {

    /**
     * @return The name of this command.
     */
    public String name();

    /**
     * @return The list of parameters used by this command.
     */
    public List<IParameter> getParameters();

    /**
     * @return The list of parameter rules used by this command.
     */
    public List<IParameterRule> getParameterRules();

    /**
     * Executes this command with the specified arguments.
     * 
     * @param args The arguments.
     * @throws Exception
     */
    public void execute(String args) throws Exception;
}
