/*
 * Serializable tag entity that exposes its branch name and a node.
 */
package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;

public interface IRTBTag extends IRTBNodeEntity, Serializable {

    public String getBranchName();
}
