package com.evrono.scm.eclipse.util.logging;

import java.util.HashSet;
import java.util.logging.Logger;

/**
 * Provides shared utilities for logging
 */
public class LoggerUtils {

    /**
     * Only loggers obtained through this class are registered. It is a plain HashSet read by the
     * UI tree while other code may add to it, with no synchronisation.
     */
    static final HashSet<Logger> Loggers = new HashSet<Logger>();

    private LoggerUtils() {
        // only utils
    }

    /**
     * Returns a logger for the name of the given class,
     * 
     * @param clazz - clazz used to retrieve a logger object for
     * @return a logger object for the given class
     */
    public static Logger getLogger(Class<?> clazz) {
        // Uses the fully qualified class name, so the logger sits in the dotted package hierarchy.
        return getLogger(clazz.getName());
    }

    /**
     * Returns a logger for the name of the given package
     * 
     * @param pkg - used to retrieve a logger object for
     * @return a logger object for the given package
     */
    public static Logger getLogger(Package pkg) {
        return getLogger(pkg.getName());
    }

    /**
     * Returns a logger for the given name
     * 
     * @param name - name used to retrieve a logger object for
     * @return a logger object for the given name
     */
    public static Logger getLogger(String name) {
        Logger logger = Logger.getLogger(name);
        // Adding is idempotent, since Logger.getLogger returns the same instance for the same
        // name.
        Loggers.add(logger);
        return logger;
    }
}
