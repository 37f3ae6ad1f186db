/*
 * Mutable holder for a merge description. It stores an integer type, source and target root nodes,
 * the source, common and target nodes, and the merge records. Each setter stores its value as
 * given, and each getter returns it unchanged.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;

public class LocalMergeInfo implements IRTBMergeInfo
{
    private static final long serialVersionUID = -1316230105079890340L;
    /**
     * Holds whatever integer the caller sets; no values are defined or checked here.
     */
    private int type;
    private IRTBNode sourceRootNode;
    private IRTBNode targetRootNode;
    private IRTBNode sourceNode;
    /**
     * Kept separately from the source and target nodes, which gives the holder three node slots
     * for one merge.
     */
    private IRTBNode commonNode;
    private IRTBNode targetNode;
    /**
     * The array is stored by reference, so later changes to it by the caller show through
     * getMerges.
     */
    private IRTBMerge[] merges;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setSourceRootNode(IRTBNode sourceRootNode)
    {
        this.sourceRootNode = sourceRootNode;
    }

    public IRTBNode getSourceRootNode()
    {
        return sourceRootNode;
    }

    public void setTargetRootNode(IRTBNode targetRootNode)
    {
        this.targetRootNode = targetRootNode;
    }

    public IRTBNode getTargetRootNode()
    {
        return targetRootNode;
    }

    public void setSourceNode(IRTBNode sourceNode)
    {
        this.sourceNode = sourceNode;
    }

    public IRTBNode getSourceNode()
    {
        return sourceNode;
    }

    public void setCommonNode(IRTBNode commonNode)
    {
        this.commonNode = commonNode;
    }

    public IRTBNode getCommonNode()
    {
        return commonNode;
    }

    public void setTargetNode(IRTBNode targetNode)
    {
        this.targetNode = targetNode;
    }

    public IRTBNode getTargetNode()
    {
        return targetNode;
    }

    public void setMerges(IRTBMerge[] merges)
    {
        this.merges = merges;
    }

    public IRTBMerge[] getMerges()
    {
        return merges;
    }
}
