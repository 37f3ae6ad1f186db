package com.evrono.scm.eclipse.team.server;

import java.io.InputStream;

/**
 * RTBFileNode - Low level interface to access a RTB asset.
 */
public interface IRTBFileNode extends IRTBNode {

    /**
     * Length and charset describe the stored content, which getContent streams and can stop
     * through the cancelable.
     */
    public long getLength();

    public String getCharset();

    public InputStream getContent(IRTBCancelable cancelable) throws Exception;

}
