package com.evrono.scm.eclipse.team.synchronize;

import com.evrono.scm.eclipse.team.RTBTeamUtils;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.IResourceVariantComparator;

public class RTBSyncInfo extends SyncInfo
{
    /**
     * Initialize the SyncInfo.
     * @param local the local resource
     * @param base the ancestor resource
     * @param remote the remote resource
     * @param comparator the comparator used to compare the base and remote resources
     */
	public RTBSyncInfo(IResource local, IResourceVariant base, IResourceVariant remote, IResourceVariantComparator comparator) {
		super(local, base, remote, comparator);
	}
	
    /**
     * Returns whether this is a <em>Deletion</em> that is flagged as a
     * <em>pseudo</em> conflict.
     */
    public boolean isPseudoDeleteConflict()
    {
        // This is true only when the change is a deletion and the pseudo conflict bit is also set.
        if(SyncInfo.getChange(getKind()) == SyncInfo.DELETION)
        {
            if((getKind() & SyncInfo.PSEUDO_CONFLICT) != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int calculateKind() throws TeamException
    {
        // Resources outside Roundtable management always report as in sync, whatever their base
        // and remote bytes say.
        if(!RTBTeamUtils.isManageable(getLocal()))
        {
            return IN_SYNC;
        }
        int kind = super.calculateKind();
        // A resource that is not already outgoing becomes an outgoing change when the head
        // subscriber holds a commit for it.
        if((kind & OUTGOING) == 0)
        {
            try
            {
            	HeadSubscriber subscriber = HeadSubscriber.getInstance();
                if(subscriber.hasCommit(getLocal()))
                {
                    kind |= OUTGOING | CHANGE;
                }
            }
            catch (Exception e)
            {
                throw new TeamException(e.toString(), e);
            }
        }
        return kind;
    }
}
