/*
 * Node backed by a java.io.File. The static create method makes a folder node for a directory and
 * otherwise a file node whose charset comes from the provider. Folder nodes use create for their
 * children and set themselves as each child's parent.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRevision;

import java.io.File;
import java.net.URI;

public class LocalNode extends LocalDataEntity implements IRTBNode
{
    private static final long serialVersionUID = 6206543317371586198L;
    private IRTBFolderNode parent;
    private File file;
    private String path;

    LocalNode(File file)
    {
        this.file = file;
        // The path starts as the bare file name, while getFullPath returns the path the File was
        // built with.
        setPath(file.getName());
    }

    public URI getURI()
    {
        return file.toURI();
    }

    public File getFile()
    {
        return file;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * The change id is ignored because a plain file has only its current state.
     */
    public String getFullPath(String changeId)
    {
        return file.getPath();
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

    /**
     * Returns whatever setParent stored, ignoring the change id; it is null for a node nobody has
     * attached.
     */
    public IRTBFolderNode getParent(String changeId)
    {
        return parent;
    }

    public IRTBRevision[] getRevisions(IRTBRevision.Type revisionType)
    {
        return new IRTBRevision[0];
    }

    /**
     * A path that does not exist is not a directory, so it becomes a file node; a null provider
     * gives a null charset.
     */
    public static LocalNode create(File file, ICharsetProvider charsetProvider)
    {
        return file.isDirectory() ? new LocalFolderNode(file, charsetProvider) : new LocalFileNode(file,
                charsetProvider != null ? charsetProvider.getCharset(file) : null);
    }
}
