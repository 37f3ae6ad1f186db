package com.evrono.scm.eclipse.team.synchronize.operation;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.RTBRepositoryProvider;
import com.evrono.scm.eclipse.team.RTBTeamPlugin;
import com.evrono.scm.eclipse.team.mapping.IContainerMapping;
import com.evrono.scm.eclipse.team.mapping.IResourceMapping;
import com.evrono.scm.eclipse.team.mapping.ResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.ui.CancelException;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The checkout class will populate the project on
 * the local file system with files on the server
 * and map it to the RTB repository provider.
 */
public class Checkout implements IWorkspaceRunnable
{
    /* Private Fields */
    private static final Logger LOGGER = LoggerUtils.getLogger(Checkout.class);
    private IProject project;
    private IRTBFolderNode folderNode;
    private Synchronizer synchronizer;
    private IProgressMonitor progressMonitor;

    /**
     * Constructs a new Checkout instance using project
     * 
     * @param project The project to convert
     * @param folderNode The project root node
     */
    public Checkout(IProject project, IRTBFolderNode folderNode)
    {
        this.project = project;
        this.folderNode = folderNode;
    }

    /**
     * @return the project to check out
     */
    public IProject getProject()
    {
        return project;
    }

    /**
     * @return the project folder node
     */
    public IRTBFolderNode getFolderNode()
    {
        return folderNode;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    public void run(IProgressMonitor progressMonitor) throws CoreException
    {
        // The monitor is kept in a field so checkOut can poll it for cancellation during the
        // recursion.
        this.progressMonitor = progressMonitor;
        try
        {
            progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);

            // Flush any cached head node information
            HeadSubscriber.getInstance().flush(project);

            // create a local synchronizer in memory
            synchronizer = new Synchronizer();
            checkOut(ResourceMapping.create(project, folderNode));

            // Commit local sync information to the synchronizer
            progressMonitor.subTask("Synchronizing " + project.getName());
            // All sync information is kept in memory until this single commit, so a cancel before
            // this point writes none of it.
            synchronizer.commit(null);
            progressMonitor.worked(1);

            // Map RTB Provider
            RTBRepositoryProvider.map(project, RTBRepositoryProvider.ID);

            progressMonitor.done();
        }
        catch (CancelException e)
        {
            // A cancel is not reported as an error, but the partial project is still removed.
            doCancel();
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, e.toString(), e);
            doCancel();
            // doCancel runs before the rethrow, so on any failure the local project is deleted.
            throw new CoreException(PluginUtils.getStatus(RTBTeamPlugin.ID, e));
        }
    }

    /**
     * Cancels the in progress check out
     */
    protected void doCancel()
    {
        // Each cleanup step ignores its own failure so the next one still runs. Unmapping a
        // project that was never mapped is ignored.
        try
        {
            // If map was ever completed then unmap
            RTBRepositoryProvider.unmap(project);
        }
        catch (Exception e)
        {
            // Ignore
        }
        try
        {
            // delete the files on the local file system
            project.delete(true, null);
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    /**
     * Depth-first and parent-first, so each child's parent node is already in the synchronizer.
     */
    private void checkOut(IResourceMapping resourceMapping) throws Exception
    {
        if (progressMonitor.isCanceled())
        {
            throw new CancelException();
        }
        Update update = new Update(synchronizer, IRTBChange.Type.Add, resourceMapping);
        progressMonitor.subTask(update.getText());
        update.execute(progressMonitor);
        progressMonitor.worked(1);
        if (resourceMapping instanceof IContainerMapping)
        {
            IContainerMapping containerMapping = (IContainerMapping) resourceMapping;
            for (IResourceMapping childMapping : containerMapping.getChildMappings())
            {
                checkOut(childMapping);
            }
        }
    }
}
