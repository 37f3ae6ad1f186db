/*
 * Singleton that turns a workspace file into Team history objects by asking the head subscriber
 * for the repository node behind it. Only resources that are files and map to a file node get a
 * history; anything else, and every file store, gets null. The flags given to getFileHistoryFor
 * decide which revisions the node is asked for. Each returned repository revision is wrapped with
 * the same workspace file, so all entries share its name and path. Errors are logged and reported
 * as null rather than thrown.
 */
package com.evrono.scm.eclipse.team.history;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRevision;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.team.core.history.IFileHistoryProvider;
import org.eclipse.team.core.history.provider.FileHistoryProvider;

/**
 * This class is a resource history provider for RTBTeam
 * See org.eclipse.team.core.history.IFileHistoryProvider
 */
public class RTBFileHistoryProvider extends FileHistoryProvider implements IAdaptable {

    private static final Logger LOGGER = LoggerUtils.getLogger(RTBFileHistoryProvider.class);

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final RTBFileHistoryProvider INSTANCE = new RTBFileHistoryProvider();

    /**
     * @return the singleton instance
     */
    public static RTBFileHistoryProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private RTBFileHistoryProvider() {
        // singleton
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.FileHistoryProvider#getWorkspaceFileRevision
     * (org.eclipse.core.resources.IResource)
     */
    @Override
    public RTBFileRevision getWorkspaceFileRevision(IResource resource) {
        try {
            if (!(resource instanceof IFile)) {
                return null;
            }
            // A null node, or a node that is not a file node, means there is no repository file to
            // describe, so null is returned.
            IRTBNode node = HeadSubscriber.getInstance().getNode(resource);
            if (!(node instanceof IRTBFileNode)) {
                return null;
            }
            IFile file = (IFile) resource;
            IRTBFileNode fileNode = (IRTBFileNode) node;
            return new RTBFileRevision(file, fileNode);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.FileHistoryProvider#getFileHistoryFor
     * (org.eclipse .core.resources.IResource, int,
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public RTBFileHistory getFileHistoryFor(IResource resource, int flags, IProgressMonitor monitor) {
        try {
            if (!(resource instanceof IFile)) {
                return null;
            }
            IRTBNode node = HeadSubscriber.getInstance().getNode(resource);
            if (!(node instanceof IRTBFileNode)) {
                return null;
            }
            IFile file = (IFile) resource;
            IRTBFileNode fileNode = (IRTBFileNode) node;
            // The switch matches exact values. SINGLE_REVISION wraps just the current node, and
            // SINGLE_LINE_OF_DESCENT asks for branch revisions. Any other value asks for all
            // revisions; this includes zero and a combination such as SINGLE_REVISION plus
            // SINGLE_LINE_OF_DESCENT.
            switch (flags) {
            case IFileHistoryProvider.SINGLE_REVISION:
                // Calls back into getWorkspaceFileRevision, which repeats the node lookup instead
                // of reusing fileNode.
                return new RTBFileHistory(getWorkspaceFileRevision(file));
            case IFileHistoryProvider.SINGLE_LINE_OF_DESCENT:
                return new RTBFileHistory(getFileRevisions(file, fileNode.getRevisions(IRTBRevision.Type.Branch)));
            default:
                return new RTBFileHistory(getFileRevisions(file, fileNode.getRevisions(IRTBRevision.Type.All)));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.FileHistoryProvider#getFileHistoryFor
     * (org.eclipse .core.filesystem.IFileStore, int,
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public RTBFileHistory getFileHistoryFor(IFileStore file, int flags, IProgressMonitor monitor) {
        // File stores are not supported; callers always get null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter) {
        // Defers to the platform adapter manager, so adapters come only from registered factories.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    /**
     * @param file the associated file
     * @param revisions the RTBRevisions to convert to FileRevisions
     * @return the FileRevisions for the RTBRevisions
     */
    static RTBFileRevision[] getFileRevisions(IFile file, IRTBRevision[] revisions) {
        // The output keeps the input's length and order; an empty input gives an empty array.
        RTBFileRevision[] fileRevisions = new RTBFileRevision[revisions.length];
        for (int i = 0; i < revisions.length; i++) {
            // Every revision must belong to a file node, because its node is cast. The same
            // workspace file is attached to each entry, so names and paths come from the
            // workspace, not from the revision.
            fileRevisions[i] = new RTBFileRevision(file, (IRTBFileNode) revisions[i].getNode());
        }
        return fileRevisions;
    }
}
