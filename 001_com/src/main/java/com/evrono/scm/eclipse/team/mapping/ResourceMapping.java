/*
 * Holds a workspace resource and its repository node, the state shared by file and container
 * mappings. The constructor is package-private, so code in other packages obtains instances
 * through create. create picks the subclass from the resource's type and casts the node to the
 * matching node type.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class ResourceMapping implements IResourceMapping {

    private IResource resource;
    private IRTBNode node;

    ResourceMapping(IResource resource, IRTBNode node) {
        // A null resource is rejected only when assertions are enabled. A null node is always
        // accepted.
        assert resource != null;
        this.resource = resource;
        setNode(node);
    }

    public IResource getResource() {
        return resource;
    }

    public void setNode(IRTBNode node) {
        this.node = node;
    }

    public IRTBNode getNode() {
        return node;
    }

    /**
     * A node of the wrong kind, such as a folder node passed with a file, throws
     * ClassCastException. Resources that are neither files nor containers yield null.
     */
    public static ResourceMapping create(IResource resource, IRTBNode node) {
        if (resource instanceof IFile) {
            return new FileMapping((IFile) resource, (IRTBFileNode) node);
        }
        if (resource instanceof IContainer) {
            return new ContainerMapping((IContainer) resource, (IRTBFolderNode) node);
        }
        return null;
    }

}
