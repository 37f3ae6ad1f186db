package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.IResourceTree;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A move/delete hook used internally by the RTBRepositoryProvider. A moved file or folder takes its
 * head node, merges and synchronization bytes along, so the move is committed as a move rather than
 * a deletion and an addition. Deletes and project moves are left to the platform.
 */
class RTBMoveDeleteHook implements IMoveDeleteHook {

    private static final RTBMoveDeleteHook INSTANCE = new RTBMoveDeleteHook();

    static RTBMoveDeleteHook getInstance() {
        return RTBMoveDeleteHook.INSTANCE;
    }

    private RTBMoveDeleteHook() {
    }

    public boolean deleteFile(IResourceTree tree, IFile file, int updateFlags, IProgressMonitor monitor) {
        return false;
    }

    public boolean deleteFolder(IResourceTree tree, IFolder folder, int updateFlags, IProgressMonitor monitor) {
        return false;
    }

    public boolean deleteProject(IResourceTree tree, IProject project, int updateFlags, IProgressMonitor monitor) {
        return false;
    }

    public boolean moveFile(IResourceTree tree, IFile source, IFile destination, int updateFlags,
            IProgressMonitor monitor) {
        tree.standardMoveFile(source, destination, updateFlags, monitor);
        moveNodes(tree, source, destination, new IResource[] { source });
        return true;
    }

    public boolean moveFolder(IResourceTree tree, IFolder source, IFolder destination, int updateFlags,
            IProgressMonitor monitor) {
        // The members are listed before the move, while they can still be visited.
        List<IResource> members = new ArrayList<IResource>();
        try {
            source.accept(resource -> members.add(resource), IResource.DEPTH_INFINITE, false);
        } catch (CoreException e) {
            tree.failed(e.getStatus());
            return true;
        }
        tree.standardMoveFolder(source, destination, updateFlags, monitor);
        moveNodes(tree, source, destination, members.toArray(new IResource[members.size()]));
        return true;
    }

    public boolean moveProject(IResourceTree tree, IProject source, IProjectDescription description,
            int updateFlags, IProgressMonitor monitor) {
        return false;
    }

    /**
     * Once the platform has moved the resources, moves the head state of each member of the source
     * to the same place under the destination.
     */
    private void moveNodes(IResourceTree tree, IResource source, IResource destination, IResource[] members) {
        // A move the platform could not do has already been reported through the tree
        if (!destination.exists()) {
            return;
        }
        IWorkspaceRoot root = destination.getWorkspace().getRoot();
        try {
            for (IResource member : members) {
                IPath path = destination.getFullPath().append(member.getFullPath().makeRelativeTo(source.getFullPath()));
                IResource target = member.getType() == IResource.FILE ? root.getFile(path) : root.getFolder(path);
                HeadSubscriber.getInstance().moveNode(member, target);
            }
        } catch (Exception e) {
            tree.failed(new Status(IStatus.ERROR, RTBRepositoryProvider.ID, e.toString(), e));
        }
    }
}
