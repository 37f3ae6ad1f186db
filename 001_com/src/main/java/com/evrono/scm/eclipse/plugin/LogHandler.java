/*
 * Sends java.util.logging records from a plugin's package logger to the debug console and to the
 * plugin's Eclipse log. initialize, called from plugin start, keeps one handler per bundle
 * symbolic name and attaches it to the logger only the first time its log is set. publish prints
 * every loggable record to the console and maps its level to an Eclipse status severity.
 */
package com.evrono.scm.eclipse.plugin;

import com.evrono.scm.eclipse.ui.view.RTBConsoleFactory;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Forwards log records to the debug console and the plugin's error log.
 */
class LogHandler extends Handler
{
    /**
     * Handlers keyed by bundle symbolic name; the constructor adds each new one, so a later
     * initialize for the same plugin reuses it.
     */
    private static final Hashtable<String, LogHandler> HANDLERS = new Hashtable<String, LogHandler>();

    private String pluginID;
    private ILog log;

    /**
     * Initialize.
     * 
     * @param plugin the plugin
     */
    static void initialize(Plugin plugin)
    {
        String pluginID = plugin.getBundle().getSymbolicName();
        LogHandler eclipseHandler = HANDLERS.get(pluginID);
        if (eclipseHandler == null) {
            eclipseHandler = new LogHandler(pluginID);
        }
        // A reused handler already has its log, so it is not added to the logger a second time.
        if (eclipseHandler.log == null) {
            eclipseHandler.log = plugin.getLog();
            LoggerUtils.getLogger(plugin.getClass().getPackage()).addHandler(eclipseHandler);
        }
    }

    /**
     * Instantiates a new eclipse handler.
     * 
     * @param pluginID the plugin id
     */
    private LogHandler(String pluginID)
    {
        this.pluginID = pluginID;
        HANDLERS.put(pluginID, this);
    }

    /**
     * @see java.util.logging.Handler#close()
     */
    public void close()
    {
    }

    /**
     * @see java.util.logging.Handler#flush()
     */
    public void flush()
    {
    }

    /**
     * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
     */
    public void publish(LogRecord logRecord)
    {
        if (!isLoggable(logRecord)) {
            return;
        }
        // Levels compare by int value: SEVERE is 1000, WARNING 900, INFO 800, and ALL is
        // Integer.MIN_VALUE.
        int level = logRecord.getLevel().intValue();
        String message = logRecord.getMessage();
        Throwable throwable = logRecord.getThrown();

        // print a line terminator and then the message to the debug console
        PrintStream printStream = RTBConsoleFactory.getDebugPrintStream();
        printStream.println();
        printStream.print(message);
        printStream.close();

        // print the message to the error log
        if (level >= Level.SEVERE.intValue()) {
            // The level's int value becomes the status code; for example a WARNING record gives
            // severity WARNING with code 900.
            log.log(new Status(IStatus.ERROR, pluginID, level, message, throwable));
        } else if (level >= Level.WARNING.intValue()) {
            log.log(new Status(IStatus.WARNING, pluginID, level, message, throwable));
        } else if (level >= Level.INFO.intValue()) {
            log.log(new Status(IStatus.INFO, pluginID, level, message, throwable));
        } else if (level == Level.ALL.intValue()) {
            log.log(new Status(IStatus.OK, pluginID, level, message, throwable));
        }
    }
}
