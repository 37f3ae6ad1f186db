/*
 * Base for nodes backed by Eclipse workspace resources. The static create methods pick the folder
 * or file subclass, either by wrapping an IResource or by copying another IRTBNode. Nodes built
 * from a resource compute their URI, full path and repository from it. Copied nodes keep a null
 * resource and fall back to the repository copied from the source.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.RTBResourceProperty;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBRevision;

import java.net.URI;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;

public abstract class LocalResourceNode extends LocalDataEntity implements IRTBNode
{
    private static final long serialVersionUID = 6206543317371586198L;
    private IRTBFolderNode parent;
    private IResource resource;
    private String path;

    /**
     * Copies entity fields and the path from the source node; the resource stays null.
     */
    LocalResourceNode(IRTBNode node)
    {
        super(node);
        setPath(node.getPath());
    }

    LocalResourceNode(IResource resource) throws CoreException
    {
        this.resource = resource;
        setPath(resource.getName());
        // Runs after the resource and path are set, with this node as the target passed to
        // transferValues.
        RTBResourceProperty.transferValues(resource, this);
    }

    LocalResourceNode()
    {
    }

    public URI getURI()
    {
        return resource.getLocationURI();
    }

    public IResource getResource()
    {
        return resource;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public String getFullPath(String changeId)
    {
        // Uses the local file-system location in platform form, for example with backslashes on
        // Windows.
        return resource.getLocation().toOSString();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBEntity#getRepository()
     */
    @Override
    public IRTBRepository getRepository()
    {
        if (resource == null)
        {
            return super.getRepository();
        }
        // The repository is found by adapting the resource's project, so every node in one project
        // shares it.
        return PluginUtils.adapt(resource.getProject(), IRTBRepository.class);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBNode#getRevision()
     */
    public IRTBRevision getRevision()
    {
        return null;
    }

    public void setParent(IRTBFolderNode parent)
    {
        this.parent = parent;
    }

    public IRTBFolderNode getParent(String changeId)
    {
        return parent;
    }

    public IRTBRevision[] getRevisions(IRTBRevision.Type revisionType)
    {
        return new IRTBRevision[0];
    }

    /**
     * Anything that is not an IRTBFolderNode is cast to IRTBFileNode.
     */
    public static LocalResourceNode create(IRTBNode node)
    {
        return node instanceof IRTBFolderNode ? new LocalFolderResourceNode((IRTBFolderNode) node)
                : new LocalFileResourceNode((IRTBFileNode) node);
    }

    public static LocalResourceNode create(IResource resource) throws CoreException
    {
        // The workspace root is a container but has no node, so callers get null for it.
        if (resource instanceof IWorkspaceRoot)
        {
            return null;
        }
        return resource instanceof IContainer ? new LocalFolderResourceNode((IContainer) resource)
                : new LocalFileResourceNode((IFile) resource);
    }
}
