/*
 * File node backed by a java.io.File. It keeps the character set chosen by the caller and takes a
 * snapshot of the file length when it is built.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LocalFileNode extends LocalNode implements IRTBFileNode
{
    private static final long serialVersionUID = 3902571337410830400L;
    private String charset;
    private long length;

    public LocalFileNode(File file, String charset)
    {
        super(file);
        this.charset = charset;
        // Read once here, so later changes to the file on disk do not show up in getLength.
        length = file.length();
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBFileNode#getCharset()
     */
    public String getCharset()
    {
        return charset;
    }

    public long getLength()
    {
        return length;
    }

    public InputStream getContent(IRTBCancelable c) throws Exception
    {
        // Opens a new stream on each call, which the caller must close; the cancelable argument is
        // not used.
        return new FileInputStream(getFile());
    }
}
