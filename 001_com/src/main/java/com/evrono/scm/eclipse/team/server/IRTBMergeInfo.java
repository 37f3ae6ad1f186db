/*
 * Serializable merge description holding source, target and common nodes, their root nodes, an
 * integer type and the recorded merges.
 */
package com.evrono.scm.eclipse.team.server;

import java.io.Serializable;

public interface IRTBMergeInfo extends Serializable {

    public int getType();

    public IRTBNode getSourceRootNode();

    public IRTBNode getTargetRootNode();

    public IRTBNode getSourceNode();

    public IRTBNode getCommonNode();

    public IRTBNode getTargetNode();

    public IRTBMerge[] getMerges();

}
