/*
 * Pairs a workspace file with a repository file node. Both are kept by ResourceMapping and
 * returned here under their narrower types by casting.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;

import org.eclipse.core.resources.IFile;

public class FileMapping extends ResourceMapping implements IFileMapping {

    public FileMapping(IFile file, IRTBFileNode fileNode) {
        super(file, fileNode);
    }

    public IFile getFile() {
        return (IFile) getResource();
    }

    public IRTBFileNode getFileNode() {
        return (IRTBFileNode) getNode();
    }

}
