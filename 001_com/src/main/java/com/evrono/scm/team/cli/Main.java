package com.evrono.scm.team.cli;

import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBTransaction;
import com.evrono.scm.eclipse.team.server.ServerException;
import com.evrono.scm.eclipse.team.server.proxy.ProxyConfiguration;
import com.evrono.scm.eclipse.team.server.proxy.ProxyMemoryNodeCache;
import com.evrono.scm.eclipse.team.server.proxy.ProxyRepository;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.TimeInfo;
import com.evrono.scm.team.cli.command.Add;
import com.evrono.scm.team.cli.command.AddBranch;
import com.evrono.scm.team.cli.command.AddTag;
import com.evrono.scm.team.cli.command.BranchID;
import com.evrono.scm.team.cli.command.CommandUtils;
import com.evrono.scm.team.cli.command.Commit;
import com.evrono.scm.team.cli.command.Delete;
import com.evrono.scm.team.cli.command.DeleteBranch;
import com.evrono.scm.team.cli.command.DeleteTag;
import com.evrono.scm.team.cli.command.Extract;
import com.evrono.scm.team.cli.command.ICommand;
import com.evrono.scm.team.cli.command.ID;
import com.evrono.scm.team.cli.command.Move;
import com.evrono.scm.team.cli.command.Path;
import com.evrono.scm.team.cli.command.TagID;
import com.evrono.scm.team.cli.command.Update;
import com.evrono.scm.team.cli.command.UpdateBranch;
import com.evrono.scm.team.cli.command.UpdateTag;
import com.evrono.scm.team.cli.parameter.GlobalParameter;
import com.evrono.scm.team.cli.parameter.IParameter;
import com.evrono.scm.team.cli.parameter.ParameterUtils;
import com.evrono.scm.team.cli.parameter.rule.BooleanRule;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;
import com.evrono.scm.team.cli.parameter.rule.OptionalRule;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the main entry point for the team client CLI.
 */
public class Main {

    /** The optional certificate store passed to the proxy configuration. */
    public static final Parameter CertificateStore = new Parameter("CertificateStore", true);
    /** The URI path to connect to the repository. */
    public static final Parameter URI = new Parameter("URI", true);
    /** The user ID used to logon to the RTB Team Server */
    public static final Parameter UserID = new Parameter("UserID", true);
    /** The password used to logon to the RTB Team Server */
    public static final Parameter Password = new Parameter("Password", true);
    /** The optional command file containing commands to execute on the repositories. */
    public static final Parameter Commands = new Parameter("Commands");
    /** The optional properties file giving the charset of added and updated files by path, name or extension. */
    public static final Parameter Charset = new Parameter("Charset");
    /** The optional verbose parameter that will output extra information if set to True. */
    public static final Parameter Verbose = new Parameter("Verbose");
    /** The optional debug directory passed to the proxy configuration. */
    public static final Parameter DebugDirectory = new Parameter("DebugDirectory");

    /**
     * The order here sets the order in which CommandUtils.toString lists the commands in the usage
     * text.
     */
    private static ICommand[] COMMANDS = { new Extract(), new Add(), new Update(), new Delete(), new AddBranch(),
        new UpdateBranch(), new DeleteBranch(), new AddTag(), new UpdateTag(), new DeleteTag(), new Move(),
        new Commit(), new Path(), new ID(), new BranchID(), new TagID() };

    /**
     * Parameters are also commands, so a line such as "URI=..." in a command stream sets the
     * matching system property.
     */
    private static ICommand[] PARAMETERS = { CertificateStore, URI, UserID, Password, Charset, Verbose, DebugDirectory };
    private static ArrayList<ICommand> ALL = new ArrayList<ICommand>();

    private static boolean resetRepository;
    private static IRTBRepository repository;
    private static IRTBTransaction transaction;
    private static IParameterRule[] PARAMETER_RULES;

    static {
        JavaUtils.addAll(ALL, COMMANDS);
        JavaUtils.addAll(ALL, PARAMETERS);
        // Parameters without a wrapper rule are mandatory; Verbose must also parse as a boolean
        // when it is present.
        PARAMETER_RULES = new IParameterRule[] {
            URI,
            UserID,
            Password,
            new OptionalRule(CertificateStore),
            new OptionalRule(Commands),
            new OptionalRule(Charset),
            new OptionalRule(new BooleanRule(Verbose)) };
    }

    /**
     * Main Entry Point
     * 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        try {
            // configure the proxy
            ProxyConfiguration.CredentialsProvider = new CredentialsProvider();
            ProxyConfiguration.ClientVersion = "1.2.0";
            ProxyConfiguration.NodeCache = new ProxyMemoryNodeCache();

            // Precedence is command-line args first, then an explicit Commands file, then a
            // Commands.txt file in the working directory, and otherwise the usage text.
            if (args.length > 0) {
                CommandUtils.execute(args, ALL.toArray(new ICommand[ALL.size()]));
            } else if (Commands.hasValue()) {
                File commands = new File(Commands.trimValue());
                if (!commands.exists()) {
                    throw new FileNotFoundException("Commands file " + commands.toString() + " was not found");
                }
                CommandUtils.execute(commands, ALL.toArray(new ICommand[ALL.size()]));
            } else {
                String userDirectory = System.getProperty("user.dir");
                // getKey carries the RTBTeamCLI_ prefix, so the file looked for is
                // RTBTeamCLI_Commands.txt.
                File commands = new File(userDirectory, Commands.getKey() + ".txt");
                if (commands.exists()) {
                    CommandUtils.execute(commands, ALL.toArray(new ICommand[ALL.size()]));
                } else {
                    System.out.println(CommandUtils.toString(COMMANDS));
                }
            }
            // if a transaction exists then commit it if no exceptions have been thrown so far.
            commitTransaction();
        } catch (ServerException e) {
            System.out.println(e.getMessage());
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (ParameterException e) {
            // this exception was already caught and handled
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure.
        if (Verbose.booleanValue()) {
            System.out.println("Finished" + TimeInfo.toElapsedTimeString(System.currentTimeMillis() - start));
        }
    }

    /**
     * @throws Exception
     * @return the repository connection
     */
    public static synchronized IRTBRepository getRepository() throws Exception {
        // read on every use, so that a parameter line given before the command reaches the proxy
        ProxyConfiguration.CertificateStore = CertificateStore.trimValue();
        ProxyConfiguration.DebugDirectory = DebugDirectory.trimValue();
        // if forcing to reset the repository
        if (resetRepository) {
            // A URI or credential parameter changed since the last connect: finish the old
            // transaction before switching repositories.
            commitTransaction();
            repository = null;
            resetRepository = false;
        }

        if (repository == null) {
            // validate the parameters
            if (!ParameterUtils.isValid(PARAMETER_RULES)) {
                // Validation reports the problem to the user itself, and main then swallows this
                // exception silently.
                throw new ParameterException();
            }
            repository = new ProxyRepository(new URI(Main.URI.trimValue()));
        }
        return repository;
    }

    /**
     * @return the current transaction
     * @throws Exception
     */
    public static synchronized IRTBTransaction getTransaction() throws Exception {
        if (transaction == null) {
            transaction = getRepository().getTransaction();
        }
        return transaction;
    }

    /**
     * Commit the current transaction and set it to null.
     * 
     * @throws Exception if an error occurs
     */
    public static synchronized void commitTransaction() throws Exception {
        if (transaction != null) {
            // The transaction is cleared even when it was null, but if commit throws, the field
            // keeps the failed transaction.
            transaction.commit(null);
        }
        transaction = null;
    }

    /**
     * Convenience class for setting parameter system properties that makes it a 1-liner for declaring a
     * parameter.
     */
    public static class Parameter extends GlobalParameter implements ICommand {

        private boolean isForceReset;

        /**
         * Parameters made this way do not reset the repository when they change.
         */
        private Parameter(String key) {
            this(key, false);
        }

        private Parameter(String key, boolean isForceReset) {
            // The prefix keeps these system properties apart from other JVM properties; for
            // example, "URI" becomes RTBTeamCLI_URI.
            super("RTBTeamCLI_" + key);
            this.isForceReset = isForceReset;
        }

        /*
         * (non-Javadoc)
         * @see com.evrono.scm.team.cli.command.ICommand#name()
         */
        @Override
        public String name() {
            return getKey();
        }

        /**
         * @see com.evrono.scm.team.cli.command.ICommand#getParameters()
         */
        @Override
        public List<IParameter> getParameters() {
            return new ArrayList<IParameter>();
        }

        /**
         * @see com.evrono.scm.team.cli.command.ICommand#getParameterRules()
         */
        @Override
        public List<IParameterRule> getParameterRules() {
            return new ArrayList<IParameterRule>();
        }

        /**
         * @see com.evrono.scm.team.cli.command.ICommand#execute(java.lang.String)
         */
        @Override
        public void execute(String text) {
            // A connection-related parameter marks the repository stale, and the next
            // getRepository reconnects with the new value.
            System.setProperty(getKey(), text);
            if (isForceReset) {
                resetRepository = true;
            }
        }
    }

    /**
     * An exception that indicates there was a parameter problem.
     * <p>
     * This exception is used to distinguish from any other types of exceptions thrown.
     * <p>
     * If thrown, the error has already been handled, i.e., user has already been notified of the error
     * message.
     */
    private static class ParameterException extends Exception {

        private static final long serialVersionUID = -1221584334458105134L;

    }

}
