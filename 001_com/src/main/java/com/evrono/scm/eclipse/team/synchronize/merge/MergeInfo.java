package com.evrono.scm.eclipse.team.synchronize.merge;

import com.evrono.scm.eclipse.credentials.LoginCanceledException;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.LocalMergeInfo;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.IResourceVariantComparator;

/**
 * Sync info for the merge view: the base is the common node, the remote is the source branch node
 * and the local side is the head node that HeadSubscriber fetched for the resource.
 */
public class MergeInfo extends SyncInfo
{
    /* Private Fields */
    private static final Logger LOGGER = LoggerUtils.getLogger(MergeInfo.class);
    private MergeSubscriber mergeSubscriber;
    /**
     * Set only by fetchType when the server reports a non-zero merge type; stays null for
     * resources that need no merge.
     */
    private IRTBMerge merge;

    /**
     * Constructs a new MergeInfo
     * 
     * @param local The local resource
     * @param base The base variant, can be null
     * @param remote The remote variant, can be null
     * @param comparator The comparator used for comparing resources and variants, cannot be null
     * @param mergeSubscriber The merge subscriber
     */
    MergeInfo(IResource local, IResourceVariant base, IResourceVariant remote, IResourceVariantComparator comparator,
            MergeSubscriber mergeSubscriber)
    {
        super(local, base, remote, comparator);
        this.mergeSubscriber = mergeSubscriber;
    }

    /**
     * @return the RTBMerge info for this sync
     */
    public IRTBMerge getMerge()
    {
        return merge;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.synchronize.SyncInfo#calculateKind()
     */
    @Override
    protected int calculateKind() throws TeamException
    {
        try
        {
            // Either variant can be null, so any of these nodes may be null.
            IRTBNode remoteNode = VariantUtils.getNode(getRemote());
            IRTBNode commonNode = VariantUtils.getNode(getBase());
            IRTBNode localNode = null;
            SyncInfo syncInfo = HeadSubscriber.getInstance().getSyncInfo(getLocal());
            if (syncInfo != null)
            {
                // The local node id and change id is the head node that was fetched in HeadSubscriber
                localNode = VariantUtils.getNode(syncInfo.getBase());
            }
            // 0 means in sync; the adding, deleting and changing paths each return 0 when no merge
            // is needed.
            int type = 0;
            // With no head node locally, the resource can only be a remote addition.
            if (localNode == null)
            {
                type = getAdditionType(commonNode, remoteNode);
            }
            else
            {
                if (remoteNode == null)
                {
                    type = getDeletionType(localNode, commonNode);
                }
                else
                {
                    type = getChangeType(localNode, commonNode, remoteNode);
                }
            }

            // Determine direction
            if (type != 0)
            {
                // Every merge comes from the source branch, so a non-zero kind is always incoming.
                type |= INCOMING;
                // If the local resource has outgoing changes as well, then it's a conflict
                if (syncInfo != null && (syncInfo.getKind() & OUTGOING) != 0)
                {
                    type |= CONFLICTING;
                }
            }

            return type;
        }
        catch (LoginCanceledException e)
        {
            // The user cancelled the login, report the resource as in sync
            return 0;
        }
        catch (Exception e)
        {
            // Any other failure is logged and wrapped, because calculateKind may only throw
            // TeamException.
            LOGGER.log(Level.SEVERE, e.toString(), e);
            throw new TeamException(e.toString(), e);
        }
    }

    /**
     * <pre>
     * if (remoteNode exists and not equal (commonNode, remoteNode))
     *     merge addition
     * else
     *     no merge
     * </pre>
     * 
     * @param commonNode The common node
     * @param remoteNode The remote node
     * @return The merge addition type
     * @throws Exception if an error occurs
     */
    private int getAdditionType(IRTBNode commonNode, IRTBNode remoteNode) throws Exception
    {
        // A null commonNode with a non-null remoteNode counts as unequal, so a file that exists
        // only on the source is sent to the server.
        if (remoteNode != null && !isDataEqual(commonNode, remoteNode))
        {
            return fetchType(1, null, commonNode, remoteNode);
        }
        return 0;
    }

    /**
     * A local node with no remote node is always sent to the server as a deletion, with type 2,
     * without comparing data ids first.
     */
    private int getDeletionType(IRTBNode localNode, IRTBNode commonNode) throws Exception
    {
        return fetchType(2, localNode, commonNode, null);
    }

    /**
     * <pre>
     * if (not equal (commonNode, remoteNode))
     * {
     *     if (not equal (localNode, remoteNode))
     *         merge change
     *     else
     *         no merge
     * }
     * else
     *     no merge
     * </pre>
     * 
     * @param localNode The local node
     * @param commonNode The common node
     * @param remoteNode The remote node
     * @return The merge change type
     * @throws Exception if an error occurs
     */
    public int getChangeType(IRTBNode localNode, IRTBNode commonNode, IRTBNode remoteNode) throws Exception
    {
        // Both tests compare data ids. If the source is unchanged from the common node, or already
        // matches the local node, no server call is made.
        if (!isDataEqual(commonNode, remoteNode) && !isDataEqual(localNode, remoteNode))
        {
            return fetchType(3, localNode, commonNode, remoteNode);
        }
        return 0;
    }

    /**
     * Fetches the RTBMergeInfo type from the server and caches it for future calls
     * 
     * @param type The merge type
     * @param localNode The local node
     * @param commonNode The common node
     * @param remoteNode The remote node
     * @return The merge info type
     * @throws Exception if a server error occurs
     */
    private int fetchType(int type, IRTBNode localNode, IRTBNode commonNode, IRTBNode remoteNode) throws Exception
    {
        IResource resource = getLocal();
        // The server answer is cached per resource, so a second calculateKind for the same
        // resource reuses it. syncStateChanged clears the entry.
        IRTBMergeInfo mergeInfo = mergeSubscriber.getMergeInfoCache().get(resource);
        if (mergeInfo == null)
        {
            LocalMergeInfo localMergeInfo = new LocalMergeInfo();
            // 1, 2 and 3 are the addition, deletion and change codes passed in by the callers. The
            // server may return a different type.
            localMergeInfo.setType(type);
            localMergeInfo.setSourceRootNode(mergeSubscriber.getSourceNode());
            localMergeInfo.setTargetRootNode(mergeSubscriber.getTargetNode());
            localMergeInfo.setTargetNode(localNode);
            localMergeInfo.setCommonNode(commonNode);
            localMergeInfo.setSourceNode(remoteNode);
            localMergeInfo.setMerges(HeadSubscriber.getInstance().getMerges(resource));
            // The query goes through the source root's repository and carries the head merges
            // already recorded for the resource.
            mergeInfo = localMergeInfo.getSourceRootNode().getRepository().getMergeInfo(localMergeInfo);
            mergeSubscriber.getMergeInfoCache().set(resource, mergeInfo);
        }
        // There is only one source in an integration
        if (mergeInfo.getType() != 0)
        {
            // Only the first merge is kept, because an integration has one source.
            merge = mergeInfo.getMerges()[0];
        }
        return mergeInfo.getType();
    }

    /**
     * Determines if two nodes have the same data
     * 
     * @param nodeA the first node
     * @param nodeB the second node
     * @return true if they have the same data, false otherwise
     */
    private static boolean isDataEqual(IRTBNode nodeA, IRTBNode nodeB)
    {
        // If both are not null then compare their data
        if (nodeA != null && nodeB != null)
        {
            // if they have the same data id return true
            return nodeA.getDataId().equals(nodeB.getDataId());
        }
        // if both are null then return true
        if (nodeA == null && nodeB == null)
        {
            return true;
        }
        // return false since one is null and the other is not
        return false;
    }
}
