/*
 * Mapping that pairs a workspace file with a repository file node.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBFileNode;

import org.eclipse.core.resources.IFile;

public interface IFileMapping extends IResourceMapping {

    public IFile getFile();

    public IRTBFileNode getFileNode();

}
