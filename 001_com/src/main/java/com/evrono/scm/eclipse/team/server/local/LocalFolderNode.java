package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBTag;

import java.io.File;

/**
 * Folder on the local disk whose children are built on demand, using the charset provider to give
 * file nodes their charset.
 */
public class LocalFolderNode extends LocalNode implements IRTBFolderNode
{
    private static final long serialVersionUID = -872129700475395108L;
    /**
     * Transient fields are not serialized, so a deserialized folder has neither its provider nor
     * its cached children.
     */
    transient ICharsetProvider charsetProvider;
    transient LocalNode[] children;

    public LocalFolderNode(File file, ICharsetProvider charsetProvider)
    {
        super(file);
        this.charsetProvider = charsetProvider;
    }

    public boolean hasChildren() throws Exception
    {
        if (children != null)
        {
            if (children.length > 0)
            {
                return true;
            }
            return false;
        }
        // listFiles returns null if the path is not a readable directory, which is treated as
        // having no children.
        File[] files = getFile().listFiles();
        if (files != null && files.length > 0)
        {
            return true;
        }
        return false;
    }

    public LocalNode[] getChildren() throws Exception
    {
        // The children list is cached after the first call, so files added or removed later are
        // not seen.
        if (children != null)
        {
            return children;
        }
        // Set to empty before listing; if listFiles fails the cache is cleared so a later call
        // tries again.
        children = new LocalNode[0];
        File[] files = getFile().listFiles();
        if (files == null)
        {
            children = null;
            return new LocalNode[0];
        }
        children = new LocalNode[files.length];
        for (int i = 0; i < children.length; ++i)
        {
            // Every entry is included without filtering, and each child shares this folder's
            // charset provider.
            children[i] = LocalNode.create(files[i], charsetProvider);
            children[i].setParent(this);
        }
        return children;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFolderNode#getBranches()
     */
    public IRTBBranch[] getBranches()
    {
        return new IRTBBranch[0];
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFolderNode#getTags()
     */
    public IRTBTag[] getTags()
    {
        return new IRTBTag[0];
    }
}
