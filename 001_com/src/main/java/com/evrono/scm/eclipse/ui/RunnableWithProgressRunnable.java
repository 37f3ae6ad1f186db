package com.evrono.scm.eclipse.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This class calls the IRunnableWithProgress 'run' method from within a Runnable.
 */
public class RunnableWithProgressRunnable implements Runnable {

    private static final Logger LOGGER = LoggerUtils.getLogger(RunnableWithProgressRunnable.class);

    private boolean isCancelable;
    private IRunnableWithProgress runnableWithProgress;

    /**
     * This method asynchronously executes the runnable and should be used instead of instantiating a
     * RunnableWithProgressRunnable and then executing it.
     * 
     * @param isCancelable indicates if the progress monitor UI should have a cancel button
     * @param runnableWithProgress the runnableWithProgress instance (much like a Runnable)
     */
    public static void asyncExec(boolean isCancelable, IRunnableWithProgress runnableWithProgress) {
        // This is queued through PluginUtils.asyncExec and does not wait for the runnable to
        // finish.
        PluginUtils.asyncExec(new RunnableWithProgressRunnable(isCancelable, runnableWithProgress));
    }

    /**
     * This method synchronously executes the runnable and should be used instead of instantiating a
     * RunnableWithProgressRunnable and then executing it.
     * 
     * @param isCancelable indicates if the progress monitor UI should have a cancel button
     * @param runnableWithProgress the runnableWithProgress instance (much like a Runnable)
     */
    public static void syncExec(boolean isCancelable, IRunnableWithProgress runnableWithProgress) {
        // The work goes through PluginUtils.syncExec, but failures are still only logged and never
        // reach the caller.
        PluginUtils.syncExec(new RunnableWithProgressRunnable(isCancelable, runnableWithProgress));
    }

    /**
     * Creates a <code>RunnableWithProgressRunnable</code>
     * 
     * @param isCancelable indicates if the progress monitor UI should have a cancel button
     * @param runnableWithProgress the runnableWithProgress instance (much like a Runnable)
     */
    public RunnableWithProgressRunnable(boolean isCancelable,
        IRunnableWithProgress runnableWithProgress) {
        this.isCancelable = isCancelable;
        this.runnableWithProgress = runnableWithProgress;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            // isCancelable decides whether the progress UI offers a cancel button.
            PluginUtils.run(isCancelable, runnableWithProgress);
        } catch (InterruptedException e) {
            // ignore user canceled runs
        } catch (Exception e) {
            // All other exceptions are logged as SEVERE and swallowed, so neither asyncExec nor
            // syncExec callers see them.
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
    }
}
