package com.evrono.scm.eclipse.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This class calls the IRunnableWithProgress 'run' method from within an eclipse Job.
 */
public class RunnableWithProgressJob extends Job {

    private String pluginID;
    private IRunnableWithProgress runnableWithProgress;

    /**
     * This method schedules the runnableWithProgress to run and can be used instead of instantiating
     * a RunnableWithProgressJob and then scheduling it.
     * 
     * @param name the name of the job
     * @param pluginID the ID of the plugin that owns the job
     * @param isUser <code>true</code> if the job ran on behalf of a user
     * @param isSystem <code>true</code> if the job is a system job
     * @param runnableWithProgress the runnableWithProgress instance (much like a Runnable)
     */
    public static void schedule(String name, String pluginID, boolean isUser, boolean isSystem,
        IRunnableWithProgress runnableWithProgress) {
        // This creates, configures and schedules the job in one call.
        RunnableWithProgressJob runnableWithProgressJob =
            new RunnableWithProgressJob(name, pluginID, runnableWithProgress);
        // Job requires the user and system flags to be set before schedule() is called.
        runnableWithProgressJob.setUser(isUser);
        runnableWithProgressJob.setSystem(isSystem);
        runnableWithProgressJob.schedule();
    }

    /**
     * Creates a <code>RunnableWithProgressJob</code>
     * 
     * @param name the name of the job that will be visible through the job viewer
     * @param pluginID the ID of the plugin that owns the job
     * @param runnableWithProgress the runnableWithProgress instance (much like a Runnable)
     */
    public RunnableWithProgressJob(String name, String pluginID,
        IRunnableWithProgress runnableWithProgress) {
        // The name is what the job viewer shows.
        super(name);
        this.pluginID = pluginID;
        this.runnableWithProgress = runnableWithProgress;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            // The job's own monitor is passed through, so progress and cancellation go through the
            // Jobs framework.
            runnableWithProgress.run(monitor);
        } catch (InterruptedException e) {
            // occurs when the job gets canceled
        } catch (Exception e) {
            // Any other failure becomes the job's result status, carrying the exception under
            // pluginID.
            return PluginUtils.getStatus(pluginID, e);
        }
        // This is reached on normal completion and after cancellation, so a canceled run returns
        // the same status as a successful one.
        return PluginUtils.getStatus(pluginID);
    }
}
