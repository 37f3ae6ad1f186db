/*
 * Converts between sync byte arrays, repository nodes and the two variant classes. Nodes are
 * fetched from the node id and change id in the bytes. Variants are built either from a local
 * resource plus bytes or from a node. getNode lets callers such as the remote tree reach a
 * variant's node, and null bytes or nodes give null rather than an exception.
 */
package com.evrono.scm.eclipse.team.synchronize.variant;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.variants.IResourceVariant;

public class VariantUtils {

    /**
     * Fetch the node represented by the RTB specific bytes
     */
    static IRTBNode fetchNode(IRTBRepository repository, byte[] bytes) throws Exception {
        if (bytes == null) {
            // Without bytes there is no remote state, so there is nothing to fetch.
            return null;
        }
        String nodeId = SyncUtils.getNodeId(bytes);
        String changeId = SyncUtils.getChangeId(bytes);
        return repository.getNode(nodeId, changeId);
    }

    /**
     * Get the node represented by the resource variant
     */
    public static IRTBNode getNode(IResourceVariant resourceVariant) throws Exception {
        if (resourceVariant instanceof FileVariant) {
            return ((FileVariant)resourceVariant).getFileNode();
        }
        if (resourceVariant instanceof FolderVariant) {
            return ((FolderVariant)resourceVariant).getFolderNode();
        }
        // Variants of any other class have no node here.
        return null;
    }

    /**
     * @param resource
     * @param bytes
     * @return IResourceVariant
     */
    public static IResourceVariant create(IResource resource, byte[] bytes) throws Exception {
        if (bytes == null) {
            return null;
        }
        // The repository comes from the project's node, so a project for which HeadSubscriber
        // finds no node yields no variant.
        IRTBNode projectNode = HeadSubscriber.getInstance().getNode(resource.getProject());
        if (projectNode == null) {
            return null;
        }
        IRTBRepository repository = projectNode.getRepository();
        String name = resource.getName();
        // Files become file variants, while folders, projects and any other resource become folder
        // variants; their node is fetched only on first use.
        if (resource instanceof IFile) {
            return new FileVariant(repository, name, bytes);
        }
        return new FolderVariant(repository, name, bytes);
    }

    /**
     * @param node
     * @return IResourceVariant
     */
    static IResourceVariant create(IRTBNode node) throws Exception {
        if (node == null) {
            return null;
        }
        // The node goes straight to the constructor, so the variant never fetches it again; a node
        // that is not a file node is cast to a folder node.
        byte[] bytes = SyncUtils.getSyncBytes(node);
        if (node instanceof IRTBFileNode) {
            return new FileVariant((IRTBFileNode)node, bytes);
        }
        return new FolderVariant((IRTBFolderNode)node, bytes);
    }

}
