/*
 * Parses and runs text commands against a set of ICommand objects, whether the text comes from a
 * file, a reader or command-line arguments; every source ends in execute(String). A line is
 * matched to a command by its first word, and the rest is parsed into that command's parameters.
 * The command's rules are then checked, and only a valid line is echoed and run. toString builds
 * one usage line per command from its name and rule text.
 */
package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.ParameterUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class CommandUtils
{
    public static List<IParameter> getList(IParameter... parameters)
    {
        ArrayList<IParameter> parameterList = new ArrayList<IParameter>();
        JavaUtils.addAll(parameterList, parameters);
        return parameterList;
    }

    public static String toString(ICommand... commands)
    {
        StringBuffer sb = new StringBuffer();
        for (ICommand command : commands)
        {
            sb.append(command.name());
            sb.append(" "); //$NON-NLS-1$
            sb.append(ParameterUtils.getRuleText(command.getParameterRules()));
            sb.append("\n"); //$NON-NLS-1$
        }
        return sb.toString();
    }

    public static void execute(File input, ICommand... commands) throws Exception
    {
        if (!input.exists())
        {
            System.out.println(input + " does not exist."); //$NON-NLS-1$
            return;
        }
        execute(new BufferedReader(new FileReader(input)), commands);
    }

    public static void execute(BufferedReader reader, ICommand... commands) throws Exception
    {
        String line;
        try
        {
            // Each line read is handed to execute(String), which skips blank and comment lines
            // itself.
            while (reader.ready())
            {
                line = reader.readLine();
                execute(line, commands);
            }
        }
        finally
        {
            reader.close();
        }
    }

    public static void execute(String[] args, ICommand... commands) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        for (String arg : args)
        {
            sb.append(arg);
            sb.append(" "); //$NON-NLS-1$
        }
        // Arguments are joined with single spaces; the trailing space is removed by the trim in
        // execute(String).
        execute(sb.toString(), commands);
    }

    @SuppressWarnings("nls")
    public static void execute(String line, ICommand... commands) throws Exception
    {
        line = line.trim();
        if (line.length() == 0)
        {
            return;
        }
        if (line.startsWith("//"))
        {
            return;
        }
        // Parse out the command
        int index = line.indexOf(" ");
        // A line with no space is the command alone: "Commit" gives index 6, command text "Commit"
        // and empty parameter text.
        if (index == -1)
        {
            index = line.length();
        }
        String commandText = line.substring(0, index);
        for (ICommand command : commands)
        {
            // Execute the command with the parameters
            if (commandText.equals(command.name()))
            {
                String parametersText = line.substring(command.name().length()).trim();
                List<IParameter> parameters = command.getParameters();
                ParameterUtils.parse(parametersText, parameters);
                // Rules are fetched after parsing because some depend on parsed values. For
                // example, Command.getChangeRule makes Change a required integer only when a
                // Change was given.
                if (ParameterUtils.isValid(command.getParameterRules()))
                {
                    System.out.println(line); // echo command
                    command.execute(parametersText);
                }
                // The first command with a matching name ends processing even when its rules fail,
                // so later commands are never tried.
                return;
            }
        }
        // Unmatched lines are skipped silently unless Verbose is on.
        if (Main.Verbose.booleanValue())
        {
            // Issue error message
            System.out.println("Unknown command: " + line); //$NON-NLS-1$
        }
    }
}
