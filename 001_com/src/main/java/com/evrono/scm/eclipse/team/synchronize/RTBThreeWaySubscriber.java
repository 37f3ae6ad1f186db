/*
 * Base for three-way subscribers that turns the sync bytes kept by a ThreeWaySynchronizer back
 * into resource variants, building each one through VariantUtils.create.
 */
package com.evrono.scm.eclipse.team.synchronize;

import com.evrono.scm.eclipse.team.synchronize.variant.VariantUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.ThreeWaySubscriber;
import org.eclipse.team.core.variants.ThreeWaySynchronizer;

public abstract class RTBThreeWaySubscriber extends ThreeWaySubscriber
{
    /**
     * Create a RTBThreeWaySubscriber with the given synchronizer.
     * 
     * @param synchronizer the synchronizer to use for this subscriber
     */
    protected RTBThreeWaySubscriber(ThreeWaySynchronizer synchronizer)
    {
        super(synchronizer);
    }

    /**
     * This class holds nothing of its own, so there is nothing to release.
     */
    public void dispose()
    {
    }

    /**
     * Final, so every subclass builds variants from the stored bytes the same way.
     */
    @Override
    public final IResourceVariant getResourceVariant(IResource resource, byte[] bytes) throws TeamException
    {
        try
        {
            return VariantUtils.create(resource, bytes);
        }
        catch (Exception e)
        {
            // Any failure is rethrown as a TeamException, as the overridden method declares, with
            // the cause's text as the message.
            throw new TeamException(e.toString(), e);
        }
    }
}
