/*
 * Lets Eclipse project sets save and restore projects under this team provider. asReference turns
 * each project into a "name:reference" string built from its node in HeadSubscriber.
 * addToWorkspace splits each string back apart, creates and opens the project, and checks out the
 * node into it. Both methods take one progress unit per entry.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.team.synchronize.operation.Checkout;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.team.core.ProjectSetCapability;
import org.eclipse.team.core.ProjectSetSerializationContext;
import org.eclipse.team.core.TeamException;

/**
 * Implements the project set capability for the RTB team provider.
 * 
 */
public class RTBProjectSetCapability extends ProjectSetCapability {

    private static final Logger LOGGER = LoggerUtils.getLogger(RTBProjectSetCapability.class);

    @Override
    public String[] asReference(IProject[] providerProjects, ProjectSetSerializationContext context,
            IProgressMonitor progressMonitor) throws TeamException {
        try {
            // One work unit per project. The finally block calls done whether the loop finishes or
            // throws.
            progressMonitor.beginTask(null, providerProjects.length);
            String[] references = new String[providerProjects.length];
            for (int i = 0; i < providerProjects.length; i++) {
                IRTBNode projectNode = HeadSubscriber.getInstance().getNode(providerProjects[i]);
                // A project with no node in HeadSubscriber leaves a null entry at its index, so
                // the array keeps the same length and order as the input.
                if (projectNode != null) {
                    // For example, a project named "app" whose node reference is R is written as
                    // "app:R".
                    references[i] = providerProjects[i].getName() + ":" + SyncUtils.asReference(projectNode);
                }
                progressMonitor.worked(1);
            }
            return references;
        }
        catch (Exception e) {
            // Any failure, including a failed node lookup, aborts the whole call and is rethrown
            // as a TeamException.
            throw new TeamException(e.toString(), e);
        }
        finally {
            progressMonitor.done();
        }
    }

    @Override
    public IProject[] addToWorkspace(String[] referenceStrings, ProjectSetSerializationContext context,
            IProgressMonitor progressMonitor) throws TeamException {
        progressMonitor.beginTask(null, referenceStrings.length);
        List<IProject> projects = new ArrayList<IProject>();
        for (String referenceString : referenceStrings) {
            try {
                // The split happens at the first colon, so the project name must not contain ':',
                // while the reference part may. If there is no colon, substring(0, -1) throws, and
                // that entry is logged and skipped.
                int index = referenceString.indexOf(":");
                String projectName = referenceString.substring(0, index);
                IRTBFolderNode projectNode = SyncUtils.fromReference(IRTBFolderNode.class, referenceString.substring(index + 1));
                IProject project = PluginUtils.getProject(projectName);
                // IProject.create fails if the project already exists, so such an entry goes to
                // the catch block and is not added to the result.
                project.create(null);
                project.open(null);
                // The checkout runs through the HeadSubscriber synchronizer with a one-unit
                // sub-monitor, which matches the per-entry total given to beginTask.
                HeadSubscriber.getInstance().getSynchronizer().run(project, new Checkout(project, projectNode), new SubProgressMonitor(progressMonitor, 1));
                projects.add(project);
            }
            catch (Exception e) {
                // A failure affects only this entry. The loop goes on, and only the projects that
                // succeeded are returned.
                LOGGER.log(Level.WARNING, e.toString(), e);
            }
        }
        progressMonitor.done();
        return projects.toArray(new IProject[projects.size()]);
    }

}
