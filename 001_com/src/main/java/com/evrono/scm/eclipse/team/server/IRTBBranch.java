/*
 * Serializable branch entity that exposes its name and a node.
 */
package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;

public interface IRTBBranch extends IRTBNodeEntity, Serializable {

    public String getBranchName();
}
