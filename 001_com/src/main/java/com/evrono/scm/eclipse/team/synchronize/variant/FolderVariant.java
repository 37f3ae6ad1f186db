/*
 * Represents one repository folder at one change, with the same lazy node lookup, content
 * identifier fallback and byte-based equality as the file variant. It reports itself as a
 * container and offers no storage, so the remote tree asks it for members rather than contents,
 * reaching its node through VariantUtils.getNode.
 */
package com.evrono.scm.eclipse.team.synchronize.variant;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.team.core.variants.IResourceVariant;

/**
 * Describes the remote state of a folder in the repository.
 */
class FolderVariant extends PlatformObject implements IResourceVariant {

    private static final Logger LOGGER = LoggerUtils.getLogger(FolderVariant.class);

    private IRTBRepository repository;
    private String name;
    private byte[] bytes;
    /**
     * Null until getFolderNode fetches it, unless the node constructor supplied it.
     */
    private IRTBFolderNode folderNode; // lazy initialized

    /**
     * Constructs a <code>FolderVariant</code>
     */
    FolderVariant(IRTBFolderNode folderNode, byte[] bytes) {
        this(folderNode.getRepository(), folderNode.getPath(), bytes);
        this.folderNode = folderNode;
    }

    /**
     * Constructs a <code>FolderVariant</code>
     */
    FolderVariant(IRTBRepository repository, String name, byte[] bytes) {
        this.repository = repository;
        this.name = name;
        this.bytes = bytes;
    }

    IRTBFolderNode getFolderNode() throws Exception {
        if (folderNode == null) {
            // Resolves the node from the repository and the ids in the bytes; a failure
            // propagates, and a null result is retried on the next call.
            folderNode = (IRTBFolderNode)VariantUtils.fetchNode(repository, bytes);
        }
        return folderNode;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#isContainer()
     */
    public boolean isContainer() {
        return true;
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
            // Any failure while resolving the node or reading its change number is logged as a
            // warning and answered with the change id from the bytes.
            return String.valueOf(getFolderNode().getChangeNumber());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            return SyncUtils.getChangeId(bytes);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.IResourceVariant#getStorage(org.eclipse.core.runtime.IProgressMonitor)
     */
    public IStorage getStorage(IProgressMonitor progressMonitor) {
        // Folders carry no content, so there is no storage to return.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return new String(bytes).hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Name and repository are ignored, so two folder variants with identical sync bytes are
        // equal.
        if (object instanceof FolderVariant && Arrays.equals(((FolderVariant)object).bytes, bytes)) {
            return true;
        }
        return false;
    }
}
