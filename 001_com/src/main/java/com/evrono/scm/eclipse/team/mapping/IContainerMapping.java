/*
 * Mapping between a workspace container and a repository folder node, which also exposes the
 * mappings of its children.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;

import org.eclipse.core.resources.IContainer;

public interface IContainerMapping extends IResourceMapping {

    public IContainer getContainer();

    public IRTBFolderNode getFolderNode();

    public IResourceMapping[] getChildMappings() throws Exception;

}
