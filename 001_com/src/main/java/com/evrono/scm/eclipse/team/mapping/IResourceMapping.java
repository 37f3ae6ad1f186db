/*
 * Pairs a workspace resource with a repository node. The node has a setter; the resource has only
 * a getter.
 */
package com.evrono.scm.eclipse.team.mapping;

import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IResource;

public interface IResourceMapping {

    public IResource getResource();

    public void setNode(IRTBNode node);

    public IRTBNode getNode();

}
