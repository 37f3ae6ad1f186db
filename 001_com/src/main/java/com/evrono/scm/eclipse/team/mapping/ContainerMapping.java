/*
 * Pairs a workspace container with a repository folder node and, on the first request, builds one
 * mapping per child node. File nodes become FileMapping and every other node becomes
 * ContainerMapping. Each child resource comes from the node's path, resolved in this container.
 * The result is cached in a field, so later calls return the same array without asking the folder
 * node again.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ContainerMapping extends ResourceMapping implements IContainerMapping {

    /**
     * Null until getChildMappings first fills it. Nothing else assigns it, so later changes to the
     * folder node's children are not picked up.
     */
    private IResourceMapping[] children;

    public ContainerMapping(IContainer container, IRTBFolderNode folderNode) {
        super(container, folderNode);
    }

    public IContainer getContainer() {
        return (IContainer) getResource();
    }

    public IRTBFolderNode getFolderNode() {
        return (IRTBFolderNode) getNode();
    }

    /**
     * Returns one mapping per child, in the order getChildren returns them. An empty folder gives
     * an empty array, which is cached like any other.
     */
    public IResourceMapping[] getChildMappings() throws Exception {
        if (children != null) {
            return children;
        }
        IContainer container = getContainer();
        IRTBNode[] childNodes = getFolderNode().getChildren();
        children = new IResourceMapping[childNodes.length];
        for (int i = 0; i < childNodes.length; i++) {
            IRTBNode childNode = childNodes[i];
            // getFile and getFolder take this path as relative to this container.
            IPath childPath = new Path(childNode.getPath());
            if (childNode instanceof IRTBFileNode) {
                children[i] = new FileMapping(container.getFile(childPath), (IRTBFileNode) childNode);
            } else {
                // Any child that is not a file node must be a folder node, because it is cast
                // without a check.
                children[i] = new ContainerMapping(container.getFolder(childPath), (IRTBFolderNode) childNode);
            }
        }
        return children;
    }

}
