/*
 * Represents one repository file at one change for Eclipse's synchronization framework. It is
 * keyed by a sync byte array from which SyncUtils extracts a node id and a change id. It is built
 * either around a node that is already known, or from repository, name and bytes alone, in which
 * case VariantUtils.fetchNode fetches the node on first use and keeps it. The
 * CachedResourceVariant base caches the content under a path made of the two ids. Equality and
 * hashing depend on the bytes only, so variants with the same bytes are equal whatever their name.
 */
package com.evrono.scm.eclipse.team.synchronize.variant;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.RTBRepositoryProvider;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.variants.CachedResourceVariant;
import org.eclipse.team.core.variants.IResourceVariant;

/**
 * Describes the remote state of a file in the repository.
 */
class FileVariant extends CachedResourceVariant implements IResourceVariant {

    private static final Logger LOGGER = LoggerUtils.getLogger(FileVariant.class);

    private IRTBRepository repository;
    private String name;
    private byte[] bytes;
    /**
     * Stays null until getFileNode resolves it, unless the node constructor supplied it.
     */
    private IRTBFileNode fileNode; // lazy initialized

    /**
     * Constructs an <code>FileVariant</code> from an <code>IRTBFileNode</code>
     */
    FileVariant(IRTBFileNode fileNode, byte[] bytes) {
        // The node's path becomes the name, and storing the node afterwards spares getFileNode a
        // repository lookup.
        this(fileNode.getRepository(), fileNode.getPath(), bytes);
        this.fileNode = fileNode;
    }

    /**
     * Constructs an <code>FileVariant</code> the repository, name, and bytes
     */
    FileVariant(IRTBRepository repository, String name, byte[] bytes) {
        this.repository = repository;
        this.name = name;
        this.bytes = bytes;
    }

    IRTBFileNode getFileNode() throws Exception {
        if (fileNode == null) {
            // A lookup failure propagates and leaves the field null, so the next call tries again;
            // a null result is also retried on the next call.
            fileNode = (IRTBFileNode)VariantUtils.fetchNode(repository, bytes);
        }
        return fileNode;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#isContainer()
     */
    public boolean isContainer() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#asBytes()
     */
    public byte[] asBytes() {
        return bytes;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#getContentIdentifier()
     */
    public String getContentIdentifier() {
        try {
            // Prefers the node's current change number. Any exception, including one thrown while
            // resolving the node, is logged as a warning and answered with the change id carried
            // in the bytes.
            return String.valueOf(getFileNode().getChangeNumber());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            return SyncUtils.getChangeId(bytes);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.CachedResourceVariant#getCachePath()
     */
    @Override
    protected String getCachePath() {
        // Joins node id and change id with a hyphen, so node id 17 at change 42 is cached under
        // 17-42, and a later change of the same node gets its own cache entry.
        return new StringBuilder().append(SyncUtils.getNodeId(bytes)).append("-")
            .append(SyncUtils.getChangeId(bytes)).toString();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.CachedResourceVariant#getCacheId()
     */
    @Override
    protected String getCacheId() {
        // Places these cached contents under the repository provider's id in the base class's
        // cache.
        return RTBRepositoryProvider.ID;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.CachedResourceVariant#fetchContents(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected void fetchContents(IProgressMonitor progressMonitor) throws TeamException {
        try {
            // Called by the base class when no content is cached; the monitor is wrapped in
            // RTBCancelable for the node's content fetch, and any failure is rethrown as a
            // TeamException.
            setContents(getFileNode().getContent(new RTBCancelable(progressMonitor)), progressMonitor);
        } catch (Exception e) {
            throw new TeamException(e.toString(), e);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Equal byte arrays give equal strings, so hashing stays consistent with the array
        // comparison in equals.
        return new String(bytes).hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof FileVariant && Arrays.equals(((FileVariant)object).bytes, bytes)) {
            return true;
        }
        return false;
    }
}
