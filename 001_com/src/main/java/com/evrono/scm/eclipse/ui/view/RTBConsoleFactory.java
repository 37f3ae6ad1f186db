package com.evrono.scm.eclipse.ui.view;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.ui.image.SharedIcon;

import java.io.PrintStream;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * Opens the debug console of the plugins in the Console view and hands out streams that print to
 * it. What is printed before the console is opened is kept and shown once it is.
 */
public class RTBConsoleFactory implements IConsoleFactory {

    private static MessageConsole console;

    /**
     * @see org.eclipse.ui.console.IConsoleFactory#openConsole()
     */
    public void openConsole() {
        IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();
        consoleManager.addConsoles(new IConsole[] { getConsole() });
        consoleManager.showConsoleView(getConsole());
    }

    /**
     * Gets a new stream to the debug console. Closing it leaves the console open.
     *
     * @return the print stream
     */
    public static PrintStream getDebugPrintStream() {
        return new PrintStream(getConsole().newMessageStream(), true);
    }

    private static synchronized MessageConsole getConsole() {
        if (console == null) {
            console = new MessageConsole(CorePlugin.getInstance().getName(), SharedIcon.CONSOLE.getImageDescriptor());
        }
        return console;
    }
}
