/*
 * File node backed by an Eclipse workspace file, or copied from another file node. The IFile
 * constructor reads the length from the file store and the charset from the workspace, skipping
 * the charset for binary names. The copy constructor takes the length and charset from the source
 * and leaves the resource unset, which makes getContent return an empty stream.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.RTBTeamUtils;
import com.evrono.scm.eclipse.team.server.IRTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class LocalFileResourceNode extends LocalResourceNode implements IRTBFileNode
{
    private static final long serialVersionUID = 3902571337410830400L;
    private long length;
    private String charset;

    public LocalFileResourceNode(IRTBFileNode fileNode)
    {
        super(fileNode);
        length = fileNode.getLength();
        // A null charset on the source leaves this field null, the same marker the IFile
        // constructor uses for binary files.
        if (fileNode.getCharset() != null)
        {
            this.charset = fileNode.getCharset();
        }
    }

    public LocalFileResourceNode(IFile file) throws CoreException
    {
        super(file);
        URI uri = file.getLocationURI();
        // The length comes from the EFS store for the location URI rather than from the workspace
        // resource.
        IFileStore fileStore = EFS.getStore(uri);
        length = fileStore.fetchInfo().getLength();
        // Use the file's character set for text files, nothing for binary files
        if (!RTBTeamUtils.isBinary(file.getName()))
        {
            charset = file.getCharset();
        }
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFileNode#getLength()
     */
    public long getLength()
    {
        return length;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFileNode#getCharset()
     */
    public String getCharset()
    {
        return charset;
    }

    /**
     * @return the content as an InputStream, empty if there is no resource
     */
    public InputStream getContent(IRTBCancelable c) throws Exception
    {
        // Return the workspace file content
        if (getResource() != null)
        {
            // IFile.getContents returns a new stream that the caller must close.
            return ((IFile) getResource()).getContents();
        }
        else
        {
            // Reached for nodes built by the copy constructor, whose resource is null.
            return new ByteArrayInputStream(new byte[0]);
        }
    }
}
