/*
 * Pairs a workspace file with one repository file node, presenting that node as both a Team file
 * revision and a read-only storage. The name and full path come from the workspace file. The
 * comment, change number, timestamp, author, URI and contents come from the node. Contributor and
 * target lookups ask the node for related revisions and wrap them with the same file through the
 * history provider. All properties count as already loaded, so requests for more properties or for
 * the storage return this same object.
 */
package com.evrono.scm.eclipse.team.history;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.RTBTeamPlugin;
import com.evrono.scm.eclipse.team.RTBTeamUtils;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBRevision;

import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.team.core.history.IFileRevision;
import org.eclipse.team.core.history.ITag;
import org.eclipse.team.core.history.provider.FileRevision;

/**
 * This class represents an RTBTeam File Revision
 */
class RTBFileRevision extends FileRevision implements IStorage {

    /**
     * Supplies only the name and full path, so it stays the same across every revision in one
     * history.
     */
    private IFile file;
    private IRTBFileNode fileNode;

    /**
     * @param file the associated file
     * @param fileNode the associated file node
     */
    RTBFileRevision(IFile file, IRTBFileNode fileNode) {
        this.file = file;
        this.fileNode = fileNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getName()
     */
    @Override
    public String getName() {
        return file.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getComment()
     */
    @Override
    public String getComment() {
        return RTBTeamUtils.getCommentText(fileNode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.IFileRevision#getContentIdentifier()
     */
    @Override
    public String getContentIdentifier() {
        // The change number as decimal text is the key that RTBFileHistory.getFileRevision matches
        // on; change number 42 becomes "42".
        return String.valueOf(fileNode.getChangeNumber());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getTimestamp()
     */
    @Override
    public long getTimestamp() {
        // Milliseconds since the epoch, which is the unit the Team API uses for revision
        // timestamps.
        return fileNode.getDate().getTime();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getAuthor()
     */
    @Override
    public String getAuthor() {
        return fileNode.getAuthor();
    }

    /**
     * @return the branch contributors of this file revision
     * @throws Exception
     */
    RTBFileRevision[] getContributors() throws Exception {
        // Exceptions from the node propagate from here; RTBFileHistory.getContributors catches
        // them and returns an empty array. getTargets below is handled the same way.
        return RTBFileHistoryProvider.getFileRevisions(file, fileNode.getRevisions(IRTBRevision.Type.Contributors));
    }

    /**
     * @return the branch targets of this file revision
     * @throws Exception
     */
    RTBFileRevision[] getTargets() throws Exception {
        return RTBFileHistoryProvider.getFileRevisions(file, fileNode.getRevisions(IRTBRevision.Type.Targets));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getURI()
     */
    @Override
    public URI getURI() {
        return fileNode.getURI();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#getTags()
     */
    @Override
    public ITag[] getTags() {
        // No tags are reported, so history views show none for this revision.
        return new ITag[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.IFileRevision#isPropertyMissing()
     */
    @Override
    public boolean isPropertyMissing() {
        // Returning false here, together with withAllProperties returning this, tells callers that
        // every property is already present and nothing needs fetching.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.IFileRevision#
     * withAllProperties(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public IFileRevision withAllProperties(IProgressMonitor monitor) throws CoreException {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IStorage#exists()
     */
    @Override
    public boolean exists() {
        // Reports that the revision exists without asking the repository; a problem only surfaces
        // when getContents fails.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.resources.IStorage#getStorage(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    @Override
    public IStorage getStorage(IProgressMonitor monitor) throws CoreException {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IStorage#getFullPath()
     */
    @Override
    public IPath getFullPath() {
        // Uses the workspace path, so every revision of one file shares the same full path.
        return file.getFullPath();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IStorage#isReadOnly()
     */
    @Override
    public boolean isReadOnly() {
        // Reported as read-only, so editors that open this storage treat its content as not
        // editable.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IStorage#getContents()
     */
    @Override
    public InputStream getContents() throws CoreException {
        try {
            // The content is fetched from the node on each call with the shared cancel handle and
            // is not cached here. Any failure is wrapped in a CoreException whose status carries
            // this plugin's ID.
            return fileNode.getContent(RTBCancelable.INSTANCE);
        } catch (Exception e) {
            throw new CoreException(PluginUtils.getStatus(RTBTeamPlugin.ID, e));
        }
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
}
