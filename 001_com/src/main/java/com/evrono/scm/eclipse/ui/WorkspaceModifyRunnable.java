/*
 * Runs an IWorkspaceRunnable as a WorkspaceModifyOperation. execute passes the runnable and its
 * progress monitor to the workspace's run, so its resource changes are batched into one workspace
 * operation.
 */
package com.evrono.scm.eclipse.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class WorkspaceModifyRunnable extends WorkspaceModifyOperation
{
    private IWorkspaceRunnable workspaceRunnable;

    public static void run(boolean isCancelable, IWorkspaceRunnable workspaceRunnable) throws Exception
    {
        // Wraps the runnable and passes it, with the cancel flag, to PluginUtils.run; any
        // exception from that call goes to the caller.
        PluginUtils.run(isCancelable, new WorkspaceModifyRunnable(workspaceRunnable));
    }

    public WorkspaceModifyRunnable(IWorkspaceRunnable workspaceRunnable)
    {
        this.workspaceRunnable = workspaceRunnable;
    }

    @Override
    public void execute(IProgressMonitor progressMonitor) throws CoreException
    {
        PluginUtils.getWorkspace().run(workspaceRunnable, progressMonitor);
    }
}
